package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's client/model/ModelPartBuilder: collects cuboids at the current texture offset and mirror flag. */
public class class_5606 {
    private static final Set<class_2350> ALL_DIRECTIONS = EnumSet.allOf(class_2350.class);
    private final List<class_5604> cuboidData = new ArrayList<>();
    private int textureX;
    private int textureY;
    private boolean mirror;

    public static class_5606 method_32108() {
        return new class_5606();
    }

    public class_5606 method_32101(int textureX, int textureY) {
        this.textureX = textureX;
        this.textureY = textureY;
        return this;
    }

    public class_5606 method_32096() {
        return method_32106(true);
    }

    public class_5606 method_32106(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    private class_5606 add(float textureX, float textureY, float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ,
                           class_5605 extra, boolean mirror, float scaleX, float scaleY, Set<class_2350> directions) {
        cuboidData.add(new class_5604(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra, mirror, scaleX, scaleY, directions));
        return this;
    }

    /**
     * The name here, and in the other overloads that take a name, is dropped in this stub.
     * Minecraft keeps the name in the cuboid's data.
     */
    public class_5606 method_32104(String name, float offsetX, float offsetY, float offsetZ, int sizeX, int sizeY, int sizeZ, class_5605 extra, int textureX, int textureY) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra, mirror, 1.0F, 1.0F, ALL_DIRECTIONS);
    }

    public class_5606 method_32105(String name, float offsetX, float offsetY, float offsetZ, int sizeX, int sizeY, int sizeZ, int textureX, int textureY) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.field_27715, mirror, 1.0F, 1.0F, ALL_DIRECTIONS);
    }

    public class_5606 method_32097(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.field_27715, mirror, 1.0F, 1.0F, ALL_DIRECTIONS);
    }

    public class_5606 method_48307(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, Set<class_2350> directions) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.field_27715, mirror, 1.0F, 1.0F, directions);
    }

    public class_5606 method_32102(String name, float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ) {
        return method_32097(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ);
    }

    public class_5606 method_32103(String name, float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, class_5605 extra) {
        return method_32098(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra);
    }

    public class_5606 method_32100(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, boolean mirror) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.field_27715, mirror, 1.0F, 1.0F, ALL_DIRECTIONS);
    }

    public class_5606 method_32098(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, class_5605 extra) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra, mirror, 1.0F, 1.0F, ALL_DIRECTIONS);
    }

    public class_5606 method_32099(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, class_5605 extra, float scaleX, float scaleY) {
        return add(textureX, textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra, mirror, scaleX, scaleY, ALL_DIRECTIONS);
    }

    public List<class_5604> method_32107() {
        return List.copyOf(cuboidData);
    }
}
