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

import trep.got.client.physics.ClientPhysicsRegistry;
import trep.got.entity.TentEntity;

/**
 * Draws a ridge tent over the 3 x 3 x 2 tent structure: the poles and ridge beam from its model
 * layer, and the two sloped canvas walls and the closed back gable as cloth that billows with the
 * tent's wall state. The entrance faces the tent's facing (local +Z).
 */
@Environment(EnvType.CLIENT)
public final class TentEntityRenderer extends class_897<TentEntity> {
    private static final class_5601 MODEL_LAYER = new class_5601(class_2960.method_60655("agob", "tent"), "main");
    /**
     * One 128x128 sheet: the frame's cubes in its top half, the canvas in its bottom half (sides on
     * the left, gable on the right).
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("agob", "textures/entity/tent/tent.png");
    private static final float HALF_SIZE = 1.5F;
    private static final float RIDGE_HEIGHT = 2.0F;
    private static final int CLOTH_SEGMENTS = 6;

    private final class_630 frame;

    public TentEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.frame = context.method_32167(MODEL_LAYER);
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
        root.method_32117("ridge", class_5606.method_32108().method_32101(0, 0).method_32097(-0.5F, -8.5F, -24.0F, 1.0F, 1.0F, 48.0F),
                class_5603.field_27701);
        root.method_32117("front_pole", class_5606.method_32108().method_32101(100, 0).method_32097(-0.5F, -8.0F, -0.5F, 1.0F, 32.0F, 1.0F),
                class_5603.method_32090(0.0F, 0.0F, 23.5F));
        root.method_32117("back_pole", class_5606.method_32108().method_32101(100, 0).method_32097(-0.5F, -8.0F, -0.5F, 1.0F, 32.0F, 1.0F),
                class_5603.method_32090(0.0F, 0.0F, -23.5F));
        return class_5607.method_32110(modelData, 128, 128);
    }

    @Override
    public void method_3936(TentEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        float billow = ClientPhysicsRegistry.tickTentWalls(entity).billow();
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        matrices.method_22903();
        // Turning by -yaw points local +Z along the tent's facing.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
        // Left wall, right wall and back gable; each runs from its ridge edge (v = 0) to the ground.
        renderCloth(matrices, consumer, light, billow, -0.8F, 0.6F, 0.0F, 0.0F, 0.5F,
                0.0F, RIDGE_HEIGHT, HALF_SIZE, 0.0F, RIDGE_HEIGHT, -HALF_SIZE, -HALF_SIZE, 0.0F, -HALF_SIZE, -HALF_SIZE, 0.0F, HALF_SIZE);
        renderCloth(matrices, consumer, light, billow, 0.8F, 0.6F, 0.0F, 0.0F, 0.5F,
                0.0F, RIDGE_HEIGHT, -HALF_SIZE, 0.0F, RIDGE_HEIGHT, HALF_SIZE, HALF_SIZE, 0.0F, HALF_SIZE, HALF_SIZE, 0.0F, -HALF_SIZE);
        renderCloth(matrices, consumer, light, billow, 0.0F, 0.0F, -1.0F, 0.5F, 1.0F,
                0.0F, RIDGE_HEIGHT, -HALF_SIZE, 0.0F, RIDGE_HEIGHT, -HALF_SIZE, HALF_SIZE, 0.0F, -HALF_SIZE, -HALF_SIZE, 0.0F, -HALF_SIZE);
        // The frame model is built upside down around y = 24, so it is turned over 1.5 blocks up.
        matrices.method_46416(0.0F, 1.5F, 0.0F);
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        frame.method_22698(matrices, consumer, light, class_4608.field_21444);
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Draws one canvas panel between corners a, b (the ridge edge) and c, d (the ground edge) as a
     * grid of quads pushed along the panel's normal by the billow, most in the middle and not at
     * all along the edges that are tied to the frame. The panel takes the texture's bottom half
     * between u0 and u1.
     */
    private static void renderCloth(class_4587 matrices, class_4588 consumer, int light, float billow, float normalX, float normalY, float normalZ,
            float u0, float u1, float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz) {
        float[][][] grid = new float[CLOTH_SEGMENTS + 1][CLOTH_SEGMENTS + 1][];
        for (int i = 0; i <= CLOTH_SEGMENTS; i++) {
            for (int j = 0; j <= CLOTH_SEGMENTS; j++) {
                float s = (float) i / CLOTH_SEGMENTS;
                float t = (float) j / CLOTH_SEGMENTS;
                float push = billow * class_3532.method_15374(s * (float) Math.PI) * class_3532.method_15374(t * (float) Math.PI);
                grid[i][j] = new float[] {
                        class_3532.method_16439(t, class_3532.method_16439(s, ax, bx), class_3532.method_16439(s, dx, cx)) + normalX * push,
                        class_3532.method_16439(t, class_3532.method_16439(s, ay, by), class_3532.method_16439(s, dy, cy)) + normalY * push,
                        class_3532.method_16439(t, class_3532.method_16439(s, az, bz), class_3532.method_16439(s, dz, cz)) + normalZ * push,
                        class_3532.method_16439(s, u0, u1),
                        class_3532.method_16439(t, 0.5F, 1.0F)};
            }
        }
        class_4587.class_4665 entry = matrices.method_23760();
        for (int i = 0; i < CLOTH_SEGMENTS; i++) {
            for (int j = 0; j < CLOTH_SEGMENTS; j++) {
                for (float[] vertex : new float[][] {grid[i][j], grid[i][j + 1], grid[i + 1][j + 1], grid[i + 1][j]}) {
                    consumer.method_56824(entry, vertex[0], vertex[1], vertex[2])
                            .method_1336(255, 255, 255, 255)
                            .method_22913(vertex[3], vertex[4])
                            .method_22922(class_4608.field_21444)
                            .method_60803(light)
                            .method_60831(entry, normalX, normalY, normalZ);
                }
            }
        }
    }

    @Override
    public class_2960 method_3931(TentEntity entity) {
        return TEXTURE;
    }
}
