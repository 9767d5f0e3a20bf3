package trep.got.vehicle.platform;

import net.minecraft.class_243;

/**
 * The platform an entity stands on, or last left, with its position in that platform's frame.
 * Each decay without platform support uses up one tick of grace; when none is left the state clears.
 */
public final class EntityPlatformState {
    /**
     * set restores 5 ticks, so five decays in a row without a new set clear the state.
     */
    private static final int DETACH_GRACE_TICKS = 5;

    private boolean attached;
    /**
     * -1 means no platform, both initially and after clear.
     */
    private int platformEntityId = -1;
    private class_243 localPos = class_243.field_1353;
    private class_243 localVelocity = class_243.field_1353;
    private boolean grounded;
    private float collisionYaw;
    private class_243 worldPos = class_243.field_1353;
    private int graceTicks;

    public boolean isAttached() {
        return this.attached;
    }

    public int platformEntityId() {
        return this.platformEntityId;
    }

    public class_243 localPos() {
        return this.localPos;
    }

    public boolean grounded() {
        return this.grounded;
    }

    public void set(int platformEntityId, class_243 localPos, class_243 localVelocity, boolean grounded, float collisionYaw, class_243 worldPos) {
        this.attached = true;
        this.platformEntityId = platformEntityId;
        this.grounded = grounded;
        this.collisionYaw = collisionYaw;
        this.graceTicks = DETACH_GRACE_TICKS;
        this.localPos = localPos;
        this.localVelocity = localVelocity;
        this.worldPos = worldPos;
    }

    /**
     * Keeps the platform and the grace left, so a jump stays tied to the deck it left.
     */
    public void setAirborne(class_243 localPos, class_243 localVelocity, class_243 worldPos) {
        // Leaves attached, the platform id and the grace count as they were, so decay still counts
        // down from the last set.
        this.grounded = false;
        this.localPos = localPos;
        this.localVelocity = localVelocity;
        this.worldPos = worldPos;
    }

    public void decay() {
        // Pre-decrement: with grace already at 0, as after clear, one call takes it to -1 and
        // clears again.
        if (--this.graceTicks <= 0) {
            this.clear();
        }
    }

    public void clear() {
        this.attached = false;
        this.platformEntityId = -1;
        this.localPos = class_243.field_1353;
        this.localVelocity = class_243.field_1353;
        this.grounded = false;
        this.collisionYaw = 0.0F;
        this.worldPos = class_243.field_1353;
        this.graceTicks = 0;
    }
}
