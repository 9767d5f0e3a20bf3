/*
 * Holds a platform's last two transforms and a search box, all refreshed together by update, which
 * shifts current into previous.
 */
package trep.got.vehicle.platform;

import net.minecraft.class_238;
import net.minecraft.class_243;

public final class PlatformRuntime {
    private PlatformTransform previousTransform;
    private PlatformTransform currentTransform;
    private class_238 broadPhaseBox = class_238.method_30048(class_243.field_1353, 0.0, 0.0, 0.0);

    public void update(PlatformTransform nextTransform, PlatformHull hull) {
        this.previousTransform = this.currentTransform;
        this.currentTransform = nextTransform;
        // The search box is the hull's world bounds grown by 0.5 on each side.
        this.broadPhaseBox = nextTransform.worldBounds(hull.localBounds()).method_1014(0.5);
    }

    public PlatformTransform previousTransform() {
        // Before a second update this falls back to current, so callers see no motion instead of
        // null.
        return this.previousTransform == null ? this.currentTransform : this.previousTransform;
    }

    public PlatformTransform currentTransform() {
        return this.currentTransform;
    }

    public class_238 broadPhaseBox() {
        return this.broadPhaseBox;
    }
}
