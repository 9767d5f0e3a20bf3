package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/EntityRendererFactory: builds an entity type's renderer from the shared context. */
@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 context);

    /** Stand-in for Minecraft's client/render/entity/EntityRendererFactory$Context. */
    public static class class_5618 {
        /**
         * The game's context also has a block render manager, a resource manager and a text
         * renderer; this one does not.
         */
        private final class_898 renderDispatcher;
        private final class_918 itemRenderer;
        private final class_759 heldItemRenderer;
        private final class_5599 modelLoader;
        private final class_1092 modelManager;

        public class_5618(class_898 renderDispatcher, class_918 itemRenderer, class_759 heldItemRenderer, class_5599 modelLoader, class_1092 modelManager) {
            this.renderDispatcher = renderDispatcher;
            this.itemRenderer = itemRenderer;
            this.heldItemRenderer = heldItemRenderer;
            this.modelLoader = modelLoader;
            this.modelManager = modelManager;
        }

        public class_898 method_32166() {
            return renderDispatcher;
        }

        public class_630 method_32167(class_5601 layer) {
            return modelLoader.method_32072(layer);
        }

        public class_918 method_32168() {
            return itemRenderer;
        }

        public class_759 method_43338() {
            return heldItemRenderer;
        }

        public class_1092 method_48481() {
            return modelManager;
        }

        /** Host: the model loader parts are baked from. */
        public class_5599 modelLoader() {
            return modelLoader;
        }
    }
}
