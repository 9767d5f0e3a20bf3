package net.minecraft;

/** Stand-in for Minecraft's network/RegistryByteBuf: the byte buffer that payload codecs use. */
public class class_9129 extends class_2540 {
}
