package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/EntityRendererFactory. */
@FunctionalInterface public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 context);

    /** Stand-in for Minecraft's client/render/entity/EntityRendererFactory$Context. */
    public static class class_5618 {
        public class_898 method_32166() { return null; }
        public class_630 method_32167(class_5601 arg0) { return null; }
        public class_918 method_32168() { return null; }
        public class_759 method_43338() { return null; }
        public class_1092 method_48481() { return null; }
    }
}
