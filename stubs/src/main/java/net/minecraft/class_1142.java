package net.minecraft;

/** Stand-in for Minecraft's class_1142. */
public class class_1142 {
    public void method_4858(class_5195 arg0) {  }
    public void method_4859() {  }
}
