package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's entity/SpawnRestriction: per type, a spawn location, a heightmap and a predicate. */
public class class_1317 {
    private static final Map<class_1299<?>, Entry> RESTRICTIONS = new HashMap<>();

    public static <T extends class_1308> void method_20637(class_1299<T> type, class_9168 location, class_2902.class_2903 heightmapType,
            class_1317.class_4306<T> predicate) {
        if (RESTRICTIONS.putIfAbsent(type, new Entry(location, heightmapType, predicate)) != null) {
            throw new IllegalStateException("Restriction already registered for " + type);
        }
    }

    public static class_9168 method_24519(class_1299<?> type) {
        Entry entry = RESTRICTIONS.get(type);
        return entry == null ? class_9169.field_48746 : entry.location;
    }

    public static class_2902.class_2903 method_20638(class_1299<?> type) {
        Entry entry = RESTRICTIONS.get(type);
        return entry == null ? class_2902.class_2903.field_13203 : entry.heightmapType;
    }

    /** canSpawn: the type's predicate, or true without one. */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20639(class_1299<T> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random) {
        Entry entry = RESTRICTIONS.get(type);
        return entry == null || ((class_1317.class_4306<T>) entry.predicate).test(type, world, spawnReason, pos, random);
    }

    private record Entry(class_9168 location, class_2902.class_2903 heightmapType, class_1317.class_4306<?> predicate) {
    }

    /** Stand-in for Minecraft's entity/SpawnRestriction$SpawnPredicate. */
    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random);
    }
}
