package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's entity/data/DataTracker: values by slot id; slot ids are counted per
 * class on top of the superclass's last id, as in Minecraft.
 */
public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final class_9221 trackedEntity;
    private final Object[] values;

    class_2945(class_9221 trackedEntity, Object[] values) {
        this.trackedEntity = trackedEntity;
        this.values = values;
    }

    public static <T> class_2940<T> method_12791(Class<? extends class_9221> entityClass, class_2941<T> handler) {
        int id = -1;
        if (LAST_IDS.containsKey(entityClass)) {
            id = LAST_IDS.get(entityClass);
        } else {
            for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) {
                    id = LAST_IDS.get(c);
                    break;
                }
            }
        }
        // Minecraft throws for ids above 254; this stub has no limit.
        LAST_IDS.put(entityClass, ++id);
        return handler.method_12717(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        return (T) values[key.comp_2327()];
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        if (!java.util.Objects.equals(values[key.comp_2327()], value)) {
            values[key.comp_2327()] = value;
            trackedEntity.method_5674(key);
        }
    }

    /** Stand-in for Minecraft's entity/data/DataTracker$Builder: collects each slot's default. */
    public static class class_9222 {
        private final class_9221 entity;
        private final Map<Integer, Object> defaults = new HashMap<>();

        public class_9222(class_9221 entity) {
            this.entity = entity;
        }

        public <T> class_2945.class_9222 method_56912(class_2940<T> key, T value) {
            // A repeated id overwrites the earlier default here; Minecraft's builder throws.
            defaults.put(key.comp_2327(), value);
            return this;
        }

        public class_2945 method_56911() {
            // Slots with no default stay null; Minecraft's build throws instead.
            int size = defaults.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] values = new Object[size];
            defaults.forEach((id, value) -> values[id] = value);
            return new class_2945(entity, values);
        }
    }
}
