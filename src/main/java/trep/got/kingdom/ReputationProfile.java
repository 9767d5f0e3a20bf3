/*
 * Holds one player's reputation: title, experience, and whether the knighthood ceremony is done.
 * Each setter that changes experience or the flag calls reconcileTitle, so the title climbs as
 * soon as the thresholds in ReputationTitle allow. copyFrom copies the title as stored, while
 * fromNbt reconciles before returning. The progress getters report how far the player has come
 * within the current rank, for display.
 */
package trep.got.kingdom;

import net.minecraft.class_2487;
import net.minecraft.class_3532;

public final class ReputationProfile {
	private ReputationTitle title = ReputationTitle.PEASANT;
	private int experience;
	private boolean knighthoodCeremonyCompleted;

	public ReputationTitle getTitle() {
		return this.title;
	}

	public int getExperience() {
		return this.experience;
	}

	public void setExperience(int experience) {
		this.experience = Math.max(0, experience);
		this.reconcileTitle();
	}

	public boolean hasKnighthoodCeremonyCompleted() {
		return this.knighthoodCeremonyCompleted;
	}

	public void setKnighthoodCeremonyCompleted(boolean knighthoodCeremonyCompleted) {
		this.knighthoodCeremonyCompleted = knighthoodCeremonyCompleted;
		this.reconcileTitle();
	}

	public void addExperience(int experience) {
		if (experience <= 0) {
			return;
		}

		this.experience += experience;
		this.reconcileTitle();
	}

	/**
	 * Gives experience above the current floor, clamped to the rank's span; for example, a SOLDIER
	 * with 350 gives 250 of 500. The lower bound of 0 covers experience lowered below the floor
	 * through setExperience, which never demotes. At max rank this returns that rank's span, which
	 * is 0 for KING.
	 */
	public int getProgressExperience() {
		if (this.title.isMaxRank()) {
			return this.title.getExperienceToNextTitle();
		}
		int currentFloor = this.title.totalExperienceRequired();
		return class_3532.method_15340(this.experience - currentFloor, 0, this.getExperienceForNextTitle());
	}

	public int getExperienceForNextTitle() {
		return this.title.getExperienceToNextTitle();
	}

	/**
	 * A SOLDIER waiting for the ceremony with 900 experience shows 1.0, because progress is
	 * clamped to the 500 span.
	 */
	public float getProgressRatio() {
		if (this.title.isMaxRank()) {
			return 1.0F;
		}
		int required = this.getExperienceForNextTitle();
		if (required <= 0) {
			return 1.0F;
		}
		return class_3532.method_15363((float) this.getProgressExperience() / (float) required, 0.0F, 1.0F);
	}

	/**
	 * Copies all three fields as they are, without reconciling.
	 */
	public void copyFrom(ReputationProfile other) {
		this.title = other.title;
		this.experience = other.experience;
		this.knighthoodCeremonyCompleted = other.knighthoodCeremonyCompleted;
	}

	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("title", this.title.getId());
		nbt.method_10569("experience", this.experience);
		nbt.method_10556("knighthood_ceremony_completed", this.knighthoodCeremonyCompleted);
		return nbt;
	}

	/**
	 * Missing keys keep their defaults, an unknown title id becomes PEASANT through byId, and
	 * negative experience is floored at 0. reconcileTitle then raises a title that is lower than
	 * the saved values allow, but never lowers a saved title.
	 */
	public static ReputationProfile fromNbt(class_2487 nbt) {
		ReputationProfile profile = new ReputationProfile();
		if (nbt.method_10545("title")) {
			profile.title = ReputationTitle.byId(nbt.method_10558("title"));
		}
		if (nbt.method_10545("experience")) {
			profile.experience = Math.max(0, nbt.method_10550("experience"));
		}
		if (nbt.method_10545("knighthood_ceremony_completed")) {
			profile.knighthoodCeremonyCompleted = nbt.method_10577("knighthood_ceremony_completed");
		}
		profile.reconcileTitle();
		return profile;
	}

	// Advances the title as far as experience and the knighthood ceremony allow; never demotes
	private void reconcileTitle() {
		while (this.title.canAdvance(this)) {
			ReputationTitle next = this.title.next();
			if (next == null) {
				break;
			}
			this.title = next;
		}
	}

}
