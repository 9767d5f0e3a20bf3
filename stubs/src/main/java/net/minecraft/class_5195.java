package net.minecraft;

/** Stand-in for Minecraft's sound/MusicSound: a music track with its delays (component names are yarn names). */
public record class_5195(class_6880<class_3414> sound, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
}
