package net.minecraft;

/** Stand-in for Minecraft's world/ServerWorldAccess. */
public interface class_5425 extends class_1936 {
    class_3218 method_8410();
}
