package trep.got.registry;

import net.minecraft.class_2582;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * House banner patterns. The patterns themselves are data; each pattern item names the tag
 * agob:pattern_item/HOUSE that lists its pattern.
 */
public final class GotBannerPatterns {
    private GotBannerPatterns() {
    }

    public static void initialize() {
        // Nothing to register in code: the banner pattern registry is loaded from data.
    }

    /**
     * The house goes into the tag path unchanged: "stark" gives the tag agob:pattern_item/stark.
     */
    public static class_6862<class_2582> itemTag(String house) {
        return class_6862.method_40092(class_7924.field_41252, class_2960.method_60655("agob", "pattern_item/" + house));
    }
}
