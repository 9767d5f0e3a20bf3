package trep.got.skill;

/**
 * Experience a skill level costs: the first level costs baseExperience and each later one
 * experiencePerLevel more (100, 120, 140... for 100 and 20).
 */
public record SkillLevelCurve(int baseExperience, int experiencePerLevel) {

    /**
     * Levels start at 1; a level below 1 costs 0, which stops levelling.
     */
    public int experienceForLevel(int level) {
        if (level < 1) {
            return 0;
        }
        // Level 3 with 100 and 20: 100 + 2 * 20 = 140.
        return baseExperience + (level - 1) * experiencePerLevel;
    }
}
