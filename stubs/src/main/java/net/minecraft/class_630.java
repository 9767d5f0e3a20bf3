package net.minecraft;

/** Stand-in for Minecraft's client/model/ModelPart. */
public final class class_630 {
    public float field_3656;
    public boolean field_3665;
    public void method_17138(class_630 arg0) {  }
    public void method_22703(class_4587 arg0) {  }
}
