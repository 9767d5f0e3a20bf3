package net.minecraft;

/** Stand-in for Minecraft's client/sound/PositionedSoundInstance. */
public class class_1109 implements class_1113 {
    public static class_1109 method_4757(class_3414 arg0, float arg1, float arg2) { return null; }
    public static class_1109 method_4758(class_3414 arg0, float arg1) { return null; }
    public static class_1109 method_47978(class_6880 arg0, float arg1) { return null; }
}
