package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's world/PersistentStateManager: the states of one world by id. Saving keeps
 * each state's NBT in memory (the stand-in's "disk"); a manager made from saved NBT reads states back
 * through their type's deserializer.
 */
public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Map<String, class_2487> saved;

    public class_26() {
        this(new HashMap<>());
    }

    public class_26(Map<String, class_2487> saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 nbt = saved.get(id);
            state = nbt != null ? type.comp_1964().apply(nbt.method_10553(), class_7225.class_7874.EMPTY) : type.comp_1963().get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every loaded state and returns the saved NBT by id. */
    public Map<String, class_2487> method_125() {
        // Writes every loaded state, dirty or not; Minecraft saves only dirty ones.
        loaded.forEach((id, state) -> {
            saved.put(id, state.method_75(new class_2487(), class_7225.class_7874.EMPTY));
            state.method_78(false);
        });
        return saved;
    }
}
