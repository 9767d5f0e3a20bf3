package net.minecraft;

/** Stand-in for Minecraft's client/render/block/entity/BlockEntityRendererFactory. */
@FunctionalInterface public interface class_5614<T extends class_2586> {
    Object create(Object context);
}
