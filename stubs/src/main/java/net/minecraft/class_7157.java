package net.minecraft;

/** Stand-in for Minecraft's command/CommandRegistryAccess (nothing is looked up through it here). */
public interface class_7157 {
}
