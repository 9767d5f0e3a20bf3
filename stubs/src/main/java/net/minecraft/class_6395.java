package net.minecraft;

/** Stand-in for Minecraft's client/item/ClampedModelPredicateProvider. */
@FunctionalInterface public interface class_6395 {
    float unclampedCall(class_1799 stack, class_638 world, class_1309 entity, int seed);
}
