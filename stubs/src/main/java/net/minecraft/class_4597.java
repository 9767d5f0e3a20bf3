package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's client/render/VertexConsumerProvider: hands out a vertex consumer per render layer. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /**
     * Stand-in for Minecraft's client/render/VertexConsumerProvider$Immediate: keeps the vertices given per layer
     * (x, y, z, red, green, blue, alpha) until draw; the last drawn batch of each layer stays readable.
     */
    public static class class_4598 implements class_4597 {
        private final Map<class_1921, Buffer> pending = new LinkedHashMap<>();
        private final Map<class_1921, List<float[]>> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return pending.computeIfAbsent(layer, l -> new Buffer());
        }

        public void method_22993() {
            pending.forEach((layer, buffer) -> drawn.put(layer, buffer.vertices));
            pending.clear();
        }

        public void method_22994(class_1921 layer) {
            Buffer buffer = pending.remove(layer);
            if (buffer != null) {
                drawn.put(layer, buffer.vertices);
            }
        }

        /** Host: vertices given for the layer and not drawn yet. */
        public List<float[]> pending(class_1921 layer) {
            Buffer buffer = pending.get(layer);
            return buffer == null ? List.of() : buffer.vertices;
        }

        /** Host: the vertices of the layer's last draw. */
        public List<float[]> drawn(class_1921 layer) {
            return drawn.getOrDefault(layer, List.of());
        }

        /** Host: a consumer that records each vertex's position and colour and ignores the other attributes. */
        public static final class Buffer implements class_4588 {
            public final List<float[]> vertices = new ArrayList<>();

            @Override
            public class_4588 method_22912(float x, float y, float z) {
                vertices.add(new float[] {x, y, z, 255, 255, 255, 255});
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                float[] vertex = vertices.getLast();
                vertex[3] = red;
                vertex[4] = green;
                vertex[5] = blue;
                vertex[6] = alpha;
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                return this;
            }

            @Override
            public class_4588 method_60796(int u, int v) {
                return this;
            }

            @Override
            public class_4588 method_22921(int u, int v) {
                return this;
            }

            @Override
            public class_4588 method_22914(float x, float y, float z) {
                return this;
            }
        }
    }
}
