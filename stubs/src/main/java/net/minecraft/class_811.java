package net.minecraft;

/** Stand-in for Minecraft's client/render/model/json/ModelTransformationMode. */
public enum class_811 {
    field_4319;
}
