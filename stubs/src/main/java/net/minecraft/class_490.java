package net.minecraft;

/** Stand-in for Minecraft's client/gui/screen/ingame/InventoryScreen. */
public class class_490 extends class_465<class_1723> {
    public static void method_2486(class_332 arg0, int arg1, int arg2, int arg3, int arg4, int arg5, float arg6, float arg7, float arg8, class_1309 arg9) {  }
}
