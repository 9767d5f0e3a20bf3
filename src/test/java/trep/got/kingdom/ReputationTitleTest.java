package trep.got.kingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Title thresholds: each title is left at its floor plus its step; soldiers also need the ceremony. */
class ReputationTitleTest {
    @Test
    void thresholdsAndTheKnighthoodGate() {
        assertEquals(2100, ReputationTitle.LORD.totalExperienceRequired());

        ReputationProfile profile = new ReputationProfile();
        profile.addExperience(99);
        assertEquals(ReputationTitle.PEASANT, profile.getTitle());
        profile.addExperience(1);
        assertEquals(ReputationTitle.SOLDIER, profile.getTitle());

        profile.addExperience(500);
        assertEquals(ReputationTitle.SOLDIER, profile.getTitle(), "600 experience is not enough without the ceremony");
        assertFalse(ReputationTitle.SOLDIER.canAdvance(profile));
        profile.setKnighthoodCeremonyCompleted(true);
        assertTrue(ReputationTitle.SOLDIER.canAdvance(profile));

        assertTrue(ReputationTitle.KING.isMaxRank());
        assertFalse(ReputationTitle.KING.canAdvance(profile));
    }
}
