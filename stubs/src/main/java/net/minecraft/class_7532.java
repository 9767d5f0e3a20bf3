package net.minecraft;

/** Stand-in for Minecraft's client/gui/PlayerSkinDrawer. */
public class class_7532 {
    public static void method_52722(class_332 arg0, class_8685 arg1, int arg2, int arg3, int arg4) {  }
}
