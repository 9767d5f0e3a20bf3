package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for Minecraft's item/ArmorMaterial (a record since 1.20.5). Component names are the yarn
 * names, not intermediary ones.
 */
public record class_1741(
    Map<class_1738.class_8051, Integer> defense,
    int enchantability,
    class_6880<class_3414> equipSound,
    Supplier<class_1856> repairIngredient,
    List<class_1741.class_9196> layers,
    float toughness,
    float knockbackResistance
) {
    /** Stand-in for Minecraft's item/ArmorMaterial$Layer: one texture layer of the worn armor. */
    public record class_9196(class_2960 id, String suffix, boolean dyeable) {
        public class_9196(class_2960 id) {
            this(id, "", false);
        }
    }
}
