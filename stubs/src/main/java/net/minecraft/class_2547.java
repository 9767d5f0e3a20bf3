package net.minecraft;

/** Stand-in for Minecraft's network/listener/PacketListener. */
public interface class_2547 {
}
