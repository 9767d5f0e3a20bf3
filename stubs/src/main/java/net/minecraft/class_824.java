package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's client/render/block/entity/BlockEntityRenderDispatcher: one renderer per block entity type, from its registered factory. */
public class class_824 {
    private final Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();
    private final class_918 itemRenderer;
    private final class_898 entityRenderDispatcher;
    private final class_5599 modelLoader;

    public class_824(class_918 itemRenderer, class_898 entityRenderDispatcher, class_5599 modelLoader) {
        this.itemRenderer = itemRenderer;
        this.entityRenderDispatcher = entityRenderDispatcher;
        this.modelLoader = modelLoader;
    }

    @SuppressWarnings("unchecked")
    public <E extends class_2586> class_827<E> method_3550(E blockEntity) {
        // Renderers are made on first request, where Minecraft builds them all on resource reload;
        // a missing factory stores no entry, so it is retried.
        return (class_827<E>) renderers.computeIfAbsent(blockEntity.method_11017(), type -> {
            class_5614<?> factory = class_5616.factories().get(type);
            return factory == null ? null : factory.create(new class_5614.class_5615(this, itemRenderer, entityRenderDispatcher, modelLoader));
        });
    }

    /** Renders the block entity at the current pose; false when its type has no renderer. */
    public <E extends class_2586> boolean method_23077(E blockEntity, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_827<E> renderer = method_3550(blockEntity);
        if (renderer == null) {
            return false;
        }
        renderer.method_3569(blockEntity, 0.0F, matrices, vertexConsumers, light, overlay);
        return true;
    }
}
