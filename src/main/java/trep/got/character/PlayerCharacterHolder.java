package trep.got.character;

/** Implemented on the player by PlayerEntityMixin: the player's religion, kingdom and option choice. */
public interface PlayerCharacterHolder {
	/**
	 * The got$ prefix keeps this mixin-added method from clashing with other names on the player.
	 */
	PlayerCharacterProfile got$getCharacterProfile();
}
