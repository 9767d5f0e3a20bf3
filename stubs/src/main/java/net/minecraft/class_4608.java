package net.minecraft;

/** Stand-in for Minecraft's client/render/OverlayTexture. */
public class class_4608 {
    public static final int field_21444 = 0;
}
