package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;

/** Stand-in for Minecraft's world/SpawnHelper: chunk-generation creature spawns from the biome's spawn entries (0.1 chance per group). */
public final class class_1948 {
    public static void method_8661(class_5425 world, class_6880<class_1959> biome, class_1923 chunkPos, class_5819 random) {
        List<BiomeModifications.SpawnEntry> pool = new ArrayList<>();
        biome.method_40230().ifPresent(key -> BiomeModifications.getSpawns(key).stream().filter(e -> e.group() == class_1311.field_6294).forEach(pool::add));
        int totalWeight = pool.stream().mapToInt(BiomeModifications.SpawnEntry::weight).sum();
        if (totalWeight <= 0) {
            return;
        }
        // Fixed at 0.1 here, where Minecraft reads the biome's creature spawn probability.
        while (random.method_43057() < 0.1F) {
            int pick = random.method_43048(totalWeight);
            BiomeModifications.SpawnEntry entry = pool.get(0);
            for (BiomeModifications.SpawnEntry candidate : pool) {
                pick -= candidate.weight();
                if (pick < 0) {
                    entry = candidate;
                    break;
                }
            }
            int count = entry.minGroupSize() + random.method_43048(1 + entry.maxGroupSize() - entry.minGroupSize());
            for (int i = 0; i < count; i++) {
                int x = chunkPos.method_8326() + random.method_43048(16);
                int z = chunkPos.method_8328() + random.method_43048(16);
                // No spawn-restriction or space checks are made, unlike Minecraft; each entity
                // lands on a random column of the chunk.
                int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
                class_1297 entity = entry.type().method_5883(world.method_8410());
                if (entity != null) {
                    entity.method_5808(x + 0.5, y, z + 0.5, random.method_43057() * 360.0F, 0.0F);
                    world.method_8649(entity);
                }
            }
        }
    }
}
