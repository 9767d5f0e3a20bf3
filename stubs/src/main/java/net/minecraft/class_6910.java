package net.minecraft;

/** Stand-in for Minecraft's world/gen/densityfunction/DensityFunction: a value per block position. */
@FunctionalInterface
public interface class_6910 {
    /** Host: the value at a block position. */
    double sample(int x, int y, int z);
}
