package net.minecraft;

/** Stand-in for Minecraft's entity/EntityData: data shared by a group of spawned mobs. */
public interface class_1315 {
}
