package trep.got.vehicle.platform;

import net.minecraft.class_238;

/**
 * An entity whose hull other entities collide with and stand on.
 */
public interface PlatformEntity {
    PlatformHull agob$getPlatformHull();

    PlatformTransform agob$getPlatformTransform();

    PlatformTransform agob$getPreviousPlatformTransform();

    /**
     * Coarse world bounds for the broad phase, checked before the individual hull boxes.
     */
    class_238 agob$getPlatformBroadPhaseBox();
}
