package net.minecraft;

/** Stand-in for Minecraft's client/texture/NativeImageBackedTexture. */
public class class_1043 extends class_1044 {
}
