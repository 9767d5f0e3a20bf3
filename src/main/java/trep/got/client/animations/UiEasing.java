/*
 * One static helper, in a class that cannot be instantiated.
 */
package trep.got.client.animations;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Interpolation helpers for UI animations.
 */
@Environment(EnvType.CLIENT)
public final class UiEasing {
    private UiEasing() {
    }

    /**
     * t = 0 gives from and t = 1 gives to, so t = 0.5 from 10 to 20 gives 15; t outside 0..1
     * extrapolates.
     */
    public static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }
}
