package net.minecraft;

/** Stand-in for Minecraft's entity/attribute/EntityAttributeModifier (id, value, operation). */
public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {

    /** Stand-in for Minecraft's entity/attribute/EntityAttributeModifier$Operation (ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL). */
    public enum class_1323 {
        field_6328, field_6330, field_6331;
    }
}
