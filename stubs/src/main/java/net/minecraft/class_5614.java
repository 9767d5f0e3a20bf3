package net.minecraft;

/** Stand-in for Minecraft's client/render/block/entity/BlockEntityRendererFactory: builds a block entity type's renderer. */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5614.class_5615 context);

    /** Stand-in for Minecraft's client/render/block/entity/BlockEntityRendererFactory$Context. */
    public static class class_5615 {
        /**
         * The game's context also holds a block render manager and a text renderer.
         */
        private final class_824 renderDispatcher;
        private final class_918 itemRenderer;
        private final class_898 entityRenderDispatcher;
        private final class_5599 layerRenderDispatcher;

        public class_5615(class_824 renderDispatcher, class_918 itemRenderer, class_898 entityRenderDispatcher, class_5599 layerRenderDispatcher) {
            this.renderDispatcher = renderDispatcher;
            this.itemRenderer = itemRenderer;
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.layerRenderDispatcher = layerRenderDispatcher;
        }

        public class_824 method_32139() {
            return renderDispatcher;
        }

        public class_630 method_32140(class_5601 modelLayer) {
            return layerRenderDispatcher.method_32072(modelLayer);
        }

        public class_918 method_43335() {
            return itemRenderer;
        }

        public class_898 method_43336() {
            return entityRenderDispatcher;
        }
    }
}
