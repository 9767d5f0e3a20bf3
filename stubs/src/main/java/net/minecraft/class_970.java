package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;

/**
 * Stand-in for Minecraft's client/render/entity/feature/ArmorFeatureRenderer: for each armor slot (chest, legs, feet, head)
 * the worn stack goes to the Fabric ArmorRenderer registered for its item; vanilla armor draws nothing.
 */
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private static final class_1304[] SLOTS = {class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6169};
    private final A innerModel;
    private final A outerModel;

    /**
     * The bakery is unused in this stub; Minecraft's renderer takes its armor trim atlas from it.
     */
    public class_970(class_3883<T, M> context, A innerModel, A outerModel, class_1092 bakery) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance,
                            float tickDelta, float animationProgress, float headYaw, float headPitch) {
        for (class_1304 slot : SLOTS) {
            method_4169(matrices, vertexConsumers, entity, slot, light, slot == class_1304.field_6172 ? innerModel : outerModel);
        }
    }

    @SuppressWarnings("unchecked")
    private void method_4169(class_4587 matrices, class_4597 vertexConsumers, T entity, class_1304 slot, int light, A model) {
        class_1799 stack = entity.method_6118(slot);
        ArmorRenderer renderer = stack.method_7960() ? null : ArmorRenderer.get(stack.method_7909());
        if (renderer != null) {
            renderer.render(matrices, vertexConsumers, stack, entity, slot, light, (class_572<class_1309>) (class_572<?>) method_17165());
        }
    }
}
