package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/** Stand-in for Minecraft's registry/Registry. */
public interface class_2378<T> extends Iterable<T> {
    class_5321<? extends class_2378<T>> method_30517();

    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    T method_29107(class_5321<T> key);

    Optional<class_5321<T>> method_29113(T value);

    Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key);

    class_6880<T> method_47983(T value);

    Set<class_2960> method_10235();

    boolean method_10250(class_2960 id);

    /**
     * Declared on the registry itself, whereas in Minecraft adding an entry belongs to the mutable
     * registry subtype.
     */
    class_6880.class_6883<T> register(class_5321<T> key, T value);

    default Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    default Stream<T> method_10220() {
        return java.util.stream.StreamSupport.stream(spliterator(), false);
    }

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.method_30517(), id), entry);
    }

    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        registry.register(key, entry);
        return entry;
    }

    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return registry.register(class_5321.method_29179(registry.method_30517(), id), entry);
    }
}
