package net.minecraft;

/** Stand-in for Minecraft's client/option/KeyBinding. */
public class class_304 implements Comparable<class_304> {
    public int compareTo(class_304 other) { return 0; }
    public boolean method_1417(int arg0, int arg1) { return false; }
    public boolean method_1434() { return false; }
    public boolean method_1436() { return false; }
    public class_2561 method_16007() { return null; }
    public void method_23481(boolean arg0) {  }
}
