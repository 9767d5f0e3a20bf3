package net.minecraft;

/** Stand-in for Minecraft's enchantment/Enchantments: keys of the vanilla enchantments the mod names. */
public class class_1893 {
    public static final class_5321<class_1887> field_9119 = of("unbreaking");
    public static final class_5321<class_1887> field_9101 = of("mending");

    private static class_5321<class_1887> of(String id) {
        return class_5321.method_29179(class_5321.<class_1887>method_29180(class_2960.method_60656("enchantment")), class_2960.method_60656(id));
    }
}
