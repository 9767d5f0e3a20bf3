package net.minecraft;

/** Stand-in for Minecraft's entity/MovementType (SELF, PLAYER). */
public enum class_1313 {
    field_6308, field_6305;
}
