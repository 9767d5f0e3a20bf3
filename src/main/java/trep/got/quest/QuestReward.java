package trep.got.quest;

import trep.got.kingdom.ReputationTitle;
import trep.got.skill.SkillAttributeType;

/**
 * One reward line of a quest template: an amount rolled between min and max, optionally per
 * required item, granted with the given chance, plus a bonus for peasants.
 */
public record QuestReward(
        QuestRewardType type,
        int min,
        int max,
        SkillAttributeType skillType,
        boolean perItem,
        int chancePercent,
        int peasantBonus
) {
    public int roll(long seed, int requiredCount, ReputationTitle reputationTitle) {
        // Chance and amount read different bits of the seed so they vary independently.
        if (Math.floorMod((int) (seed >>> 17), 100) >= chancePercent) {
            return 0;
        }
        // Inclusive range: min 2, max 4 rolls 2, 3 or 4; a max at or below min gives min.
        int amount = max <= min ? min : min + Math.floorMod((int) (seed >>> 3), (max - min) + 1);
        if (perItem) {
            amount *= requiredCount;
        }
        return reputationTitle == ReputationTitle.PEASANT ? amount + peasantBonus : amount;
    }
}
