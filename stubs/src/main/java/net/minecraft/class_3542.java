package net.minecraft;

/** Stand-in for Minecraft's util/StringIdentifiable: an enum value's name in data. */
public interface class_3542 {
    String method_15434();
}
