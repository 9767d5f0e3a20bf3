package net.minecraft;

/** Stand-in for Minecraft's client/item/ClampedModelPredicateProvider: a model property whose value is clamped to 0..1. */
@FunctionalInterface public interface class_6395 {
    float unclampedCall(class_1799 stack, class_638 world, class_1309 entity, int seed);

    /** Host: the clamped value, as the model override reads it. */
    default float call(class_1799 stack, class_638 world, class_1309 entity, int seed) {
        return class_3532.method_15363(unclampedCall(stack, world, entity, seed), 0.0F, 1.0F);
    }
}
