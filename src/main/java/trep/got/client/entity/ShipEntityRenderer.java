/*
 * Draws a ship entity from its variant's ShipModelData tree instead of a fixed model, emitting
 * every quad directly into a single vertex consumer. method_3936 sets the entity-level transform
 * (yaw, optional wobble tilt, height offset, doubled scale, pivot shift) and then hands the root
 * group to renderGroup. renderGroup recurses through group and cube nodes, and each level is
 * positioned relative to its parent's origin. Cubes are drawn face by face, except flat cubes
 * named like sails, which renderSailCloth draws as bent strips. The texture comes from
 * VesselTextureManager, keyed by variant and material profile.
 */
package trep.got.client.entity;

import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Vector3f;

import trep.got.entity.ShipEntity;
import trep.got.entity.ShipModelData;
import trep.got.entity.VesselMaterialProfile;
import trep.got.entity.VesselVariant;

@Environment(EnvType.CLIENT)
public final class ShipEntityRenderer extends class_897<ShipEntity> {
    /**
     * Multiplies the entity's sail bend before it becomes a Z offset; a bend of 0.4 peaks at 0.2
     * model units in the middle strip.
     */
    private static final float SAIL_BEND_RENDER_SCALE = 0.5F;

    public ShipEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 4.6F;
    }

    /**
     * Calls ShipModelData.get once for every VesselVariant value ahead of any rendering and
     * discards the results.
     */
    public static void initialize() {
        for (VesselVariant variant : VesselVariant.values()) {
            ShipModelData.get(variant);
        }
    }

    @Override
    public void method_3936(ShipEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Paired with the method_22909 call before super.method_3936, so the ship transforms end
        // before the base class draws.
        matrices.method_22903();
        float renderYaw = class_3532.method_17821(tickDelta, entity.field_5982, entity.method_36454());
        float wobbleTicks = entity.method_54295() - tickDelta;
        // Clamped at zero so a negative remainder cannot flip the tilt direction.
        float wobbleStrength = Math.max(entity.method_54294() - tickDelta, 0.0F);
        // A renderYaw of 30 gives a 150 degree turn.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - renderYaw));
        if (wobbleTicks > 0.0F) {
            // Only applied while wobbleTicks is positive. With wobbleTicks 2, wobbleStrength 5 and
            // method_54296 at 1, the angle is method_15374(2) times 2 times 5 divided by 10, which
            // is method_15374(2) degrees.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(wobbleTicks) * wobbleTicks * wobbleStrength / 10.0F * entity.method_54296()));
        }

        matrices.method_46416(0.0F, (float)entity.getModelYOffset(), 0.0F);
        // The offset is applied before the scale, so it stays in unscaled units, while the pivot
        // shift below is doubled.
        matrices.method_22905(2.0F, 2.0F, 2.0F);
        ShipModelData model = ShipModelData.get(entity.getVesselVariant());
        class_243 pivot = model.pivot();
        // Moving by the negated pivot puts the model's pivot at the translated entity origin.
        matrices.method_46416((float)(-pivot.field_1352), (float)(-pivot.field_1351), (float)(-pivot.field_1350));
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(this.method_3931(entity)));
        float sailBend = class_3532.method_16439(tickDelta, entity.field_5982 == entity.method_36454() ? entity.getSailBend() : entity.getSailBend(), entity.getSailBend());
        // The root is given a zero parent origin, so its own origin becomes an absolute offset.
        renderGroup(model.root(), matrices, consumer, light, class_4608.field_21444, new Vector3f(0.0F, 0.0F, 0.0F), model, sailBend);
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Moves from the parent's origin to this group's origin, then applies the group's x, y and z
     * rotation components in that order, so children are placed in the group's rotated frame.
     * Coordinates are divided by 16: an origin at x 24 under a parent at x 8 shifts by 1.0. Each
     * child receives this group's origin as its parent origin.
     */
    private static void renderGroup(ShipModelData.GroupNode group, class_4587 matrices, class_4588 consumer, int light, int overlay, Vector3f parentOrigin, ShipModelData model, float sailBend) {
        matrices.method_22903();
        matrices.method_46416((group.origin().x() - parentOrigin.x()) / 16.0F, (group.origin().y() - parentOrigin.y()) / 16.0F, (group.origin().z() - parentOrigin.z()) / 16.0F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(group.rotation().x()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(group.rotation().y()));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(group.rotation().z()));

        for (ShipModelData.RenderNode child : group.children()) {
            if (child instanceof ShipModelData.GroupNode childGroup) {
                renderGroup(childGroup, matrices, consumer, light, overlay, group.origin(), model, sailBend);
            } else {
                renderCube((ShipModelData.CubeNode)child, matrices, consumer, light, overlay, group.origin(), model, sailBend);
            }
        }

        matrices.method_22909();
    }

    /**
     * Positions the cube the same way a group is positioned, then expresses its corners relative
     * to the cube origin. For example, from.x 4 with origin.x 8 gives x0 = -0.25.
     */
    private static void renderCube(ShipModelData.CubeNode cube, class_4587 matrices, class_4588 consumer, int light, int overlay, Vector3f parentOrigin, ShipModelData model, float sailBend) {
        matrices.method_22903();
        matrices.method_46416((cube.origin().x() - parentOrigin.x()) / 16.0F, (cube.origin().y() - parentOrigin.y()) / 16.0F, (cube.origin().z() - parentOrigin.z()) / 16.0F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(cube.rotation().x()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(cube.rotation().y()));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(cube.rotation().z()));
        float x0 = (cube.from().x() - cube.origin().x()) / 16.0F;
        float y0 = (cube.from().y() - cube.origin().y()) / 16.0F;
        float z0 = (cube.from().z() - cube.origin().z()) / 16.0F;
        float x1 = (cube.to().x() - cube.origin().x()) / 16.0F;
        float y1 = (cube.to().y() - cube.origin().y()) / 16.0F;
        float z1 = (cube.to().z() - cube.origin().z()) / 16.0F;
        // A size under 1.0E-5 on an axis counts as flat, meaning the cube is a single plane on
        // that axis.
        boolean flatX = Math.abs(x1 - x0) < 1.0E-5F;
        boolean flatY = Math.abs(y1 - y0) < 1.0E-5F;
        boolean flatZ = Math.abs(z1 - z0) < 1.0E-5F;
        // The early return still calls method_22909, so the stack stays balanced on both exit
        // paths.
        if (isSailCloth(cube.name(), flatZ)) {
            renderSailCloth(cube, matrices, consumer, light, overlay, model, x0, y0, z0, x1, y1, sailBend);
            matrices.method_22909();
            return;
        }

        Iterator<Map.Entry<class_2350, ShipModelData.FaceUv>> faceIterator = cube.faces().entrySet().iterator();

        // The outer loop runs only once; it exists so that the single method_22909 call comes
        // after every face has been emitted.
        while(true) {
            while(faceIterator.hasNext()) {
                Map.Entry<class_2350, ShipModelData.FaceUv> entry = faceIterator.next();
                ShipModelData.FaceUv uv = entry.getValue();
                // Pixel UVs are normalized by the texture size, so u0 32 on a 128 wide texture
                // becomes 0.25.
                float minU = uv.u0() / model.textureWidth();
                float minV = uv.v0() / model.textureHeight();
                float maxU = uv.u1() / model.textureWidth();
                float maxV = uv.v1() / model.textureHeight();
                switch (entry.getKey()) {
                    case field_11043:
                        // The field_11043 quad lies on z0 with its normal along -Z, and it is
                        // emitted whether or not the cube is flat.
                        if (flatZ) {
                            emitQuad(consumer, matrices, light, overlay, 0.0F, 0.0F, -1.0F, new Vertex(x1, y0, z0, maxU, maxV), new Vertex(x0, y0, z0, minU, maxV), new Vertex(x0, y1, z0, minU, minV), new Vertex(x1, y1, z0, maxU, minV));
                        } else {
                            emitQuad(consumer, matrices, light, overlay, 0.0F, 0.0F, -1.0F, new Vertex(x1, y0, z0, maxU, maxV), new Vertex(x0, y0, z0, minU, maxV), new Vertex(x0, y1, z0, minU, minV), new Vertex(x1, y1, z0, maxU, minV));
                        }
                        break;
                    case field_11035:
                        // For a cube flat in Z, z1 equals z0, so this face would sit on the same
                        // plane as the field_11043 quad and is skipped.
                        if (flatZ) {
                            break;
                        }

                        emitQuad(consumer, matrices, light, overlay, 0.0F, 0.0F, 1.0F, new Vertex(x0, y0, z1, minU, maxV), new Vertex(x1, y0, z1, maxU, maxV), new Vertex(x1, y1, z1, maxU, minV), new Vertex(x0, y1, z1, minU, minV));
                        break;
                    case field_11039:
                        if (flatX) {
                            emitQuad(consumer, matrices, light, overlay, -1.0F, 0.0F, 0.0F, new Vertex(x0, y0, z0, minU, maxV), new Vertex(x0, y0, z1, maxU, maxV), new Vertex(x0, y1, z1, maxU, minV), new Vertex(x0, y1, z0, minU, minV));
                        } else {
                            emitQuad(consumer, matrices, light, overlay, -1.0F, 0.0F, 0.0F, new Vertex(x0, y0, z0, minU, maxV), new Vertex(x0, y0, z1, maxU, maxV), new Vertex(x0, y1, z1, maxU, minV), new Vertex(x0, y1, z0, minU, minV));
                        }
                        break;
                    case field_11034:
                        // For a cube flat in X, only the field_11039 quad at x0 is drawn.
                        if (flatX) {
                            break;
                        }

                        emitQuad(consumer, matrices, light, overlay, 1.0F, 0.0F, 0.0F, new Vertex(x1, y0, z1, minU, maxV), new Vertex(x1, y0, z0, maxU, maxV), new Vertex(x1, y1, z0, maxU, minV), new Vertex(x1, y1, z1, minU, minV));
                        break;
                    case field_11036:
                        if (flatY) {
                            emitQuad(consumer, matrices, light, overlay, 0.0F, 1.0F, 0.0F, new Vertex(x0, y1, z0, minU, minV), new Vertex(x1, y1, z0, maxU, minV), new Vertex(x1, y1, z1, maxU, maxV), new Vertex(x0, y1, z1, minU, maxV));
                        } else {
                            emitQuad(consumer, matrices, light, overlay, 0.0F, 1.0F, 0.0F, new Vertex(x0, y1, z0, minU, minV), new Vertex(x1, y1, z0, maxU, minV), new Vertex(x1, y1, z1, maxU, maxV), new Vertex(x0, y1, z1, minU, maxV));
                        }
                        break;
                    case field_11033:
                        // For a cube flat in Y, only the field_11036 quad at y1 is drawn.
                        if (flatY) {
                            break;
                        }

                        emitQuad(consumer, matrices, light, overlay, 0.0F, -1.0F, 0.0F, new Vertex(x0, y0, z1, minU, minV), new Vertex(x1, y0, z1, maxU, minV), new Vertex(x1, y0, z0, maxU, maxV), new Vertex(x0, y0, z0, minU, maxV));
                }
            }

            matrices.method_22909();
            return;
        }
    }

    /**
     * Uses only the field_11043 face UV, and the cube draws nothing if that face is missing. The
     * sail is split into 8 horizontal strips from y0 to y1. V runs from maxV at the bottom to minV
     * at the top. Each strip edge is pushed along -Z by sailCurve of its height fraction, and
     * neighbouring strips compute the same value for their shared edge, so the strips meet without
     * gaps.
     */
    private static void renderSailCloth(ShipModelData.CubeNode cube, class_4587 matrices, class_4588 consumer, int light, int overlay, ShipModelData model, float x0, float y0, float z0, float x1, float y1, float sailBend) {
        ShipModelData.FaceUv uv = cube.faces().get(class_2350.field_11043);
        if (uv == null) {
            return;
        }

        float minU = uv.u0() / model.textureWidth();
        float minV = uv.v0() / model.textureHeight();
        float maxU = uv.u1() / model.textureWidth();
        float maxV = uv.v1() / model.textureHeight();
        int strips = 8;
        for (int index = 0; index < strips; ++index) {
            // With 8 strips, index 3 covers t from 0.375 to 0.5.
            float t0 = (float)index / strips;
            float t1 = (float)(index + 1) / strips;
            float rowY0 = class_3532.method_16439(t0, y0, y1);
            float rowY1 = class_3532.method_16439(t1, y0, y1);
            // Offset each strip edge along -Z by the scaled sail bend.
            float bulge0 = -sailCurve(t0) * sailBend * SAIL_BEND_RENDER_SCALE;
            float bulge1 = -sailCurve(t1) * sailBend * SAIL_BEND_RENDER_SCALE;
            float rowV0 = class_3532.method_16439(t0, maxV, minV);
            float rowV1 = class_3532.method_16439(t1, maxV, minV);
            emitQuad(
                    consumer,
                    matrices,
                    light,
                    overlay,
                    0.0F,
                    0.0F,
                    -1.0F,
                    new Vertex(x1, rowY0, z0 + bulge0, maxU, rowV0),
                    new Vertex(x0, rowY0, z0 + bulge0, minU, rowV0),
                    new Vertex(x0, rowY1, z0 + bulge1, minU, rowV1),
                    new Vertex(x1, rowY1, z0 + bulge1, maxU, rowV1)
            );
        }
    }

    private static float sailCurve(float t) {
        // Parabola peaking at the middle of the sail and falling to zero at its top and bottom edges.
        float centered = t * 2.0F - 1.0F;
        // At t 0.25, centered is -0.5 and the result is 0.75. The clamp keeps inputs outside 0 to
        // 1 from giving a negative bulge.
        return Math.max(0.0F, 1.0F - centered * centered);
    }

    /**
     * Returns true only for cubes flat in Z whose name contains "sail" in any letter case.
     */
    private static boolean isSailCloth(String cubeName, boolean flatZ) {
        if (!flatZ) {
            return false;
        }
        String lower = cubeName.toLowerCase();
        return lower.equals("sail_upper") || lower.contains("sail");
    }

    /**
     * Emits the four corners in the given order, and all four share one normal.
     */
    private static void emitQuad(class_4588 consumer, class_4587 matrices, int light, int overlay, float normalX, float normalY, float normalZ, Vertex v0, Vertex v1, Vertex v2, Vertex v3) {
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v0);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v1);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v2);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v3);
    }

    private static void emitVertex(class_4588 consumer, class_4587 matrices, int light, int overlay, float normalX, float normalY, float normalZ, Vertex vertex) {
        // Position and normal are both transformed by matrices.method_23760() as it stands at call
        // time. Vertex colour is fixed at 255 on all four channels.
        consumer.method_56824(matrices.method_23760(), vertex.x(), vertex.y(), vertex.z()).method_1336(255, 255, 255, 255).method_22913(vertex.u(), vertex.v()).method_22922(overlay).method_60803(light).method_60831(matrices.method_23760(), normalX, normalY, normalZ);
    }

    @Override
    public class_2960 method_3931(ShipEntity entity) {
        // Each entity picks its texture from its variant together with the material profile
        // derived from it.
        return VesselTextureManager.getTextureId(entity.getVesselVariant(), VesselMaterialProfile.fromEntity(entity));
    }

    /**
     * One quad corner, holding its transformed-space position and its normalized texture
     * coordinates.
     */
    @Environment(EnvType.CLIENT)
    private record Vertex(float x, float y, float z, float u, float v) {
    }
}
