package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/model/ModelWithHead. */
public interface class_3881 {
    class_630 method_2838();
}
