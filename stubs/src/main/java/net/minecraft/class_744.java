package net.minecraft;

/** Stand-in for Minecraft's class_744. */
public class class_744 {
    public boolean field_3903;
    public boolean field_3904;
    public float field_3905;
    public float field_3907;
    public void method_3129(boolean arg0, float arg1) {  }
}
