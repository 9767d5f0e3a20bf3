package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's util/shape/VoxelShape: a list of boxes. */
public class class_265 {
    private final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        // Boxes are kept exactly as given and never merged, so method_1090 returns them in that
        // form, unlike the game, whose shapes are voxel sets that rebuild their box list from the
        // voxels.
        this.boxes = List.copyOf(boxes);
    }

    public List<class_238> method_1090() {
        return boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    public double method_1091(class_2350.class_2351 axis) {
        return boxes.stream().mapToDouble(b -> min(b, axis)).min().orElse(Double.POSITIVE_INFINITY);
    }

    public double method_1105(class_2350.class_2351 axis) {
        return boxes.stream().mapToDouble(b -> max(b, axis)).max().orElse(Double.NEGATIVE_INFINITY);
    }

    public class_238 method_1107() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return new class_238(method_1091(class_2350.class_2351.field_11048), method_1091(class_2350.class_2351.field_11052), method_1091(class_2350.class_2351.field_11051),
                method_1105(class_2350.class_2351.field_11048), method_1105(class_2350.class_2351.field_11052), method_1105(class_2350.class_2351.field_11051));
    }

    public class_265 method_1096(double x, double y, double z) {
        List<class_238> moved = new ArrayList<>();
        boxes.forEach(b -> moved.add(b.method_989(x, y, z)));
        return new class_265(moved);
    }

    /** How far {@code box} may move along {@code axis} (up to {@code maxDist}) before touching this shape. */
    public double method_1108(class_2350.class_2351 axis, class_238 box, double maxDist) {
        for (class_238 b : boxes) {
            if (Math.abs(maxDist) < 1.0E-7) {
                return 0.0;
            }
            if (!overlapsOthers(b, box, axis)) {
                continue;
            }
            if (maxDist > 0.0 && max(box, axis) <= min(b, axis) + 1.0E-7) {
                maxDist = Math.min(maxDist, min(b, axis) - max(box, axis));
            } else if (maxDist < 0.0 && min(box, axis) >= max(b, axis) - 1.0E-7) {
                maxDist = Math.max(maxDist, max(b, axis) - min(box, axis));
            }
        }
        return maxDist;
    }

    private static boolean overlapsOthers(class_238 a, class_238 b, class_2350.class_2351 axis) {
        for (class_2350.class_2351 other : class_2350.class_2351.values()) {
            if (other != axis && (max(a, other) <= min(b, other) + 1.0E-7 || min(a, other) >= max(b, other) - 1.0E-7)) {
                return false;
            }
        }
        return true;
    }

    static double min(class_238 b, class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> b.field_1323;
            case field_11052 -> b.field_1322;
            case field_11051 -> b.field_1321;
        };
    }

    static double max(class_238 b, class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> b.field_1320;
            case field_11052 -> b.field_1325;
            case field_11051 -> b.field_1324;
        };
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
