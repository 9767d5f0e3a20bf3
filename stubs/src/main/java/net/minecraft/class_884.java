package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/DonkeyEntityRenderer: a donkey or mule, scaled, with the model of the given layer. */
public class class_884<T extends class_1492> extends class_922<T, class_549<T>> {
    private final float scale;
    private final class_2960 texture;

    public class_884(class_5617.class_5618 context, float scale, class_5601 layer) {
        super(context, new class_549<>(context.method_32167(layer)), 0.75F);
        this.scale = scale;
        // The texture path comes from the model layer's id, where Minecraft picks it by donkey or
        // mule entity type.
        this.texture = class_2960.method_60656("textures/entity/horse/" + layer.getId().method_12832() + ".png");
    }

    @Override
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22905(scale, scale, scale);
        super.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    @Override
    public class_2960 method_3931(T entity) {
        return texture;
    }
}
