package net.minecraft;

/** Stand-in for Minecraft's client/network/ClientPlayNetworkHandler. */
public class class_634 {
}
