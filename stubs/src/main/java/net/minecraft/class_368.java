package net.minecraft;

/** Stand-in for Minecraft's client/toast/Toast. */
public interface class_368 {
    default class_368.class_369 method_1986(class_332 arg0, class_374 arg1, long arg2) { return null; }
    default int method_29049() { return 0; }
    default int method_29050() { return 0; }

    /** Stand-in for Minecraft's client/toast/Toast$Visibility. */
    public enum class_369 {
        field_2210, field_2209;
    }
}
