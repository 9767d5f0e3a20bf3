package net.minecraft;

/** Stand-in for Minecraft's client/util/Window: an 854x480 window at GUI scale 2. */
public final class class_1041 {
    private int width = 854;
    private int height = 480;
    private int scaleFactor = 2;

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4486() {
        return (width + scaleFactor - 1) / scaleFactor;
    }

    public int method_4502() {
        return (height + scaleFactor - 1) / scaleFactor;
    }

    public double method_4495() {
        return scaleFactor;
    }

    /** Host: resizes the window (pixels) and sets the GUI scale. */
    public void resize(int width, int height, int scaleFactor) {
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }
}
