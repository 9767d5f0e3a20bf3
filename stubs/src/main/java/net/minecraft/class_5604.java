package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's client/model/ModelCuboidData: one cuboid of a part builder, made into a cuboid when the part is built. */
public final class class_5604 {
    private final float textureX;
    private final float textureY;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float sizeX;
    private final float sizeY;
    private final float sizeZ;
    private final class_5605 extraSize;
    private final boolean mirror;
    private final float textureScaleX;
    private final float textureScaleY;
    private final Set<class_2350> directions;

    class_5604(float textureX, float textureY, float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ,
               class_5605 extraSize, boolean mirror, float textureScaleX, float textureScaleY, Set<class_2350> directions) {
        this.textureX = textureX;
        this.textureY = textureY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.extraSize = extraSize;
        this.mirror = mirror;
        this.textureScaleX = textureScaleX;
        this.textureScaleY = textureScaleY;
        this.directions = directions;
    }

    /** Host: builds the cuboid for a texture of the given size. */
    public class_630.class_628 createCuboid(int textureWidth, int textureHeight) {
        return new class_630.class_628((int) textureX, (int) textureY, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ,
                extraSize.radiusX, extraSize.radiusY, extraSize.radiusZ, mirror,
                textureWidth * textureScaleX, textureHeight * textureScaleY, directions);
    }
}
