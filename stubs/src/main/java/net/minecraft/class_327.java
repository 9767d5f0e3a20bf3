package net.minecraft;

/** Stand-in for Minecraft's client/font/TextRenderer. */
public class class_327 {
    public int field_2000;
    public int method_1727(String arg0) { return 0; }
    public java.util.List method_1728(class_5348 arg0, int arg1) { return null; }
    public String method_27523(String arg0, int arg1) { return null; }
    public int method_27525(class_5348 arg0) { return 0; }
}
