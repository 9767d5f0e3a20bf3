package net.minecraft;

/** Stand-in for Minecraft's world/gen/chunk/Blender: the stand-in never blends old chunks. */
public class class_6748 {
    private static final class_6748 NO_BLENDING = new class_6748();

    public static class_6748 method_39336() {
        return NO_BLENDING;
    }
}
