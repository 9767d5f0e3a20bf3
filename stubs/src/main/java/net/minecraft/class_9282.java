package net.minecraft;

/** Stand-in for Minecraft's component/type/DyedColorComponent (component names are yarn names). */
public record class_9282(int rgb, boolean showInTooltip) {
}
