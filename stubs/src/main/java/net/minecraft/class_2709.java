package net.minecraft;

/** Stand-in for Minecraft's network/packet/s2c/play/PositionFlag (X, Y, Z, Y_ROT, X_ROT). */
public enum class_2709 {
    field_12400, field_12398, field_12403, field_12401, field_12397;
}
