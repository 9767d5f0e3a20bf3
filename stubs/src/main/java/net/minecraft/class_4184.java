package net.minecraft;

/** Stand-in for Minecraft's class_4184. */
public class class_4184 {
    public class_243 method_19326() { return null; }
}
