package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/EntityRenderDispatcher. */
public class class_898 {
    public void method_3954(class_1297 arg0, double arg1, double arg2, double arg3, float arg4, float arg5, class_4587 arg6, class_4597 arg7, int arg8) {  }
}
