package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Stand-in for Minecraft's registry/SimpleRegistry (and, with a default id, SimpleDefaultedRegistry):
 * the stand-in host's registries are maps from id to value.
 */
public class class_2370<T> implements class_7922<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    public class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public class_6880.class_6883<T> register(class_5321<T> entryKey, T value) {
        class_2960 id = entryKey.method_29177();
        // Only a duplicate id is rejected, and there is no frozen state. A value registered twice
        // replaces its byValue entry, whereas Minecraft throws on a duplicate value and on a
        // frozen registry.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        }
        class_6880.class_6883<T> reference = new class_6880.class_6883<>(entryKey, value);
        byId.put(id, reference);
        byValue.put(value, reference);
        return reference;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> reference = byValue.get(value);
        return reference != null ? reference.method_40237().method_29177() : defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> reference = id == null ? null : byId.get(id);
        if (reference == null && defaultId != null) {
            reference = byId.get(defaultId);
        }
        return reference != null ? reference.comp_349() : null;
    }

    @Override
    public Optional<T> method_17966(class_2960 id) {
        class_6880.class_6883<T> reference = byId.get(id);
        return reference != null ? Optional.of(reference.comp_349()) : Optional.empty();
    }

    @Override
    public T method_29107(class_5321<T> entryKey) {
        return method_17966(entryKey.method_29177()).orElse(null);
    }

    @Override
    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::method_40237);
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.method_29177()));
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> reference = byValue.get(value);
        return reference != null ? reference : class_6880.method_40223(value);
    }

    @Override
    public Set<class_2960> method_10235() {
        // Returns the live key set, which callers can change, whereas Minecraft wraps it as
        // unmodifiable.
        return byId.keySet();
    }

    @Override
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public class_2960 method_10137() {
        return defaultId;
    }

    @Override
    public Iterator<T> iterator() {
        return byValue.keySet().iterator();
    }
}
