package net.minecraft;

/** Stand-in for Minecraft's client/Mouse. */
public class class_312 {
    public void method_1601(long arg0, int arg1, int arg2, int arg3) {  }
    public double method_1603() { return 0; }
    public double method_1604() { return 0; }
    public void method_1606(double arg0) {  }
    public void method_1610() {  }
    public void method_1612() {  }
}
