package net.minecraft;

/** Stand-in for Minecraft's entity/data/DataTracked: told when a tracked value changes. */
public interface class_9221 {
    void method_5674(class_2940<?> data);
}
