package net.minecraft;

/** Stand-in for Minecraft's entity/Saddleable. */
public interface class_5146 {
    boolean method_6741();

    void method_6576(class_1799 saddle, class_3419 soundCategory);

    boolean method_6725();
}
