package net.minecraft;

/** Stand-in for Minecraft's client/render/RenderTickCounter. */
public interface class_9779 {
    default float method_60637(boolean arg0) { return 0; }
}
