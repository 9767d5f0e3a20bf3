package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's client/model/ModelPart: cuboids, named children, pivot, rotation, scale and visibility (render draws nothing). */
public final class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public float field_37938 = 1.0F;
    public float field_37939 = 1.0F;
    public float field_37940 = 1.0F;
    public boolean field_3665 = true;
    public boolean field_38456;
    private final List<class_630.class_628> cuboids;
    private final Map<String, class_630> children;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<class_630.class_628> cuboids, Map<String, class_630> children) {
        this.cuboids = cuboids;
        this.children = children;
    }

    public class_5603 method_32074() {
        return class_5603.method_32091(field_3657, field_3656, field_3655, field_3654, field_3675, field_3674);
    }

    public class_5603 method_41921() {
        return defaultTransform;
    }

    public void method_41920(class_5603 transform) {
        this.defaultTransform = transform;
    }

    public void method_41923() {
        method_32085(defaultTransform);
    }

    public void method_32085(class_5603 transform) {
        method_2851(transform.field_27702, transform.field_27703, transform.field_27704);
        method_33425(transform.field_27705, transform.field_27706, transform.field_27707);
    }

    public void method_17138(class_630 part) {
        field_37938 = part.field_37938;
        field_37939 = part.field_37939;
        field_37940 = part.field_37940;
        method_33425(part.field_3654, part.field_3675, part.field_3674);
        method_2851(part.field_3657, part.field_3656, part.field_3655);
    }

    public boolean method_41919(String child) {
        return children.containsKey(child);
    }

    public class_630 method_32086(String name) {
        class_630 part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public void method_2851(float x, float y, float z) {
        field_3657 = x;
        field_3656 = y;
        field_3655 = z;
    }

    public void method_33425(float pitch, float yaw, float roll) {
        field_3654 = pitch;
        field_3675 = yaw;
        field_3674 = roll;
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        method_22699(matrices, vertices, light, overlay, -1);
    }

    /** The stand-in draws no geometry. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
            matrices.method_22905(field_37938, field_37939, field_37940);
        }
    }

    public boolean method_41918() {
        return cuboids.isEmpty();
    }

    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }

    /** Host: the part's cuboids. */
    public List<class_630.class_628> cuboids() {
        return cuboids;
    }

    /** Host: the part's children by name. */
    public Map<String, class_630> children() {
        return children;
    }

    /** Stand-in for Minecraft's client/model/ModelPart$Cuboid: the box's bounds in model pixels. */
    public static class class_628 {
        public final float field_3645;
        public final float field_3644;
        public final float field_3643;
        public final float field_3648;
        public final float field_3647;
        public final float field_3646;

        public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float extraX, float extraY, float extraZ,
                         boolean mirror, float textureWidth, float textureHeight, Set<class_2350> sides) {
            // Only the bounds are kept, and they leave out the dilation, as in Minecraft.
            // Minecraft also builds the textured faces from the texture offset, dilation, mirror
            // flag, texture size and sides, all of which this stub ignores.
            this.field_3645 = x;
            this.field_3644 = y;
            this.field_3643 = z;
            this.field_3648 = x + sizeX;
            this.field_3647 = y + sizeY;
            this.field_3646 = z + sizeZ;
        }
    }
}
