package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** Stand-in for Minecraft's state/property/EnumProperty. */
public class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final List<T> values;

    protected class_2754(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type, List.of(type.getEnumConstants()));
    }

    @Override
    public Collection<T> method_11898() {
        return values;
    }

    @Override
    public String method_11901(T value) {
        // An enum without class_3542 falls back to its lower-cased constant name; the game accepts
        // only class_3542 values.
        return value instanceof class_3542 named ? named.method_15434() : value.name().toLowerCase(Locale.ROOT);
    }
}
