package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/feature/ArmorFeatureRenderer. */
public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
}
