/*
 * Draws nine sets of house armor, each with its own models and textures, and a bent cloth cape
 * behind four of the chestplates. create builds one instance per set from two model-layer ids, two
 * textures, two model factories and its four items. initialize must run first: it registers each
 * instance's layer providers, and the instance itself, with Fabric's ArmorRenderer. On each render
 * call the slot picks a lazily built model, the context model is passed that model, every part is
 * hidden and only the slot's parts are shown before drawing. For the field_6174 slot with a cape
 * texture, renderCape then draws a strip mesh bent by per-entity state from ClientPhysicsRegistry.
 */
package trep.got.client.render.armor;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_572;
import net.minecraft.class_630;

import trep.got.client.physics.CapeClothState;
import trep.got.client.physics.ClientPhysicsRegistry;
import trep.got.registry.GotItems;

@Environment(EnvType.CLIENT)
public final class HouseArmorRenderer implements ArmorRenderer {
    /**
     * Cape textures exist only for these four houses, and getCapeTexture maps each of those sets'
     * chestplates to one of them.
     */
    private static final class_2960 LANNISTER_CAPE_TEXTURE = class_2960.method_60655("agob", "textures/armor/cape/lannister_cape.png");
    private static final class_2960 STARK_CAPE_TEXTURE = class_2960.method_60655("agob", "textures/armor/cape/stark_cape.png");
    private static final class_2960 DRAGONSTONE_CAPE_TEXTURE = class_2960.method_60655("agob", "textures/armor/cape/dragonstone_cape.png");
    private static final class_2960 PYKE_CAPE_TEXTURE = class_2960.method_60655("agob", "textures/armor/cape/pyke_cape.png");

    // Cape geometry tuning.
    private static final float CAPE_WIDTH = 0.625F;
    private static final float CAPE_HEIGHT = 1.1875F;
    /**
     * Z of the cape's unbent top edge; each strip's z moves away from here by capeCurve(t) * bend.
     */
    private static final float CAPE_PLANE_Z = -0.125F;
    /**
     * Offsets applied after the body part's transform in renderCape, placing the cape's top
     * relative to that part.
     */
    private static final float CAPE_PIVOT_Y = 0.25F;
    private static final float CAPE_PIVOT_Z = 0.3125F;

    // Layer 2 is used for the legs slot only; the float is added to the head's pivot Y for helmets.
    private static final HouseArmorRenderer LANNISTER = create(
        "lannister_armor",
        "textures/armor/armor_layer_1.png",
        "textures/armor/armor_layer_2.png",
        LannisterArmorModelLayer1::new,
        LannisterArmorModelLayer2::new,
        -1.0F,
        GotItems.LANNISTER_HELMET,
        GotItems.LANNISTER_CHESTPLATE,
        GotItems.LANNISTER_LEGGINGS,
        GotItems.LANNISTER_BOOTS
    );

    private static final HouseArmorRenderer ARRYN = create(
        "arryn_armor",
        "textures/armor/arryn_armor_layer_1.png",
        "textures/armor/arryn_armor_layer_2.png",
        ArrynArmorModelLayer1::new,
        ArrynArmorModelLayer2::new,
        -1.0F,
        GotItems.ARRYN_HELMET,
        GotItems.ARRYN_CHESTPLATE,
        GotItems.ARRYN_LEGGINGS,
        GotItems.ARRYN_BOOTS
    );

    private static final HouseArmorRenderer BARATHEON = create(
        "baratheon_armor",
        "textures/armor/baratheon_armor_layer_1.png",
        "textures/armor/baratheon_armor_layer_2.png",
        BaratheonArmorModelLayer1::new,
        BaratheonArmorModelLayer2::new,
        -1.0F,
        GotItems.BARATHEON_HELMET,
        GotItems.BARATHEON_CHESTPLATE,
        GotItems.BARATHEON_LEGGINGS,
        GotItems.BARATHEON_BOOTS
    );

    private static final HouseArmorRenderer TYRELL = create(
        "tyrell_armor",
        "textures/armor/tyrell_armor_layer_1.png",
        "textures/armor/tyrell_armor_layer_2.png",
        TyrellArmorModelLayer1::new,
        TyrellArmorModelLayer2::new,
        -1.0F,
        GotItems.TYRELL_HELMET,
        GotItems.TYRELL_CHESTPLATE,
        GotItems.TYRELL_LEGGINGS,
        GotItems.TYRELL_BOOTS
    );

    private static final HouseArmorRenderer DRAGONSTONE = create(
        "dragonstone_armor",
        "textures/armor/dragonstone_armor_layer_1.png",
        "textures/armor/dragonstone_armor_layer_2.png",
        DragonstoneArmorModelLayer1::new,
        DragonstoneArmorModelLayer2::new,
        -1.0F,
        GotItems.DRAGONSTONE_HELMET,
        GotItems.DRAGONSTONE_CHESTPLATE,
        GotItems.DRAGONSTONE_LEGGINGS,
        GotItems.DRAGONSTONE_BOOTS
    );

    private static final HouseArmorRenderer TULLY = create(
        "tully_armor",
        "textures/armor/tully_armor_layer_1.png",
        "textures/armor/tully_armor_layer_2.png",
        TullyArmorModelLayer1::new,
        TullyArmorModelLayer2::new,
        -1.0F,
        GotItems.TULLY_HELMET,
        GotItems.TULLY_CHESTPLATE,
        GotItems.TULLY_LEGGINGS,
        GotItems.TULLY_BOOTS
    );

    private static final HouseArmorRenderer STARK = create(
        "stark_armor",
        "textures/armor/stark_armor_layer_1.png",
        "textures/armor/stark_armor_layer_2.png",
        StarkArmorModelLayer1::new,
        StarkArmorModelLayer2::new,
        -1.0F,
        GotItems.STARK_HELMET,
        GotItems.STARK_CHESTPLATE,
        GotItems.STARK_LEGGINGS,
        GotItems.STARK_BOOTS
    );

    private static final HouseArmorRenderer MARTELL = create(
        "martell_armor",
        "textures/armor/martell_armor_layer_1.png",
        "textures/armor/martell_armor_layer_2.png",
        MartellArmorModelLayer1::new,
        MartellArmorModelLayer2::new,
        -1.0F,
        GotItems.MARTELL_HELMET,
        GotItems.MARTELL_CHESTPLATE,
        GotItems.MARTELL_LEGGINGS,
        GotItems.MARTELL_BOOTS
    );

    private static final HouseArmorRenderer PYKE = create(
        "pyke_armor",
        "textures/armor/pyke_armor_layer_1.png",
        "textures/armor/pyke_armor_layer_2.png",
        PykeArmorModelLayer1::new,
        PykeArmorModelLayer2::new,
        -1.0F,
        GotItems.PYKE_HELMET,
        GotItems.PYKE_CHESTPLATE,
        GotItems.PYKE_LEGGINGS,
        GotItems.PYKE_BOOTS
    );

    /**
     * Model-layer ids used by register, which binds layer data to them, and by the getters, which
     * bake models from them.
     */
    private final class_5601 layer1Id;
    private final class_5601 layer2Id;
    private final class_2960 layer1Texture;
    private final class_2960 layer2Texture;
    private final Function<class_630, class_572<class_1309>> layer1Factory;
    private final Function<class_630, class_572<class_1309>> layer2Factory;
    /**
     * Added to the context model's head pivot Y in the helmet branch; every set passes -1.0F.
     */
    private final float headPivotOffset;
    /**
     * Built on first use by the getters and then reused for every entity and slot this instance
     * draws.
     */
    private class_572<class_1309> layer1Model;
    private class_572<class_1309> layer2Model;
    /**
     * Set by create right after construction, in helmet, chestplate, leggings, boots order, and
     * handed to ArmorRenderer.register.
     */
    private class_1792[] items;

    private HouseArmorRenderer(
        class_5601 layer1Id,
        class_5601 layer2Id,
        class_2960 layer1Texture,
        class_2960 layer2Texture,
        Function<class_630, class_572<class_1309>> layer1Factory,
        Function<class_630, class_572<class_1309>> layer2Factory,
        float headPivotOffset
    ) {
        this.layer1Id = layer1Id;
        this.layer2Id = layer2Id;
        this.layer1Texture = layer1Texture;
        this.layer2Texture = layer2Texture;
        this.layer1Factory = layer1Factory;
        this.layer2Factory = layer2Factory;
        this.headPivotOffset = headPivotOffset;
    }

    /**
     * Registers every set. The layer ids must be registered before any render call, since the
     * getters bake their models from them.
     */
    public static void initialize() {
        register(LANNISTER, LannisterArmorModelLayer1::getTexturedModelData, LannisterArmorModelLayer2::getTexturedModelData);
        register(ARRYN, ArrynArmorModelLayer1::getTexturedModelData, ArrynArmorModelLayer2::getTexturedModelData);
        register(BARATHEON, BaratheonArmorModelLayer1::getTexturedModelData, BaratheonArmorModelLayer2::getTexturedModelData);
        register(TYRELL, TyrellArmorModelLayer1::getTexturedModelData, TyrellArmorModelLayer2::getTexturedModelData);
        register(DRAGONSTONE, DragonstoneArmorModelLayer1::getTexturedModelData, DragonstoneArmorModelLayer2::getTexturedModelData);
        register(TULLY, TullyArmorModelLayer1::getTexturedModelData, TullyArmorModelLayer2::getTexturedModelData);
        register(STARK, StarkArmorModelLayer1::getTexturedModelData, StarkArmorModelLayer2::getTexturedModelData);
        register(MARTELL, MartellArmorModelLayer1::getTexturedModelData, MartellArmorModelLayer2::getTexturedModelData);
        register(PYKE, PykeArmorModelLayer1::getTexturedModelData, PykeArmorModelLayer2::getTexturedModelData);
    }

    @Override
    public void render(
        class_4587 matrices,
        class_4597 vertexConsumers,
        class_1799 stack,
        class_1309 entity,
        class_1304 slot,
        int light,
        class_572<class_1309> contextModel
    ) {
        // Only field_6172 uses the layer-2 model and texture; all other slots share the single
        // layer-1 model instance.
        class_572<class_1309> model = slot == class_1304.field_6172 ? getLayer2Model() : getLayer1Model();
        // The armor model takes on the context model's current state before any part is shown or
        // drawn.
        contextModel.method_2818(model);
        // Hides every part first. The layer-1 model is reused across slots and entities, so parts
        // switched on for an earlier slot would otherwise be drawn here too.
        model.method_2805(false);

        class_2960 texture = null;
        switch (slot) {
            case field_6169 -> {
                // The helmet's head pivot is the context head pivot plus headPivotOffset; a
                // context pivot Y of 0 with -1.0F gives -1.0.
                model.field_3398.field_3656 = contextModel.field_3398.field_3656 + headPivotOffset;
                model.field_3398.field_3665 = true;
                texture = layer1Texture;
            }
            case field_6174 -> {
                model.field_3391.field_3665 = true;
                model.field_3401.field_3665 = true;
                model.field_27433.field_3665 = true;
                texture = layer1Texture;
            }
            case field_6172 -> {
                model.field_3391.field_3665 = true;
                model.field_3392.field_3665 = true;
                model.field_3397.field_3665 = true;
                texture = layer2Texture;
            }
            case field_6166 -> {
                model.field_3392.field_3665 = true;
                model.field_3397.field_3665 = true;
                texture = layer1Texture;
            }
            // Any other slot leaves texture null, so nothing is drawn for it.
            default -> {
            }
        }

        if (texture != null) {
            ArmorRenderer.renderPart(matrices, vertexConsumers, light, stack, model, texture);
            // The cape is drawn after the armor part and only in the field_6174 slot.
            // getCapeTexture returns null for any item other than the four caped chestplates.
            class_2960 capeTexture = getCapeTexture(stack);
            if (slot == class_1304.field_6174 && capeTexture != null) {
                renderCape(matrices, vertexConsumers, light, entity, model, capeTexture);
            }
        }
    }

    /**
     * Checks the stack's item against each caped chestplate in turn, so helmets, leggings and
     * boots of those houses fall through to null.
     */
    private static class_2960 getCapeTexture(class_1799 stack) {
        if (stack.method_31574(GotItems.LANNISTER_CHESTPLATE)) {
            return LANNISTER_CAPE_TEXTURE;
        }
        if (stack.method_31574(GotItems.STARK_CHESTPLATE)) {
            return STARK_CAPE_TEXTURE;
        }
        if (stack.method_31574(GotItems.DRAGONSTONE_CHESTPLATE)) {
            return DRAGONSTONE_CAPE_TEXTURE;
        }
        if (stack.method_31574(GotItems.PYKE_CHESTPLATE)) {
            return PYKE_CAPE_TEXTURE;
        }
        return null;
    }

    private static void renderCape(
        class_4587 matrices,
        class_4597 vertexConsumers,
        int light,
        class_1309 entity,
        class_572<class_1309> model,
        class_2960 capeTexture
    ) {
        // Cape state is looked up for this entity on each cape draw, and its bend value shapes the
        // cloth.
        CapeClothState state = ClientPhysicsRegistry.tickCape(entity);
        // method_23578 picks the render layer for the cape texture, giving the cape its own buffer
        // separate from the armor's.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(capeTexture));

        // The push/pop pair limits the body-part transform and pivot offset to the cape, so later
        // rendering sees the matrix unchanged.
        matrices.method_22903();
        // Applies field_3391's own transform so the cape is placed relative to that part, then
        // shifts to the cape pivot.
        model.field_3391.method_22703(matrices);
        matrices.method_46416(0.0F, CAPE_PIVOT_Y, CAPE_PIVOT_Z);
        renderCapeCloth(matrices, consumer, light, state.bend());
        matrices.method_22909();
    }

    /**
     * Builds the cape as 10 stacked quads, each spanning the full width of 0.625, with x running
     * from -0.3125 to 0.3125.
     */
    private static void renderCapeCloth(class_4587 matrices, class_4588 consumer, int light, float bend) {
        final int strips = 10;
        final float halfWidth = CAPE_WIDTH * 0.5F;
        for (int i = 0; i < strips; i++) {
            float t0 = (float) i / strips;
            float t1 = (float) (i + 1) / strips;

            // Rows run from y -0.3125 at t = 0 to 0.875 at t = 1, a height of 1.1875. Strip 4, for
            // example, covers t 0.4 to 0.5, so y runs from -0.3125 + 0.4 * 1.1875 = 0.1625 up to
            // 0.28125.
            float y0 = class_3532.method_16439(t0, -0.3125F, 0.875F);
            float y1 = class_3532.method_16439(t1, -0.3125F, 0.875F);
            // Z follows t squared, so the top edge stays at CAPE_PLANE_Z and the bottom edge is
            // pushed by the whole bend. Strip 4 moves by 0.16 * bend at its top and 0.25 * bend at
            // its bottom.
            float z0 = CAPE_PLANE_Z + capeCurve(t0) * bend;
            float z1 = CAPE_PLANE_Z + capeCurve(t1) * bend;

            // The texture window is u 0 to 0.15625 and v 0 to 0.59375, with v split evenly across
            // the strips.
            float v0 = class_3532.method_16439(t0, 0.0F, 0.59375F);
            float v1 = class_3532.method_16439(t1, 0.0F, 0.59375F);

            // All strips share the normal (0, 0, -1) even when bent; u is 0.15625 on the +x side
            // and 0 on the -x side.
            emitQuad(consumer, matrices, light, class_4608.field_21444, 0.0F, 0.0F, -1.0F,
                new Vertex(halfWidth, y0, z0, 0.15625F, v0),
                new Vertex(-halfWidth, y0, z0, 0.0F, v0),
                new Vertex(-halfWidth, y1, z1, 0.0F, v1),
                new Vertex(halfWidth, y1, z1, 0.15625F, v1));
        }
    }

    /**
     * Quadratic falloff: 0 at the top, 0.25 halfway down and 1 at the bottom edge.
     */
    private static float capeCurve(float t) {
        return t * t;
    }

    private static void emitQuad(
        class_4588 consumer,
        class_4587 matrices,
        int light,
        int overlay,
        float normalX,
        float normalY,
        float normalZ,
        Vertex v0,
        Vertex v1,
        Vertex v2,
        Vertex v3
    ) {
        // Corners are emitted in argument order, so the caller's vertex order sets the quad's
        // winding.
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v0);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v1);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v2);
        emitVertex(consumer, matrices, light, overlay, normalX, normalY, normalZ, v3);
    }

    private static void emitVertex(
        class_4588 consumer,
        class_4587 matrices,
        int light,
        int overlay,
        float normalX,
        float normalY,
        float normalZ,
        Vertex vertex
    ) {
        // Position and normal both go through the current matrix entry, so the mesh picks up the
        // pushed transforms. Color is fixed opaque white, leaving all color to the texture.
        consumer.method_56824(matrices.method_23760(), vertex.x(), vertex.y(), vertex.z())
            .method_1336(255, 255, 255, 255)
            .method_22913(vertex.u(), vertex.v())
            .method_22922(overlay)
            .method_60803(light)
            .method_60831(matrices.method_23760(), normalX, normalY, normalZ);
    }

    /**
     * Bakes the layer-1 model on the first call from the layer registered under layer1Id and
     * caches it for this instance's lifetime.
     */
    private class_572<class_1309> getLayer1Model() {
        if (layer1Model == null) {
            layer1Model = layer1Factory.apply(class_310.method_1551().method_31974().method_32072(layer1Id));
        }
        return layer1Model;
    }

    private class_572<class_1309> getLayer2Model() {
        if (layer2Model == null) {
            layer2Model = layer2Factory.apply(class_310.method_1551().method_31974().method_32072(layer2Id));
        }
        return layer2Model;
    }

    private static HouseArmorRenderer create(
        String id,
        String layer1Texture,
        String layer2Texture,
        Function<class_630, class_572<class_1309>> layer1Factory,
        Function<class_630, class_572<class_1309>> layer2Factory,
        float headPivotOffset,
        class_1792 helmet,
        class_1792 chestplate,
        class_1792 leggings,
        class_1792 boots
    ) {
        // Both layer ids share the set's id under the agob namespace and differ only in the layer
        // name, layer_1 or layer_2.
        class_5601 layer1Id = new class_5601(class_2960.method_60655("agob", id), "layer_1");
        class_5601 layer2Id = new class_5601(class_2960.method_60655("agob", id), "layer_2");
        HouseArmorRenderer renderer = new HouseArmorRenderer(
            layer1Id,
            layer2Id,
            class_2960.method_60655("agob", layer1Texture),
            class_2960.method_60655("agob", layer2Texture),
            layer1Factory,
            layer2Factory,
            headPivotOffset
        );
        renderer.items = new class_1792[] {helmet, chestplate, leggings, boots};
        return renderer;
    }

    /**
     * Binds each layer id to its model-data provider, then registers this renderer for the set's
     * four items.
     */
    private static void register(
        HouseArmorRenderer renderer,
        EntityModelLayerRegistry.TexturedModelDataProvider layer1Provider,
        EntityModelLayerRegistry.TexturedModelDataProvider layer2Provider
    ) {
        EntityModelLayerRegistry.registerModelLayer(renderer.layer1Id, layer1Provider);
        EntityModelLayerRegistry.registerModelLayer(renderer.layer2Id, layer2Provider);
        ArmorRenderer.register(renderer, renderer.items);
    }

    /**
     * One cape corner: its position in the cape's local space plus its texture coordinates.
     */
    @Environment(EnvType.CLIENT)
    private record Vertex(float x, float y, float z, float u, float v) {
    }
}
