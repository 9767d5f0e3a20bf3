/*
 * Decides which platform, if any, an entity stands on, and records the entity's position and
 * velocity relative to it in the entity's platform state. update asks findSupport for the highest
 * support box under the feet. If it finds one, a grounded attachment is stored. If not,
 * updateAirborneState keeps tracking the last platform in local terms until the entity lands
 * elsewhere or the platform disappears. Velocities become platform-relative by subtracting the
 * platform's origin step and rotating by its yaw.
 */
package trep.got.vehicle.platform;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

public final class PlatformSupportResolver {
    private static final double SUPPORT_EPSILON = 0.08;
    private static final double SUPPORT_BOX_HEIGHT = 0.15;

    private PlatformSupportResolver() {
    }

    public static void update(class_1297 entity) {
        if (!(entity instanceof PlatformStateHolder holder)) {
            return;
        }
        EntityPlatformState state = holder.agob$getPlatformState();
        SupportContact contact = findSupport(entity);
        if (contact == null) {
            updateAirborneState(entity, state);
            return;
        }
        class_243 localPos = contact.transform().worldToLocal(entity.method_19538());
        class_243 localVelocity = worldVelocityToLocal(entity.method_18798(), contact.transform(), (contact.platform()).agob$getPreviousPlatformTransform());
        state.set(contact.entity().method_5628(), localPos, localVelocity, true, contact.transform().collisionYaw(), entity.method_19538());
    }

    private static void updateAirborneState(class_1297 entity, EntityPlatformState state) {
        if (!state.isAttached()) {
            state.decay();
            return;
        }
        class_1297 platformEntity = entity.method_37908().method_8469(state.platformEntityId());
        if (!(platformEntity instanceof PlatformEntity platform) || !platformEntity.method_5805()) {
            state.clear();
            return;
        }
        PlatformTransform transform = platform.agob$getPlatformTransform();
        class_243 localPos = transform.worldToLocal(entity.method_19538());
        class_243 localVelocity = worldVelocityToLocal(entity.method_18798(), transform, platform.agob$getPreviousPlatformTransform());
        state.setAirborne(localPos, localVelocity, entity.method_19538());
        // findSupport found no platform box, so being on ground here means resting on something
        // else, which lets the attachment decay.
        if (entity.method_24828()) {
            state.decay();
        }
    }

    @Nullable
    public static SupportContact findSupport(class_1297 entity) {
        class_1937 world = entity.method_37908();
        class_238 entityBox = entity.method_5829();
        // The feet slab spans the entity's footprint from 0.08 below its bottom to 0.15 above it.
        // With the bottom at y = 64.0 it covers 63.92 to 64.15, so boxes slightly below the feet
        // or just inside them both count.
        class_238 feetBox = new class_238(entityBox.field_1323, entityBox.field_1322 - SUPPORT_EPSILON, entityBox.field_1321, entityBox.field_1320, entityBox.field_1322 + SUPPORT_BOX_HEIGHT, entityBox.field_1324);
        List<? extends class_1297> nearby = world.method_8333(entity, feetBox.method_1014(1.0), candidate -> candidate instanceof PlatformEntity candidatePlatform && (candidate.method_5805() && candidatePlatform.agob$getPlatformBroadPhaseBox().method_994(feetBox)));
        SupportContact best = null;
        double bestY = Double.NEGATIVE_INFINITY;
        for (class_1297 other : nearby) {
            PlatformEntity platform = (PlatformEntity) other;
            PlatformTransform transform = platform.agob$getPlatformTransform();
            for (PlatformLocalBox localBox : platform.agob$getPlatformHull().supportBoxes()) {
                class_238 worldBox = transform.localBoxToWorldAabb(localBox);
                // Keeps only the box with the highest top; because the test is strictly greater,
                // the first box found wins a tie.
                if (!worldBox.method_994(feetBox) || !(worldBox.field_1325 > bestY)) {
                    continue;
                }
                bestY = worldBox.field_1325;
                best = new SupportContact(other, platform, transform, worldBox.field_1325);
            }
        }
        return best;
    }

    private static class_243 worldVelocityToLocal(class_243 worldVelocity, PlatformTransform current, PlatformTransform previous) {
        // Without a previous transform the platform's motion is unknown, so the world velocity
        // passes through unchanged.
        if (previous == null) {
            return worldVelocity;
        }
        class_243 platformVelocity = current.origin().method_1020(previous.origin());
        class_243 relative = worldVelocity.method_1020(platformVelocity);
        // Rotates by yaw minus 180 degrees, so a platform at yaw 180 leaves the relative velocity
        // unrotated.
        float radians = (float) Math.toRadians(current.collisionYaw() - 180.0);
        return relative.method_1024(radians);
    }

    public record SupportContact(class_1297 entity, PlatformEntity platform, PlatformTransform transform, double supportY) {
    }
}
