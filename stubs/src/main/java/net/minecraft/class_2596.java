package net.minecraft;

/** Stand-in for Minecraft's network/packet/Packet: the stand-in sends no vanilla packets, it only builds them. */
public interface class_2596<T extends class_2547> {
}
