package net.minecraft;

/** Stand-in for Minecraft's client/gui/screen/ingame/HandledScreen. */
public abstract class class_465<T extends class_1703> extends class_437 {
    public int field_25267;
    public int field_25268;
    public int field_25269;
    public int field_25270;
    public int field_2776;
    public int field_2779;
    public int field_2792;
    public class_1703 field_2797;
    public int field_2800;
    public void method_2388(class_332 arg0, int arg1, int arg2) {  }
    public void method_2389(class_332 arg0, float arg1, int arg2, int arg3) {  }
}
