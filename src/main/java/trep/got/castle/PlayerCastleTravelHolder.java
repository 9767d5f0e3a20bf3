/*
 * Contract for holders of the castle ids a player has unlocked for travel, with a default
 * membership check.
 */
package trep.got.castle;

import java.util.Set;

public interface PlayerCastleTravelHolder {
	Set<String> got$getUnlockedCastleIds();

	boolean got$unlockCastle(String castleId);

	void got$copyUnlockedCastlesFrom(PlayerCastleTravelHolder source);

	/**
	 * Null or blank ids return false without reading the set.
	 */
	default boolean got$hasUnlockedCastle(String castleId) {
		return castleId != null && !castleId.isBlank() && got$getUnlockedCastleIds().contains(castleId);
	}
}
