/*
 * Pixels sit in a Java int array filled through ImageIO rather than in native memory, so the
 * useStb flag is ignored and close frees nothing.
 */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for Minecraft's client/texture/NativeImage: pixels kept in an int array, in Minecraft's ABGR order. */
public final class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage read = ImageIO.read(stream);
        if (read == null) {
            throw new IOException("Could not load image");
        }
        class_1011 image = new class_1011(read.getWidth(), read.getHeight(), true);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = read.getRGB(x, y);
                image.pixels[y * image.width + x] = (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        }
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_4315(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_4305(int x, int y, int color) {
        pixels[y * width + x] = color;
    }

    public void method_4326(int x, int y, int width, int height, int color) {
        for (int j = y; j < y + height; j++) {
            for (int i = x; i < x + width; i++) {
                method_4305(i, j, color);
            }
        }
    }

    /** copyRect: copies a region to the same image, moved by (translateX, translateY), optionally mirrored. */
    public void method_4304(int x, int y, int translateX, int translateY, int width, int height, boolean flipX, boolean flipY) {
        // Reads come from a snapshot taken first, so overlapping source and target never feed
        // back, unlike Minecraft's copyRect, which reads and writes in place.
        int[] copy = pixels.clone();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int dx = flipX ? width - 1 - i : i;
                int dy = flipY ? height - 1 - j : j;
                method_4305(x + translateX + dx, y + translateY + dy, copy[(y + j) * this.width + x + i]);
            }
        }
    }

    public void method_4317(class_1011 image) {
        for (int y = 0; y < Math.min(height, image.height); y++) {
            for (int x = 0; x < Math.min(width, image.width); x++) {
                method_4305(x, y, image.method_4315(x, y));
            }
        }
    }

    @Override
    public void close() {
    }
}
