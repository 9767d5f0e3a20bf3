package net.minecraft;

/** Stand-in for Minecraft's client/sound/SoundInstance. */
public interface class_1113 {
    class_2960 method_4775();
}
