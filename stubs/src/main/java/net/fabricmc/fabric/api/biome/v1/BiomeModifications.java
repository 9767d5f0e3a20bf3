package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6880;

/** Stand-in for Fabric API's BiomeModifications: keeps each added spawn with its selector; getSpawns gives a biome key's entries. */
public final class BiomeModifications {
    private static final List<Modification> MODIFICATIONS = new ArrayList<>();

    private BiomeModifications() {
    }

    /**
     * This stub records any spawn without checking it, while Fabric API rejects entity types whose
     * spawn group is MISC. Nothing here changes a biome; getSpawns only reports what was recorded.
     */
    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup, class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
        MODIFICATIONS.add(new Modification(selector, new SpawnEntry(spawnGroup, entityType, weight, minGroupSize, maxGroupSize)));
    }

    /** Host: the spawn entries added for the biome. */
    public static List<SpawnEntry> getSpawns(class_5321<class_1959> biomeKey) {
        class_6880<class_1959> entry = class_1959.entry(biomeKey);
        BiomeSelectionContext context = new BiomeSelectionContext() {
            @Override
            public class_5321<class_1959> getBiomeKey() {
                return biomeKey;
            }

            @Override
            public class_1959 getBiome() {
                return entry.comp_349();
            }

            @Override
            public class_6880<class_1959> getBiomeRegistryEntry() {
                return entry;
            }
        };
        List<SpawnEntry> spawns = new ArrayList<>();
        for (Modification modification : MODIFICATIONS) {
            if (modification.selector().test(context)) {
                spawns.add(modification.entry());
            }
        }
        return spawns;
    }

    /** Host: one spawn entry of a biome (SpawnSettings.SpawnEntry with its group). */
    public record SpawnEntry(class_1311 group, class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
    }

    private record Modification(Predicate<BiomeSelectionContext> selector, SpawnEntry entry) {
    }
}
