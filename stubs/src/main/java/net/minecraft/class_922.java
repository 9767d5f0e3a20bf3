package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's client/render/entity/LivingEntityRenderer: poses the model from the entity (setAngles), asks it to
 * render into the layer of the entity's texture, then runs each feature renderer.
 */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737;
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    public final boolean method_4046(class_3887<T, M> feature) {
        return field_4738.add(feature);
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    /** Host: the features added, in order. */
    public List<class_3887<T, M>> features() {
        return field_4738;
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        field_4737.field_3447 = entity.field_6251;
        field_4737.field_3449 = entity.method_5765();
        // The child flag is always false in this stub, unlike Minecraft, which sets it from
        // whether the entity is a baby.
        field_4737.field_3448 = false;
        float bodyYaw = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
        float headYaw = class_3532.method_17821(tickDelta, entity.field_6259, entity.field_6241) - bodyYaw;
        float headPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());
        float animationProgress = entity.field_6012 + tickDelta;
        float limbDistance = Math.min(entity.field_42108.method_48566(), 1.0F);
        // Limb swing position is fixed at zero in this stub; Minecraft reads it from the entity's
        // limb animator, so legs never swing here.
        float limbAngle = 0.0F;
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        field_4737.method_2816(entity, limbAngle, limbDistance, tickDelta);
        field_4737.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        class_1921 layer = field_4737.method_23500(method_3931(entity));
        field_4737.method_2828(matrices, vertexConsumers.getBuffer(layer), light, class_4608.method_23624(0.0F, entity.field_6235 > 0), -1);
        if (!entity.method_7325()) {
            for (class_3887<T, M> feature : field_4738) {
                feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
            }
        }
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    protected boolean method_3921(T entity) {
        return method_4055(entity);
    }

    protected boolean method_4055(T entity) {
        return entity.method_16914();
    }
}
