package net.minecraft;

/** Stand-in for Minecraft's block/BlockEntityProvider: a block whose states carry a block entity. */
public interface class_2343 {
    class_2586 method_10123(class_2338 pos, class_2680 state);
}
