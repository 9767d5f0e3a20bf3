package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import net.minecraft.class_630;

/** Stand-in for playerAnimator's AnimationApplier: writes an animation's position and rotation of a named part onto a ModelPart. */
public class AnimationApplier {
    private final IAnimation animation;
    private float tickDelta;

    public AnimationApplier(IAnimation animation) {
        this.animation = animation;
    }

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
        animation.setupAnim(tickDelta);
    }

    public boolean isActive() {
        return animation.isActive();
    }

    public void tick() {
        animation.tick();
    }

    public Vec3f get3DTransform(String modelName, TransformType type, Vec3f value0) {
        return animation.get3DTransform(modelName, type, tickDelta, value0);
    }

    public void updatePart(String partName, class_630 part) {
        Vec3f pos = get3DTransform(partName, TransformType.POSITION, new Vec3f(part.field_3657, part.field_3656, part.field_3655));
        part.method_2851(pos.getX(), pos.getY(), pos.getZ());
        Vec3f rot = get3DTransform(partName, TransformType.ROTATION, new Vec3f(part.field_3654, part.field_3675, part.field_3674));
        part.method_33425(rot.getX(), rot.getY(), rot.getZ());
    }
}
