/*
 * Keeps an attached entity moving with its platform. It runs on every entity at the end of each
 * server world tick, and on request for a client entity. The platform is looked up by stored id,
 * and the stored local position is mapped through its current transform. The entity is then pulled
 * toward that point: a large gap by teleport, a small one by a horizontal move plus a direct
 * vertical shift when grounded and not rising.
 */
package trep.got.vehicle.platform;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class PlatformMotionController {
    /**
     * Gap length above which the entity is teleported, compared squared: a gap of (1, 0, 1) gives
     * 2.0 > 1.5625 and snaps, while (0.5, 0, 0.5) gives 0.5 and is moved.
     */
    private static final double MAX_CORRECTION = 1.25;

    private PlatformMotionController() {
    }

    public static void initialize() {
        ServerTickEvents.END_WORLD_TICK.register(PlatformMotionController::tickWorld);
    }

    public static void tickWorld(class_3218 world) {
        for (class_1297 entity : world.method_27909()) {
            tickEntity(entity);
        }
    }

    public static void tickClientEntity(class_1297 entity) {
        tickEntity(entity);
    }

    private static void tickEntity(class_1297 entity) {
        if (!(entity instanceof PlatformStateHolder holder)) {
            return;
        }
        EntityPlatformState state = holder.agob$getPlatformState();
        if (!state.isAttached() || state.platformEntityId() < 0) {
            return;
        }
        class_1297 platformEntity = entity.method_37908().method_8469(state.platformEntityId());
        if (!(platformEntity instanceof PlatformEntity platform) || !platformEntity.method_5805()) {
            // A missing or dead platform ends the attachment, so later ticks stop looking it up.
            state.clear();
            return;
        }
        PlatformTransform current = platform.agob$getPlatformTransform();
        PlatformTransform previous = platform.agob$getPreviousPlatformTransform();
        if (previous == null) {
            return;
        }
        class_243 expected = current.localToWorld(state.localPos());
        class_243 correction = expected.method_1020(entity.method_19538());
        if (correction.method_1027() > MAX_CORRECTION * MAX_CORRECTION) {
            entity.method_5808(expected.field_1352, expected.field_1351, expected.field_1350, entity.method_36454(), entity.method_36455());
            return;
        }
        class_243 horizontalCorrection = new class_243(correction.field_1352, 0.0, correction.field_1350);
        if (horizontalCorrection.method_1027() > 1.0E-8) {
            entity.method_5784(class_1313.field_6308, horizontalCorrection);
        }
        if (state.grounded() && Math.abs(correction.field_1351) > 1.0E-4 && entity.method_18798().field_1351 <= 0.0) {
            entity.method_5814(entity.method_23317(), entity.method_23318() + correction.field_1351, entity.method_23321());
        }
    }
}
