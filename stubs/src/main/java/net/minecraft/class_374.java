package net.minecraft;

/** Stand-in for Minecraft's client/toast/ToastManager. */
public class class_374 {
    public class_310 method_1995() { return null; }
    public void method_1999(class_368 arg0) {  }
}
