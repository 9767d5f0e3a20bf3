package net.minecraft;

/** Stand-in for Minecraft's world/biome/source/BiomeAccess: biomes by block position from a storage of 4x4x4 cells. */
public class class_4543 {
    private final class_4543.class_4544 storage;
    private final long seed;

    public class_4543(class_4543.class_4544 storage, long seed) {
        this.storage = storage;
        this.seed = seed;
    }

    public class_6880<class_1959> method_22393(class_2338 pos) {
        // Seed unused; Minecraft jitters between neighbouring cells.
        return storage.method_16359(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
    }

    /** Stand-in for Minecraft's world/biome/source/BiomeAccess$Storage. */
    public interface class_4544 {
        class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ);
    }
}
