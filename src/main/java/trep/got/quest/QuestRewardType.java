package trep.got.quest;

import java.util.Locale;

/**
 * Kinds of quest reward, named in template JSON by their lower-case name.
 */
public enum QuestRewardType {
    REPUTATION_EXPERIENCE,
    GOLD_INGOTS,
    IRON_INGOTS,
    SKILL_POINTS;

    /**
     * An unknown type throws, so the template that names it fails to load.
     */
    public static QuestRewardType byId(String id) {
        // Case-insensitive: "gold_ingots" and "GOLD_INGOTS" resolve alike; null throws.
        return valueOf(id.toUpperCase(Locale.ROOT));
    }
}
