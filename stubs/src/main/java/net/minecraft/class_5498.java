package net.minecraft;

/** Stand-in for Minecraft's client/option/Perspective. */
public enum class_5498 {
    field_26666;
}
