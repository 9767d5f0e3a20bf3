package net.minecraft;

/** Stand-in for Minecraft's entity/SpawnLocation: whether a position suits a spawn. */
@FunctionalInterface
public interface class_9168 {
    boolean isSpawnPositionOk(class_4538 world, class_2338 pos, class_1299<?> type);
}
