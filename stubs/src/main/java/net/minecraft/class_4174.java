package net.minecraft;

/** Stand-in for Minecraft's component/type/FoodComponent: nutrition, saturation, always-edible flag and eating time (no effects). */
public record class_4174(int comp_2491, float comp_2492, boolean comp_2493, float comp_2494) {
}
