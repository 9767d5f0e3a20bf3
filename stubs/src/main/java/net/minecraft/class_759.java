package net.minecraft;

/** Stand-in for Minecraft's client/render/item/HeldItemRenderer: places held stacks and hands them to the ItemRenderer. */
public class class_759 {
    private final class_918 itemRenderer;

    public class_759(class_310 client, class_898 entityRenderDispatcher, class_918 itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 renderMode, boolean leftHanded, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
        if (!stack.method_7960()) {
            itemRenderer.method_23178(stack, renderMode, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
        }
    }

    /** Renders the local player's main-hand then off-hand stack in first person. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
        // Unlike Minecraft, which interpolates pitch, swing and equip progress by tickDelta and
        // can draw the bare arm, this stub uses the current pitch and zero swing and equip, and
        // draws held stacks only.
        float pitch = player.method_36455();
        method_3228(player, tickDelta, pitch, class_1268.field_5808, 0.0F, player.method_6047(), 0.0F, matrices, vertexConsumers, light);
        method_3228(player, tickDelta, pitch, class_1268.field_5810, 0.0F, player.method_6079(), 0.0F, matrices, vertexConsumers, light);
        vertexConsumers.method_22993();
    }

    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
                            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (item.method_7960()) {
            return;
        }
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        matrices.method_22903();
        matrices.method_46416((right ? 1 : -1) * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
        method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
