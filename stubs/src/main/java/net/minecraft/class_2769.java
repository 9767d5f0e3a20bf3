package net.minecraft;

import java.util.Collection;
import java.util.Optional;

/** Stand-in for Minecraft's state/property/Property: a named property with a fixed list of values. */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String method_11899() {
        return name;
    }

    public Class<T> method_11902() {
        return type;
    }

    public abstract Collection<T> method_11898();

    public abstract String method_11901(T value);

    public Optional<T> method_11900(String value) {
        return method_11898().stream().filter(v -> method_11901(v).equals(value)).findFirst();
    }

    /**
     * Properties compare by identity here; the game's properties are equal by name and value type.
     */
    @Override
    public String toString() {
        return name;
    }
}
