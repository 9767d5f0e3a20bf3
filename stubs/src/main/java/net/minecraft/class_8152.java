package net.minecraft;

/** Stand-in for Minecraft's entity/ai/Targeter. */
public interface class_8152 {
    class_1309 method_5968();
}
