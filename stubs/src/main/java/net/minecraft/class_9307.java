package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's component/type/BannerPatternsComponent: the pattern layers of a banner or shield. */
public record class_9307(List<class_9307.class_9308> comp_2428) {
    public static final class_9307 field_49404 = new class_9307(List.of());

    /** Stand-in for Minecraft's component/type/BannerPatternsComponent$Layer. */
    public record class_9308(class_6880<class_2582> comp_2429, class_1767 comp_2430) {
    }
}
