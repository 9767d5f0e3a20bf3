package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

/** Stand-in for Minecraft's state/property/DirectionProperty. */
public class class_2753 extends class_2754<class_2350> {
    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};

    protected class_2753(String name, java.util.Collection<class_2350> values) {
        super(name, class_2350.class, values);
    }

    @Override
    public String method_11901(class_2350 value) {
        return NAMES[value.ordinal()];
    }

    public static class_2753 method_11844(String name, Predicate<class_2350> filter) {
        return new class_2753(name, Arrays.stream(class_2350.values()).filter(filter).toList());
    }
}
