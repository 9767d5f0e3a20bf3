package net.minecraft;

/** Stand-in for Minecraft's client/Keyboard. */
public class class_309 {
    public void method_1466(long arg0, int arg1, int arg2, int arg3, int arg4) {  }
}
