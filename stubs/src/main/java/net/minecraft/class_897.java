package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/EntityRenderer: the base renderer of one entity type (draws nothing itself). */
public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676;
    public float field_4673;
    protected float field_4672 = 1.0F;

    protected class_897(class_5617.class_5618 context) {
        this.field_4676 = context.method_32166();
    }

    public abstract class_2960 method_3931(T entity);

    /** Name labels are not drawn by the stand-in. */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }

    protected boolean method_3921(T entity) {
        return entity.method_5733() && entity.method_16914();
    }
}
