package net.minecraft;

/** Stand-in for Minecraft's client/MinecraftClient. */
public class class_310 {
    public class_638 field_1687;
    public class_315 field_1690;
    public java.io.File field_1697;
    public class_329 field_1705;
    public class_746 field_1724;
    public class_312 field_1729;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_327 field_1772;
    public class_3300 method_1478() { return null; }
    public class_1144 method_1483() { return null; }
    public void method_1507(class_437 arg0) {  }
    public class_1060 method_1531() { return null; }
    public class_5195 method_1544() { return null; }
    public static class_310 method_1551() { return null; }
    public class_1297 method_1560() { return null; }
    public class_898 method_1561() { return null; }
    public class_634 method_1562() { return null; }
    public class_374 method_1566() { return null; }
    public class_1041 method_22683() { return null; }
    public class_4599 method_22940() { return null; }
    public class_5599 method_31974() { return null; }
    public class_824 method_31975() { return null; }
}
