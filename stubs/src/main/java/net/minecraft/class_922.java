package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/LivingEntityRenderer. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    public boolean method_4046(class_3887 arg0) { return false; }
}
