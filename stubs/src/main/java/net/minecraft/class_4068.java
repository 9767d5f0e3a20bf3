package net.minecraft;

/** Stand-in for Minecraft's class_4068. */
public interface class_4068 {
    default void method_25394(class_332 arg0, int arg1, int arg2, float arg3) {  }
}
