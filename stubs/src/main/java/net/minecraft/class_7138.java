package net.minecraft;

/** Stand-in for Minecraft's world/gen/noise/NoiseConfig: only the seed it was made for. */
public final class class_7138 {
    private final long seed;

    public class_7138(long seed) {
        this.seed = seed;
    }

    /** Host: the world seed. */
    public long seed() {
        return seed;
    }
}
