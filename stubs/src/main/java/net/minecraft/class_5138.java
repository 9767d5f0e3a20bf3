package net.minecraft;

/** Stand-in for Minecraft's world/gen/StructureAccessor: the stand-in has no vanilla structures. */
public class class_5138 {
}
