package net.minecraft;

/** Stand-in for Minecraft's client/render/OverlayTexture: packed overlay coordinates (no texture). */
public class class_4608 {
    public static final int field_21444 = method_23625(0, 10);

    public static int method_23625(int u, int v) {
        return u | v << 16;
    }

    public static int method_23210(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }

    public static int method_23212(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int method_23624(float whiteOverlayProgress, boolean hurt) {
        return method_23625(method_23210(whiteOverlayProgress), method_23212(hurt));
    }
}
