package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's util/shape/VoxelShapes. */
public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    public static class_265 method_1073() {
        return EMPTY;
    }

    public static class_265 method_1077() {
        return FULL_CUBE;
    }

    public static class_265 method_1078(class_238 box) {
        return new class_265(List.of(box));
    }

    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return method_1078(new class_238(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static class_265 method_1084(class_265 first, class_265 second) {
        List<class_238> boxes = new ArrayList<>(first.method_1090());
        boxes.addAll(second.method_1090());
        // Boxes are only concatenated, with overlaps and duplicates kept. Minecraft's union merges
        // the two shapes.
        return new class_265(boxes);
    }
}
