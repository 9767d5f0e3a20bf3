package net.minecraft;

/** Stand-in for Minecraft's class_3745 (a mob interface with a target). */
public interface class_3745 {
    class_1309 method_5968();
}
