package net.minecraft;

/** Stand-in for Minecraft's client/util/Window. */
public final class class_1041 {
    public int method_4480() { return 0; }
    public int method_4486() { return 0; }
    public int method_4502() { return 0; }
    public int method_4507() { return 0; }
}
