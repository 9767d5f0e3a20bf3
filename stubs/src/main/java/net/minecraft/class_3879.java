package net.minecraft;

/** Stand-in for Minecraft's class_3879. */
public abstract class class_3879 {
    public class_1921 method_23500(class_2960 arg0) { return null; }
    public void method_2828(class_4587 arg0, class_4588 arg1, int arg2, int arg3, int arg4) {  }
}
