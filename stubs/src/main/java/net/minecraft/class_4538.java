package net.minecraft;

/** Stand-in for Minecraft's world/WorldView. */
public interface class_4538 extends class_1920, class_1941, class_4543.class_4544 {
    class_6880<class_1959> method_23753(class_2338 pos);

    boolean method_8393(int chunkX, int chunkZ);

    boolean method_8608();

    int method_8615();

    int method_8624(class_2902.class_2903 heightmap, int x, int z);

    default int method_22339(class_2338 pos) {
        // Always 15 here, whatever the position; Minecraft computes the level from the world's
        // light.
        return 15;
    }

    default class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(heightmap, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    @Override
    default class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) {
        return method_23753(new class_2338(biomeX << 2, biomeY << 2, biomeZ << 2));
    }
}
