package net.minecraft;

/** Stand-in for Minecraft's server/world/ServerChunkManager: gives the world's chunk generator. */
public class class_3215 {
    private final class_3218 world;

    public class_3215(class_3218 world) {
        this.world = world;
    }

    public class_2794 method_12129() {
        return world.generator();
    }
}
