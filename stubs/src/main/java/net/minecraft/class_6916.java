package net.minecraft;

/** Stand-in for Minecraft's world/gen/densityfunction/DensityFunctionTypes. */
public final class class_6916 {
    public static class_6910 method_40480(double value) {
        return (x, y, z) -> value;
    }
}
