package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/feature/HeldItemFeatureRenderer. */
public class class_989<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    public void method_4192(class_1309 arg0, class_1799 arg1, class_811 arg2, class_1306 arg3, class_4587 arg4, class_4597 arg5, int arg6) {  }
}
