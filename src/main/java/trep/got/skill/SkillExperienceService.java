/*
 * Changes a player's attribute points on the server, reaching the profile by casting the player to
 * PlayerSkillHolder. addExperience turns experience into points one level at a time, using the
 * curve from GotSkills. addPoints adds points directly. Both send a SkillPointGainPayload only
 * when points actually rose. removePoints lowers points and sends nothing.
 */
package trep.got.skill;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import trep.got.network.SkillPointGainPayload;
import trep.got.registry.GotSkills;

public final class SkillExperienceService {

    private SkillExperienceService() {
    }

    /**
     * Worked example, assuming the curve returns 50 for level 1 and 80 for level 2. Starting from
     * level 0 with 0 experience, adding 140 reaches level 1 with 90 experience left, then level 2
     * with 10 left, and the method returns 2.
     */
    public static int addExperience(class_3222 player, SkillAttributeType type, int amount) {
        if (amount <= 0) {
            return 0;
        }

        PlayerSkillProfile profile = ((PlayerSkillHolder) player).got$getSkillProfile();
        SkillAttributeState state = profile.get(type);
        // At 100 points, experience is reset and nothing more is gained.
        if (state.getPoints() >= 100) {
            state.setExperience(0);
            return 0;
        }

        state.setExperience(state.getExperience() + amount);

        int gainedPoints = 0;
        SkillLevelCurve levelCurve = GotSkills.getLevelCurve();
        while (state.getPoints() < 100) {
            int requiredExperience = levelCurve.experienceForLevel(state.getLevel() + 1);
            // A requirement of zero or less stops the loop, so a curve returning 0 cannot loop
            // forever.
            if (requiredExperience <= 0 || state.getExperience() < requiredExperience) {
                break;
            }

            state.setExperience(state.getExperience() - requiredExperience);
            state.setLevel(state.getLevel() + 1);
            state.setPoints(state.getPoints() + 1);
            gainedPoints++;
        }

        // Reaching 100 points discards any leftover experience, keeping capped attributes at 0
        // experience.
        if (state.getPoints() >= 100) {
            state.setExperience(0);
        }

        if (gainedPoints > 0) {
            ServerPlayNetworking.send(
                    player,
                    new SkillPointGainPayload(
                            player.method_7334().getName(),
                            type.getId(),
                            gainedPoints,
                            state.getPoints()
                    )
            );
        }

        return gainedPoints;
    }

    public static int addPoints(class_3222 player, SkillAttributeType type, int amount) {
        if (amount <= 0) {
            return 0;
        }

        SkillAttributeState state = ((PlayerSkillHolder) player).got$getSkillProfile().get(type);
        int previousPoints = state.getPoints();
        state.setPoints(previousPoints + amount);
        // The gain is measured after setPoints has bounded the value. Going from 95 and adding 10
        // stops at 100 and returns 5.
        int gainedPoints = state.getPoints() - previousPoints;
        if (gainedPoints > 0) {
            ServerPlayNetworking.send(
                    player,
                    new SkillPointGainPayload(
                            player.method_7334().getName(),
                            type.getId(),
                            gainedPoints,
                            state.getPoints()
                    )
            );
        }
        return gainedPoints;
    }

    public static int removePoints(class_3222 player, SkillAttributeType type, int amount) {
        if (amount <= 0) {
            return 0;
        }

        SkillAttributeState state = ((PlayerSkillHolder) player).got$getSkillProfile().get(type);
        int previousPoints = state.getPoints();
        state.setPoints(previousPoints - amount);
        // Returns the amount actually removed. Going from 3 and removing 10 stops at 0 and returns
        // 3.
        return previousPoints - state.getPoints();
    }
}
