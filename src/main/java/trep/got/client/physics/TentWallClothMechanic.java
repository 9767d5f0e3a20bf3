package trep.got.client.physics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

import trep.got.entity.TentEntity;
import trep.got.physics.PhysicsMechanic;

/**
 * Lets a tent's canvas breathe in a breeze: a slow swell with a faster flutter on top, eased so the
 * walls never jump. Ticked from the render path, it steps at most once per game tick of the tent.
 */
@Environment(EnvType.CLIENT)
public final class TentWallClothMechanic implements PhysicsMechanic<TentEntity> {
    private static final float SWELL = 0.06F;
    private static final float FLUTTER = 0.015F;
    private static final float RESPONSE = 0.2F;

    @Override
    public void tick(TentEntity tent) {
        TentClothState state = ClientPhysicsRegistry.getTentState(tent);
        // The age changes once per game tick. Extra render frames in the same tick are skipped so
        // the easing speed does not depend on frame rate.
        if (state.lastStepAge() == tent.field_6012) {
            return;
        }
        state.setLastStepAge(tent.field_6012);

        // The phase is shifted by the entity id, so neighbouring tents do not move in step.
        float time = tent.field_6012 + tent.method_5628() * 7.0F;
        // The swell repeats about every 126 ticks and the flutter about every 27. Together they
        // keep the target within ±0.075.
        float target = class_3532.method_15374(time * 0.05F) * SWELL + class_3532.method_15374(time * 0.23F) * FLUTTER;
        // Easing a fifth of the way each step stops the walls from jumping when the target
        // changes.
        state.setBillow(class_3532.method_16439(RESPONSE, state.billow(), target));
    }
}
