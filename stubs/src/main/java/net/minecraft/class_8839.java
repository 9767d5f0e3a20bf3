package net.minecraft;

/** Stand-in for Minecraft's command/ExecutionCommandSource. */
public interface class_8839<T extends class_8839<T>> {
    boolean method_9259(int level);
}
