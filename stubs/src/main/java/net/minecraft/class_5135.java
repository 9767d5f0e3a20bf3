package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's entity/attribute/DefaultAttributeRegistry: the default attributes per
 * living entity type (vanilla ones here, mod ones put in by FabricDefaultAttributeRegistry).
 */
public class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    static {
        // Only these five types have defaults here; Minecraft covers every living entity type.
        DEFAULTS.put(class_1299.field_6097, class_1657.method_26956().method_26866());
        DEFAULTS.put(class_1299.field_6139, class_1496.method_26899().method_26866());
        DEFAULTS.put(class_1299.field_6067, class_1496.method_26899().method_26866());
        DEFAULTS.put(class_1299.field_6057, class_1496.method_26899().method_26866());
        DEFAULTS.put(class_1299.field_6131, class_1309.method_26827().method_26866());
    }

    public static class_5132 method_26873(class_1299<? extends class_1309> type) {
        return DEFAULTS.get(type);
    }

    public static boolean method_26874(class_1299<?> type) {
        return DEFAULTS.containsKey(type);
    }

    /** Host: sets the defaults of a type (used by FabricDefaultAttributeRegistry). */
    public static void put(class_1299<? extends class_1309> type, class_5132 container) {
        DEFAULTS.put(type, container);
    }
}
