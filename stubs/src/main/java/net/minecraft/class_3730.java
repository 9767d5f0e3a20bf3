package net.minecraft;

/** Stand-in for Minecraft's entity/SpawnReason (only the constants the host and mod use: NATURAL, CHUNK_GENERATION, SPAWNER, field_16467). */
public enum class_3730 {
    field_16459, field_16472, field_16469, field_16467;
}
