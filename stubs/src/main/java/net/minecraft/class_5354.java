package net.minecraft;

/** Stand-in for Minecraft's entity/mob/Angerable (target part only). */
public interface class_5354 {
    class_1309 method_5968();

    void method_5980(class_1309 target);
}
