package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

/** Stand-in for Minecraft's entity/projectile/ProjectileUtil. */
public final class class_1675 {
    private class_1675() {
    }

    /** raycast: the nearest entity (within the squared max distance) whose box the segment crosses. */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistance) {
        double best = maxDistance;
        class_1297 hit = null;
        class_243 hitPos = null;
        for (class_1297 other : entity.method_37908().method_8333(entity, box, predicate)) {
            // Boxes are not grown by the targeting margin, and riders of the same vehicle get no
            // special case, unlike Minecraft.
            class_238 otherBox = other.method_5829();
            Optional<class_243> point = otherBox.method_992(min, max);
            if (otherBox.method_1006(min)) {
                if (best >= 0.0) {
                    hit = other;
                    hitPos = point.orElse(min);
                    best = 0.0;
                }
            } else if (point.isPresent()) {
                double d = min.method_1025(point.get());
                if (d < best || best == 0.0 && hit == null) {
                    hit = other;
                    hitPos = point.get();
                    best = d;
                }
            }
        }
        return hit == null ? null : new class_3966(hit, hitPos);
    }
}
