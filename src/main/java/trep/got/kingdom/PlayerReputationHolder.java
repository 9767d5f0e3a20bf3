package trep.got.kingdom;

/** Implemented on the player by PlayerEntityMixin: the player's reputation title and experience. */
public interface PlayerReputationHolder {
	/**
	 * The got$ prefix keeps this mixin-added method from clashing with player methods.
	 */
	ReputationProfile got$getReputationProfile();
}
