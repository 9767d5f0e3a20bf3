package trep.got.client.entity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Vector3f;

import trep.got.client.physics.ClientPhysicsRegistry;
import trep.got.entity.TentEntity;

/**
 * Draws a ridge tent over the 3 x 3 x 2 tent structure: the poles and ridge beam from its model
 * layer, and the two sloped canvas walls and the closed back gable as cloth that billows with the
 * tent's wall state. The entrance faces the tent's facing (local +Z).
 */
@Environment(EnvType.CLIENT)
public final class TentEntityRenderer extends class_897<TentEntity> {
    /**
     * The same layer is registered in initialize and baked in the constructor, so the two must
     * agree.
     */
    private static final class_5601 MODEL_LAYER = new class_5601(class_2960.method_60655("agob", "tent"), "main");
    /**
     * One 128x128 sheet: the frame's cubes in its top half, the canvas in its bottom half (sides on
     * the left, gable on the right).
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("agob", "textures/entity/tent/tent.png");
    /**
     * Each panel is 6 x 6 quads, which is 144 vertices; more segments give a smoother billow at a
     * higher vertex cost.
     */
    private static final int CLOTH_SEGMENTS = 6;
    /**
     * The left wall, the right wall and the back gable (whose ridge edge is a single point), in
     * blocks; each takes the canvas between u0 and u1.
     */
    private static final Panel[] PANELS = {
            new Panel(new Vector3f(0.0F, 2.0F, 1.5F), new Vector3f(0.0F, 2.0F, -1.5F), new Vector3f(-1.5F, 0.0F, -1.5F),
                    new Vector3f(-1.5F, 0.0F, 1.5F), new Vector3f(-0.8F, 0.6F, 0.0F), 0.0F, 0.5F),
            new Panel(new Vector3f(0.0F, 2.0F, -1.5F), new Vector3f(0.0F, 2.0F, 1.5F), new Vector3f(1.5F, 0.0F, 1.5F),
                    new Vector3f(1.5F, 0.0F, -1.5F), new Vector3f(0.8F, 0.6F, 0.0F), 0.0F, 0.5F),
            new Panel(new Vector3f(0.0F, 2.0F, -1.5F), new Vector3f(0.0F, 2.0F, -1.5F), new Vector3f(1.5F, 0.0F, -1.5F),
                    new Vector3f(-1.5F, 0.0F, -1.5F), new Vector3f(0.0F, 0.0F, -1.0F), 0.5F, 1.0F)
    };

    private final class_630 frame;

    public TentEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.frame = context.method_32167(MODEL_LAYER);
        // A shadow radius of 1.5 blocks, half the tent's 3-block width.
        this.field_4673 = 1.5F;
    }

    public static void initialize() {
        EntityModelLayerRegistry.registerModelLayer(MODEL_LAYER, TentEntityRenderer::getTexturedModelData);
    }

    /**
     * Entity model space: y down with the ground at y = 24, 16 pixels a block.
     */
    private static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();
        // Once flipped, the ridge sits at 1.5 + 8 / 16 = 2 blocks, level with the cloth's ridge
        // edge, and runs 48 pixels (3 blocks).
        root.method_32117("ridge", class_5606.method_32108().method_32101(0, 0).method_32097(-0.5F, -8.5F, -24.0F, 1.0F, 1.0F, 48.0F),
                class_5603.field_27701);
        // The poles run 32 pixels from y -8 to the ground at 24, which is 2 blocks.
        root.method_32117("front_pole", class_5606.method_32108().method_32101(100, 0).method_32097(-0.5F, -8.0F, -0.5F, 1.0F, 32.0F, 1.0F),
                class_5603.method_32090(0.0F, 0.0F, 23.5F));
        root.method_32117("back_pole", class_5606.method_32108().method_32101(100, 0).method_32097(-0.5F, -8.0F, -0.5F, 1.0F, 32.0F, 1.0F),
                class_5603.method_32090(0.0F, 0.0F, -23.5F));
        return class_5607.method_32110(modelData, 128, 128);
    }

    @Override
    public void method_3936(TentEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // The billow is in blocks, because every panel normal has length 1; at the panel centre
        // the cloth moves by the full amount.
        float billow = ClientPhysicsRegistry.tickTentWalls(entity).billow();
        // The cloth and the frame share one buffer on the same sheet.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        // The push here is popped before super, so the name tag and shadow get the unrotated
        // stack.
        matrices.method_22903();
        // Turning by -yaw points local +Z along the tent's facing.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
        for (Panel panel : PANELS) {
            renderCloth(matrices, consumer, light, billow, panel);
        }
        // The frame model is built upside down around y = 24, so it is turned over 1.5 blocks up.
        matrices.method_46416(0.0F, 1.5F, 0.0F);
        // Negating both x and y is a half turn about Z, so the model turns upright without
        // mirroring and faces keep their winding.
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        // The default overlay means no hurt tint or flash.
        frame.method_22698(matrices, consumer, light, class_4608.field_21444);
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Draws one canvas panel as a grid of quads pushed along its normal by the billow, most in the
     * middle and not at all along the edges tied to the frame or pegged to the ground.
     */
    private static void renderCloth(class_4587 matrices, class_4588 consumer, int light, float billow, Panel panel) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Quad (i, j) spans grid points i..i+1 and j..j+1, so the vertices run from 0 to
        // CLOTH_SEGMENTS.
        for (int i = 0; i < CLOTH_SEGMENTS; i++) {
            for (int j = 0; j < CLOTH_SEGMENTS; j++) {
                // All four corners are emitted in one fixed order so that every quad keeps the
                // same winding.
                emitClothVertex(consumer, entry, light, billow, panel, i, j);
                emitClothVertex(consumer, entry, light, billow, panel, i, j + 1);
                emitClothVertex(consumer, entry, light, billow, panel, i + 1, j + 1);
                emitClothVertex(consumer, entry, light, billow, panel, i + 1, j);
            }
        }
    }

    /**
     * Grid column i runs along the ridge from a to b, row j down the slope from the ridge to the
     * ground edge d-c.
     */
    private static void emitClothVertex(class_4588 consumer, class_4587.class_4665 entry, int light, float billow, Panel panel, int i, int j) {
        float s = (float) i / CLOTH_SEGMENTS;
        float t = (float) j / CLOTH_SEGMENTS;
        // sin(pi s) * sin(pi t) is 0 on all four edges and 1 at the centre; for example s = 1/6, t
        // = 0.5 pushes half the billow.
        float push = billow * class_3532.method_15374(s * (float) Math.PI) * class_3532.method_15374(t * (float) Math.PI);
        // This interpolates between the ridge edge a-b and the ground edge d-c; on the gable a
        // equals b, so the quads close to a point.
        Vector3f point = new Vector3f(panel.a()).lerp(panel.b(), s).lerp(new Vector3f(panel.d()).lerp(panel.c(), s), t).fma(push, panel.normal());
        consumer.method_56824(entry, point.x(), point.y(), point.z())
                .method_1336(255, 255, 255, 255)
                .method_22913(class_3532.method_16439(s, panel.u0(), panel.u1()), class_3532.method_16439(t, 0.5F, 1.0F))
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(entry, panel.normal().x(), panel.normal().y(), panel.normal().z());
    }

    @Override
    public class_2960 method_3931(TentEntity entity) {
        return TEXTURE;
    }

    @Environment(EnvType.CLIENT)
    private record Panel(Vector3f a, Vector3f b, Vector3f c, Vector3f d, Vector3f normal, float u0, float u1) {
    }
}
