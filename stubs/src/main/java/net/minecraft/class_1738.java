package net.minecraft;

/** Stand-in for Minecraft's item/ArmorItem: an item worn in one armor slot, made of an armor material. */
public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;
    private final class_1738.class_8051 type;

    /**
     * Unlike Minecraft, no armor, toughness or knockback attribute modifiers are built from the
     * material, and use is not overridden, so right-clicking does not equip the piece.
     */
    public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.type = type;
    }

    public class_1738.class_8051 method_48398() {
        return type;
    }

    public class_6880<class_1741> method_7686() {
        return material;
    }

    public class_1304 method_7685() {
        return type.method_48399();
    }

    public int method_7687() {
        return material.comp_349().defense().getOrDefault(type, 0);
    }

    public float method_26353() {
        return material.comp_349().toughness();
    }

    public int method_7837() {
        return material.comp_349().enchantability();
    }

    public class_6880<class_3414> method_31570() {
        return material.comp_349().equipSound();
    }

    /** Stand-in for Minecraft's item/ArmorItem$Type (the wolf-armor BODY type is left out). */
    public enum class_8051 {
        field_41934(11, "helmet"), field_41935(16, "chestplate"), field_41936(15, "leggings"), field_41937(13, "boots");

        private final int baseMaxDamage;
        private final String name;

        class_8051(int baseMaxDamage, String name) {
            this.baseMaxDamage = baseMaxDamage;
            this.name = name;
        }

        public class_1304 method_48399() {
            return switch (this) {
                case field_41934 -> class_1304.field_6169;
                case field_41935 -> class_1304.field_6174;
                case field_41936 -> class_1304.field_6172;
                case field_41937 -> class_1304.field_6166;
            };
        }

        public int method_56690(int multiplier) {
            return baseMaxDamage * multiplier;
        }

        public String method_48400() {
            return name;
        }
    }
}
