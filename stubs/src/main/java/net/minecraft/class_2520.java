package net.minecraft;

/** Stand-in for Minecraft's nbt/NbtElement. */
public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();
}
