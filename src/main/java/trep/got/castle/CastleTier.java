/*
 * Lists the three castle tiers, each with a lower-case id used for lookup and loot paths and a
 * display name.
 */
package trep.got.castle;

import net.minecraft.class_2960;

public enum CastleTier {
    SETTLEMENT("settlement", "Settlement"),
    LORDSHIP("lordship", "Lordship"),
    CAPITAL("capital", "Capital");

    private final String id;
    private final String displayName;

    CastleTier(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public class_2960 defaultLootTableId() {
        // CAPITAL reuses the lordship loot table, so it yields namespace "agob" with path
        // "castle/lordship".
        String lootTier = this == CAPITAL ? LORDSHIP.id : id;
        return class_2960.method_60655("agob", "castle/" + lootTier);
    }

    /**
     * Matching is exact and case-sensitive; an unknown or null id falls back to SETTLEMENT rather
     * than failing.
     */
    public static CastleTier byId(String id) {
        for (CastleTier tier : values()) {
            if (tier.id.equals(id)) return tier;
        }
        return SETTLEMENT;
    }
}
