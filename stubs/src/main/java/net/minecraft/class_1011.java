package net.minecraft;

/** Stand-in for Minecraft's client/texture/NativeImage. */
public final class class_1011 implements AutoCloseable {
    public void close() { }
    public void method_4304(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6, boolean arg7) {  }
    public void method_4305(int arg0, int arg1, int arg2) {  }
    public int method_4307() { return 0; }
    public static class_1011 method_4309(java.io.InputStream arg0) { return null; }
    public int method_4315(int arg0, int arg1) { return 0; }
    public void method_4317(class_1011 arg0) {  }
    public int method_4323() { return 0; }
    public void method_4326(int arg0, int arg1, int arg2, int arg3, int arg4) {  }
}
