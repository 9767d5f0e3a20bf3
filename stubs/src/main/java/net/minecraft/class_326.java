package net.minecraft;

/** Stand-in for Minecraft's client/color/item/ItemColorProvider. */
@FunctionalInterface
public interface class_326 {
    int method_1704(class_1799 stack, int tintIndex);
}
