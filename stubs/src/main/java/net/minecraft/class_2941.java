package net.minecraft;

/** Stand-in for Minecraft's entity/data/TrackedDataHandler (a marker for the value type here). */
public interface class_2941<T> {
    default class_2940<T> method_12717(int id) {
        return new class_2940<>(id, this);
    }
}
