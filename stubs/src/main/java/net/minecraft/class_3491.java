package net.minecraft;

/** Stand-in for Minecraft's structure/processor/StructureProcessor. */
public abstract class class_3491 {
    public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot, class_3499.class_3501 original, class_3499.class_3501 current, class_3492 data) {
        return current;
    }
}
