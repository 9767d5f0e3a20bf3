package trep.got.client.physics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_3532;

import trep.got.physics.PhysicsMechanic;

/**
 * Swings a cape back as its wearer moves forward and lets it fall back at rest. It is ticked from
 * the render path, so it steps at most once per game tick of the wearer.
 */
@Environment(EnvType.CLIENT)
public final class CapeClothMechanic implements PhysicsMechanic<class_1309> {
    private static final float REST_BEND = 0.04F;
    private static final float MAX_BEND = 0.9F;
    private static final float BEND_PER_SPEED = 3.0F;
    private static final float SNEAK_BEND = 0.15F;
    private static final float RESPONSE = 0.2F;

    @Override
    public void tick(class_1309 entity) {
        CapeClothState state = ClientPhysicsRegistry.getCapeState(entity);
        // The age changes only once per game tick. Several frames rendered in one tick must not
        // step the cape again, or it would ease faster at higher frame rates.
        if (state.lastStepAge() == entity.field_6012) {
            return;
        }
        state.setLastStepAge(entity.field_6012);

        // Only motion along the body's facing lifts the cape; walking backwards lets it hang.
        float yawRadians = entity.field_6283 * 0.017453292F;
        // This is the position change since the previous tick, projected on the facing vector
        // (-sin yaw, cos yaw). Backward motion gives a negative value, which the clamp below holds
        // at REST_BEND.
        double forwardSpeed = (entity.method_23317() - entity.field_6014) * -class_3532.method_15374(yawRadians)
                + (entity.method_23321() - entity.field_5969) * class_3532.method_15362(yawRadians);
        // For example, 0.1 blocks forward per tick gives 0.04 + 0.3 = 0.34. From about 0.29 per
        // tick the bend caps at 0.9.
        float target = class_3532.method_15363(REST_BEND + (float) forwardSpeed * BEND_PER_SPEED, REST_BEND, MAX_BEND);
        if (entity.method_5715()) {
            target = Math.min(MAX_BEND, target + SNEAK_BEND);
        }
        // Each step moves a fifth of the way toward the target, so a change settles over several
        // ticks instead of snapping.
        state.setBend(class_3532.method_16439(RESPONSE, state.bend(), target));
    }
}
