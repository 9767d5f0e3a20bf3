package net.minecraft;

/** Stand-in for Minecraft's client/util/DefaultSkinHelper. */
public class class_1068 {
    public static class_8685 method_4648(java.util.UUID arg0) { return null; }
}
