package net.minecraft;

/** Stand-in for Minecraft's util/Nameable. */
public interface class_1275 {
    class_2561 method_5477();

    default class_2561 method_5476() {
        return method_5477();
    }
}
