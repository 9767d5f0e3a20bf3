package net.minecraft;

/** Stand-in for Minecraft's world/BlockRenderView. */
public interface class_1920 extends class_1922 {
}
