package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

/**
 * Stand-in for Minecraft's client/render/entity/EntityRenderDispatcher: one renderer per entity type, created on first use from the
 * factory registered with EntityRendererRegistry; render translates to the given offset and calls that renderer.
 */
public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private final class_918 itemRenderer;
    private final class_759 heldItemRenderer;
    private final class_5599 modelLoader;
    private final class_1092 modelManager = new class_1092();

    public class_898(class_310 client, class_918 itemRenderer, class_5599 modelLoader) {
        this.itemRenderer = itemRenderer;
        this.modelLoader = modelLoader;
        this.heldItemRenderer = new class_759(client, this, itemRenderer);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        // Renderers are made on first lookup here, while Minecraft builds every renderer on
        // resource reload.
        return (class_897<? super T>) renderers.computeIfAbsent(entity.method_5864(), type -> {
            class_5617<?> factory = EntityRendererRegistry.factories().get(type);
            return factory == null ? null : factory.create(new class_5617.class_5618(this, itemRenderer, heldItemRenderer, modelLoader, modelManager));
        });
    }

    /** Entities whose type has no renderer draw nothing. */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices,
                                                  class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) {
            return;
        }
        // Minecraft also adds the renderer's position offset and draws fire, shadow and hitbox;
        // this only translates and renders.
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    /** Host: the held-item renderer the living-entity features use. */
    public class_759 heldItemRenderer() {
        return heldItemRenderer;
    }

    /** Host: the item renderer. */
    public class_918 itemRenderer() {
        return itemRenderer;
    }

    /** Host: the model loader. */
    public class_5599 modelLoader() {
        return modelLoader;
    }

    /**
     * Host: creates one entity of each type that has a registered renderer factory, in the given world (not spawned), and renders
     * it once at the origin into a fresh immediate provider. Returns each type with the error it raised, null when it rendered.
     */
    public Map<class_1299<?>, Throwable> renderEachRegistered(class_1937 world) {
        Map<class_1299<?>, Throwable> results = new LinkedHashMap<>();
        for (class_1299<?> type : EntityRendererRegistry.factories().keySet()) {
            try {
                class_1297 entity = type.method_5883(world);
                if (entity == null) {
                    throw new IllegalStateException("Entity type " + type + " cannot be created");
                }
                class_4597.class_4598 consumers = new class_4597.class_4598();
                method_3954(entity, 0.0, 0.0, 0.0, entity.method_36454(), 1.0F, new class_4587(), consumers, class_761.method_23794(world, entity.method_24515()));
                consumers.method_22993();
                results.put(type, null);
            } catch (Throwable e) {
                results.put(type, e);
            }
        }
        return results;
    }
}
