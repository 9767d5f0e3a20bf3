package net.minecraft;

/** Stand-in for Minecraft's client/network/ClientPlayerInteractionManager. */
public class class_636 {
    public void method_2900(int arg0, int arg1) {  }
}
