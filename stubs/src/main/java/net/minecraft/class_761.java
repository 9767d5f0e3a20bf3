package net.minecraft;

/** Stand-in for Minecraft's client/render/WorldRenderer. */
public class class_761 {
    public static void method_22982(class_4587 arg0, class_4588 arg1, class_238 arg2, float arg3, float arg4, float arg5, float arg6) {  }
    public static int method_23794(class_1920 arg0, class_2338 arg1) { return 0; }
}
