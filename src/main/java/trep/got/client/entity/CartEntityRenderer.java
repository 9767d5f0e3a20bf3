/*
 * Renders a cart entity as a textured model whose wheel rotation is interpolated by tickDelta.
 * When the cart returns an attached horse, the renderer also draws a sagging two-tone line from
 * the cart's drawbar hitch to the horse. initialize registers the model layer, and it must run
 * before any renderer is constructed, because the constructor builds the model from that layer.
 * Each drawing step pushes and pops its own matrix entry, so the model's rotation and flip do not
 * reach the tether or the superclass render.
 */
package trep.got.client.entity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.minecraft.class_1496;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import trep.got.entity.CartEntity;

@Environment(EnvType.CLIENT)
public final class CartEntityRenderer extends class_897<CartEntity> {
    private static final class_5601 MODEL_LAYER = new class_5601(
            class_2960.method_60655("agob", "cart"),
            "main"
    );
    private static final class_2960 TEXTURE = class_2960.method_60655(
            "agob",
            "textures/entity/cart/wooden_cart.png"
    );

    private final CartEntityModel model;

    public CartEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.model = new CartEntityModel(context.method_32167(MODEL_LAYER));
        this.field_4673 = 1.2f;
    }

    public static void initialize() {
        EntityModelLayerRegistry.registerModelLayer(MODEL_LAYER, CartEntityModel::getTexturedModelData);
    }

    @Override
    public void method_3936(CartEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        // The order is translate, yaw, pitch, then the (1, -1, -1) scale that mirrors Y and Z.
        // Because the flip comes last, it acts in the cart's already rotated frame.
        matrices.method_22904(0.0D, 1.5D, 0.0D);
        // Yaw goes from field_5982 to the current yaw by tickDelta, subtracted from 180; pitch
        // below is interpolated from field_6004 in the same way.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(
                180.0f - class_3532.method_17821(tickDelta, entity.field_5982, entity.method_36454())
        ));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(
                class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455())
        ));
        matrices.method_22905(1.0f, -1.0f, -1.0f);
        model.setWheelRotation(entity.getWheelRotation(tickDelta));
        class_4588 consumer = vertexConsumers.getBuffer(model.method_23500(TEXTURE));
        model.method_2828(matrices, consumer, light, class_4608.field_21444, -1);
        // The model transform is popped before the tether is drawn, because the tether vertices
        // are given relative to the unrotated render origin.
        matrices.method_22909();

        renderDrawbarTether(entity, tickDelta, matrices, vertexConsumers);
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private void renderDrawbarTether(CartEntity cart, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
        class_1496 horse = cart.getAttachedHorseForRendering();
        if (horse == null) {
            return;
        }

        // The interpolated cart position is subtracted from both endpoints, which puts the tether
        // in the same space as the render origin.
        class_243 cartPos = new class_243(
                class_3532.method_16436(tickDelta, cart.field_6014, cart.method_23317()),
                class_3532.method_16436(tickDelta, cart.field_6036, cart.method_23318()),
                class_3532.method_16436(tickDelta, cart.field_5969, cart.method_23321())
        );
        class_243 hitchPos = cart.getDrawbarHitchPos(tickDelta);
        class_243 horsePos = new class_243(
                class_3532.method_16436(tickDelta, horse.field_6014, horse.method_23317()),
                class_3532.method_16436(tickDelta, horse.field_6036, horse.method_23318()) + horse.method_17682() * 0.7D,
                class_3532.method_16436(tickDelta, horse.field_5969, horse.method_23321())
        );

        class_243 localStart = hitchPos.method_1020(cartPos);
        class_243 localEnd = horsePos.method_1020(cartPos);

        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23594());
        matrices.method_22903();
        // Draws 24 line segments with two vertices each. Shades alternate between 96 and 70, which
        // gives the colours (96, 80, 62) and (70, 54, 36).
        for (int index = 0; index < 24; index++) {
            float startT = index / 24.0f;
            float endT = (index + 1) / 24.0f;
            class_243 from = interpolateLeash(localStart, localEnd, startT);
            class_243 to = interpolateLeash(localStart, localEnd, endT);
            int shade = (index & 1) == 0 ? 96 : 70;
            consumer.method_56824(matrices.method_23760(), (float)from.field_1352, (float)from.field_1351, (float)from.field_1350)
                    .method_1336(shade, shade - 16, shade - 34, 255)
                    .method_60831(matrices.method_23760(), 0.0f, 1.0f, 0.0f);
            consumer.method_56824(matrices.method_23760(), (float)to.field_1352, (float)to.field_1351, (float)to.field_1350)
                    .method_1336(shade, shade - 16, shade - 34, 255)
                    .method_60831(matrices.method_23760(), 0.0f, 1.0f, 0.0f);
        }
        matrices.method_22909();
    }

    private static class_243 interpolateLeash(class_243 start, class_243 end, float t) {
        // sin(PI * t) is 0 at both ends and 1 at t = 0.5, so only Y dips, by at most 0.08 in the
        // middle; for example, t = 0.25 gives about 0.057.
        double sag = Math.sin(Math.PI * t) * 0.08D;
        return new class_243(
                class_3532.method_16436(t, start.field_1352, end.field_1352),
                class_3532.method_16436(t, start.field_1351, end.field_1351) - sag,
                class_3532.method_16436(t, start.field_1350, end.field_1350)
        );
    }

    @Override
    public class_2960 method_3931(CartEntity entity) {
        return TEXTURE;
    }
}
