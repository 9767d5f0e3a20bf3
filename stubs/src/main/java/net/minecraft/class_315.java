package net.minecraft;

/** Stand-in for Minecraft's client/option/GameOptions. */
public class class_315 {
    public class_304 field_1822;
    public class_304 field_1832;
    public class_304 field_1904;
    public class_5498 method_31044() { return null; }
}
