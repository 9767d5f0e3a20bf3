package net.minecraft;

/** Stand-in for Minecraft's client/input/KeyboardInput. */
public class class_743 extends class_744 {
}
