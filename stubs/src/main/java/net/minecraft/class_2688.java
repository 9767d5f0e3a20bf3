package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's state/State: an owner's property values; {@code with} looks up the sibling state. */
public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> entries;
    private Map<Map<class_2769<?>, Comparable<?>>, S> siblings;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.field_24739 = owner;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** Host: the owner's states, by their property values. */
    void setSiblings(Map<Map<class_2769<?>, Comparable<?>>, S> siblings) {
        this.siblings = siblings;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        Comparable<?> current = entries.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        }
        if (current.equals(value)) {
            return (S) this;
        }
        Map<class_2769<?>, Comparable<?>> key = new HashMap<>(entries);
        key.put(property, value);
        // Until setSiblings has run, siblings is null and any real change throws
        // NullPointerException.
        S state = siblings.get(key);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
        }
        return state;
    }

    public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) {
        return entries.containsKey(property);
    }

    public Collection<class_2769<?>> method_28501() {
        return entries.keySet();
    }

    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return entries;
    }

    @Override
    public String toString() {
        // Prints the values as a map in braces with comma-space separators and each value's
        // toString, where the game prints them in square brackets using the property's value
        // names.
        return field_24739 + (entries.isEmpty() ? "" : entries.toString());
    }
}
