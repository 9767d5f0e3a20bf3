package net.minecraft;

/** Stand-in for Minecraft's client/texture/TextureManager. */
public class class_1060 {
    public void method_4615(class_2960 arg0) {  }
    public void method_4616(class_2960 arg0, class_1044 arg1) {  }
}
