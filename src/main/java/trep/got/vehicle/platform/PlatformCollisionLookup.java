/*
 * Gathers the collision shapes that platform entities present to one entity's movement box. A
 * coarse entity query picks candidates: the box is grown by BROAD_PHASE_MARGIN, and only live
 * platforms whose broad-phase box touches the movement box pass. Each hull box is then placed in
 * the world by the platform's current transform and kept only if it still overlaps.
 */
package trep.got.vehicle.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;

public final class PlatformCollisionLookup {
    private static final double BROAD_PHASE_MARGIN = 1.5;

    private PlatformCollisionLookup() {
    }

    /**
     * Returns one shape per overlapping hull box, not one per platform, and an empty list when
     * nothing overlaps.
     */
    public static List<class_265> collect(class_1297 entity, class_238 movementBox) {
        class_1937 world = entity.method_37908();
        List<? extends class_1297> nearby = world.method_8333(entity, movementBox.method_1014(BROAD_PHASE_MARGIN),
                candidate -> candidate instanceof PlatformEntity candidatePlatform
                        && (candidate.method_5805()
                        && candidatePlatform.agob$getPlatformBroadPhaseBox().method_994(movementBox)));
        List<class_265> shapes = new ArrayList<>();
        for (class_1297 other : nearby) {
            PlatformEntity platform = (PlatformEntity) other;
            PlatformTransform transform = platform.agob$getPlatformTransform();
            for (PlatformLocalBox localBox : platform.agob$getPlatformHull().boxes()) {
                class_238 worldBox = transform.localBoxToWorldAabb(localBox);
                if (worldBox.method_994(movementBox)) {
                    shapes.add(class_259.method_1078(worldBox));
                }
            }
        }
        return shapes;
    }
}
