package net.minecraft;

/** Stand-in for Minecraft's enchantment/Enchantment (a record since 1.21; only its name and top level here, yarn names). */
public record class_1887(class_2561 description, int maxLevel) {
}
