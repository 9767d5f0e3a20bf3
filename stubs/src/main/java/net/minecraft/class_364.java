package net.minecraft;

/** Stand-in for Minecraft's class_364. */
public interface class_364 {
    default boolean method_25401(double arg0, double arg1, double arg2, double arg3) { return false; }
    default boolean method_25402(double arg0, double arg1, int arg2) { return false; }
    default boolean method_25403(double arg0, double arg1, int arg2, double arg3, double arg4) { return false; }
    default boolean method_25404(int arg0, int arg1, int arg2) { return false; }
    default boolean method_25406(double arg0, double arg1, int arg2) { return false; }
}
