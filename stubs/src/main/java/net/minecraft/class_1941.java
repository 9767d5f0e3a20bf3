package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's world/CollisionView: block collision shapes (full cubes) within a box. */
public interface class_1941 extends class_1922 {
    class_2784 method_8621();

    List<class_265> method_20743(class_1297 entity, class_238 box);

    default Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> shapes = new ArrayList<>();
        int minX = class_3532.method_15357(box.field_1323 - 1.0E-7) - 1;
        int minY = class_3532.method_15357(box.field_1322 - 1.0E-7) - 1;
        int minZ = class_3532.method_15357(box.field_1321 - 1.0E-7) - 1;
        int maxX = class_3532.method_15357(box.field_1320 + 1.0E-7) + 1;
        int maxY = class_3532.method_15357(box.field_1325 + 1.0E-7) + 1;
        int maxZ = class_3532.method_15357(box.field_1324 + 1.0E-7) + 1;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = Math.max(minY, method_31607()); y <= maxY && y < method_31600(); y++) {
                    pos.method_10103(x, y, z);
                    // No entity shape context is passed, unlike Minecraft, so the entity argument
                    // doesn't change shapes.
                    class_265 shape = method_8320(pos).method_26220(this, pos);
                    if (shape.method_1110()) {
                        continue;
                    }
                    shape = shape.method_1096(x, y, z);
                    if (shape.method_1090().stream().anyMatch(b -> b.method_994(box))) {
                        shapes.add(shape);
                    }
                }
            }
        }
        return shapes;
    }

    default boolean method_8587(class_1297 entity, class_238 box) {
        // Minecraft also checks the world border for a non-null entity; this stub doesn't.
        return !method_20812(entity, box).iterator().hasNext() && method_20743(entity, box).isEmpty();
    }
}
