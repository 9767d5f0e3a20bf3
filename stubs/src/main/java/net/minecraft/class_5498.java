package net.minecraft;

/** Stand-in for Minecraft's client/option/Perspective: first person, third person back, third person front. */
public enum class_5498 {
    field_26664, field_26665, field_26666;
}
