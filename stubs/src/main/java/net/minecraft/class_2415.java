package net.minecraft;

/** Stand-in for Minecraft's util/BlockMirror. */
public enum class_2415 {
    field_11302, field_11300, field_11301;
}
