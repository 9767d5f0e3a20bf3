package net.minecraft;

/** Stand-in for Minecraft's class_7265 (an entity seen by world queries: position, box, world, removal). */
public interface class_7265 {
    class_243 method_19538();

    boolean method_31481();

    class_1937 method_37908();

    class_238 method_5829();
}
