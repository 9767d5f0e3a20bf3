package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's client/item/ModelPredicateProviderRegistry: keeps the predicates per item and id. */
public class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> ITEM_SPECIFIC = new HashMap<>();

    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        ITEM_SPECIFIC.computeIfAbsent(item, key -> new HashMap<>()).put(id, provider);
    }

    /** Host: the predicate registered for the item under the id, or null. */
    public static class_6395 get(class_1792 item, class_2960 id) {
        return ITEM_SPECIFIC.getOrDefault(item, Map.of()).get(id);
    }
}
