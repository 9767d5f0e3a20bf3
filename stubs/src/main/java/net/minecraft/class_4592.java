package net.minecraft;

import java.util.function.Function;

/** Stand-in for Minecraft's client/render/entity/model/AnimalModel: a model drawn as head parts and body parts. */
public abstract class class_4592<E extends class_1297> extends class_583<E> {
    protected class_4592() {
        super();
    }

    protected class_4592(Function<class_2960, class_1921> layerFactory) {
        super(layerFactory);
    }

    protected abstract Iterable<class_630> method_22946();

    protected abstract Iterable<class_630> method_22948();

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        // No baby-model scaling or offsets here, unlike Minecraft when the model is a child.
        method_22946().forEach(part -> part.method_22699(matrices, vertices, light, overlay, color));
        method_22948().forEach(part -> part.method_22699(matrices, vertices, light, overlay, color));
    }
}
