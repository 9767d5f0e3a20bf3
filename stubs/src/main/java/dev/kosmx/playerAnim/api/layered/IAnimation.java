package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Stand-in for playerAnimator's IAnimation: a playing animation that transforms named body parts. */
public interface IAnimation {
    boolean isActive();

    default void tick() {
    }

    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0);

    void setupAnim(float tickDelta);
}
