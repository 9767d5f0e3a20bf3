/*
 * Orders the reputation ranks. Each constant stores the experience that leads from it to the next
 * rank, and a title's floor is the sum of those amounts over all earlier titles. ReputationProfile
 * calls canAdvance repeatedly to climb, and byId turns saved ids back into titles.
 */
package trep.got.kingdom;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public enum ReputationTitle {
	PEASANT("peasant", "Peasant", 100),
	SOLDIER("soldier", "Soldier", 500),
	KNIGHT("knight", "Knight", 1500),
	LORD("lord", "Lord", 5000),
	KING("king", "King", 0);

	public static final List<ReputationTitle> ALL = List.of(values());

	private final String id;
	private final String displayName;
	private final int experienceToNextTitle;

	ReputationTitle(String id, String displayName, int experienceToNextTitle) {
		this.id = id;
		this.displayName = displayName;
		// Negative amounts are stored as 0; KING has 0 because no rank follows it.
		this.experienceToNextTitle = Math.max(0, experienceToNextTitle);
	}

	public String getId() {
		return this.id;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public int getExperienceToNextTitle() {
		return this.experienceToNextTitle;
	}

	public boolean isMaxRank() {
		return this.next() == null;
	}

	@Nullable
	public ReputationTitle next() {
		int nextIndex = this.ordinal() + 1;
		return nextIndex < values().length ? values()[nextIndex] : null;
	}

	/**
	 * The floors are PEASANT 0, SOLDIER 100, KNIGHT 600, LORD 2100 and KING 7100.
	 */
	public int totalExperienceRequired() {
		int total = 0;
		for (int index = 0; index < this.ordinal(); index++) {
			total += values()[index].experienceToNextTitle;
		}
		return total;
	}

	public boolean canAdvance(ReputationProfile profile) {
		ReputationTitle next = this.next();
		if (next == null) {
			return false;
		}
		// This sum is the next title's floor, for example 600 to go from SOLDIER to KNIGHT.
		if (profile.getExperience() < this.totalExperienceRequired() + this.experienceToNextTitle) {
			return false;
		}
		// Soldiers only become knights after the knighthood ceremony
		return this != SOLDIER || profile.hasKnighthoodCeremonyCompleted();
	}

	/**
	 * Unknown or null ids fall back to PEASANT rather than returning null.
	 */
	public static ReputationTitle byId(String id) {
		for (ReputationTitle title : ALL) {
			if (title.id.equals(id)) {
				return title;
			}
		}
		return PEASANT;
	}
}
