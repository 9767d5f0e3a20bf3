package trep.got.relations;

/** Implemented on the player by PlayerEntityMixin: the player's own standing with each kingdom. */
public interface PlayerKingdomRelationsHolder {
    /**
     * The mixin adds this to every player, so any player can be cast to this interface.
     */
    PlayerKingdomRelationsProfile got$getKingdomRelationsProfile();
}
