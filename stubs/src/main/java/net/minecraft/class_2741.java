package net.minecraft;

/** Stand-in for Minecraft's state/property/Properties. */
public class class_2741 {
    public static final class_2753 field_12481 = class_2753.method_11844("facing", d -> d.method_10166() != class_2350.class_2351.field_11052);
    public static final class_2758 field_12532 = class_2758.method_11867("rotation", 0, 15);
    public static final class_2758 field_12550 = class_2758.method_11867("age", 0, 7);
}
