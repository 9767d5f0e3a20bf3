package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Stand-in for Minecraft's state/StateManager: every combination of an owner's property values, as states. */
public class class_2689<O, S extends class_2688<O, S>> {
    private final O owner;
    private final List<class_2769<?>> properties;
    private final List<S> states = new ArrayList<>();

    protected class_2689(O owner, List<class_2769<?>> properties, class_2691<O, S> factory) {
        this.owner = owner;
        // Properties keep the order in which they were added, while the game sorts them by name,
        // so state order and method_11659 follow insertion here.
        this.properties = List.copyOf(properties);
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> map = new LinkedHashMap<>(combo);
                    map.put(property, value);
                    next.add(map);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            S state = factory.create(owner, combo);
            states.add(state);
            byValues.put(new HashMap<>(combo), state);
        }
        states.forEach(state -> state.setSiblings(byValues));
    }

    public S method_11664() {
        return states.get(0);
    }

    public List<S> method_11662() {
        return Collections.unmodifiableList(states);
    }

    public O method_11660() {
        return owner;
    }

    public List<class_2769<?>> method_11659() {
        return properties;
    }

    public class_2769<?> method_11663(String name) {
        return properties.stream().filter(p -> p.method_11899().equals(name)).findFirst().orElse(null);
    }

    /** Stand-in for Minecraft's state/StateManager$Factory. */
    @FunctionalInterface
    public interface class_2691<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> entries);
    }

    /** Stand-in for Minecraft's state/StateManager$Builder. */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... added) {
            // Nothing is checked here, unlike the game's builder, which rejects a duplicate or
            // ill-formed name or a property with fewer than two values.
            Collections.addAll(properties, added);
            return this;
        }

        public class_2689<O, S> method_11668(Function<O, S> defaultStateGetter, class_2691<O, S> factory) {
            // defaultStateGetter is ignored here.
            return new class_2689<>(owner, properties, factory);
        }
    }
}
