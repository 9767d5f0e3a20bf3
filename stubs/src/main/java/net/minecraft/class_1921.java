package net.minecraft;

/** Stand-in for Minecraft's client/render/RenderLayer. */
public class class_1921 {
    public static class_1921 method_23578(class_2960 arg0) { return null; }
    public static class_1921 method_23581() { return null; }
    public static class_1921 method_23594() { return null; }
}
