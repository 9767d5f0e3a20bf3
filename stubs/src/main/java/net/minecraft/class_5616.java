package net.minecraft;

/** Stand-in for Minecraft's client/render/block/entity/BlockEntityRendererFactories. */
public class class_5616 {
    public static void method_32144(class_2591 arg0, class_5614 arg1) {  }
}
