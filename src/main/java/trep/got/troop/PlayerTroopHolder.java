package trep.got.troop;

/** Gives access to the troop profile the player carries (implemented by PlayerEntityMixin). */
public interface PlayerTroopHolder {
    PlayerTroopProfile got$getTroopProfile();
}
