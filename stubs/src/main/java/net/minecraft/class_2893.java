package net.minecraft;

/** Stand-in for Minecraft's world/gen/GenerationStep. */
public class class_2893 {

    /** Stand-in for Minecraft's world/gen/GenerationStep$Carver. */
    public enum class_2894 {
        field_13169, field_13166;
    }
}
