package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

/** Stand-in for Minecraft's client/render/item/ItemRenderer: draws nothing, records each stack rendered with its mode and pose. */
public class class_918 {
    /** Host: the latest renders (at most 1024, oldest dropped). */
    public final List<Rendered> rendered = new ArrayList<>();

    public void method_23178(class_1799 stack, class_811 transformationMode, int light, int overlay, class_4587 matrices,
                             class_4597 vertexConsumers, class_1937 world, int seed) {
        if (!stack.method_7960()) {
            if (rendered.size() == 1024) {
                rendered.removeFirst();
            }
            rendered.add(new Rendered(stack.method_7972(), transformationMode, new Matrix4f(matrices.method_23760().method_23761())));
        }
    }

    /** Host: one item render. */
    public record Rendered(class_1799 stack, class_811 mode, Matrix4f pose) {
    }
}
