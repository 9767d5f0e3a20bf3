package net.minecraft;

/** Stand-in for Minecraft's world/StructureWorldAccess. */
public interface class_5281 extends class_5425 {
    long method_8412();
}
