package net.minecraft;

/** Stand-in for Minecraft's item/ToolItem: an item made of a tool material, damageable by its durability. */
public class class_1831 extends class_1792 {
    private final class_1832 material;

    public class_1831(class_1832 material, class_1792.class_1793 settings) {
        super(withDurability(material, settings));
        this.material = material;
    }

    private static class_1792.class_1793 withDurability(class_1832 material, class_1792.class_1793 settings) {
        return settings.components.containsKey(class_9334.field_50072) ? settings : settings.method_7895(material.method_8025());
    }

    public class_1832 method_8022() {
        return material;
    }

    public int method_7837() {
        return material.method_8026();
    }

    public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return material.method_8023().method_8093(ingredient);
    }
}
