package net.minecraft;

import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's item/Items: the vanilla items the mod uses, registered under their vanilla ids. */
public class class_1802 {
    /**
     * Protection, enchantability and durability multipliers match Minecraft, but unlike it every
     * material here shares one equip sound and one repair-ingredient supplier and has a single
     * undyeable layer, where leather's first layer is dyeable.
     */
    private static final class_6880<class_1741> LEATHER = armorMaterial(1, 2, 3, 1, 15, "leather");
    private static final class_6880<class_1741> CHAIN = armorMaterial(1, 4, 5, 2, 12, "chainmail");
    private static final class_6880<class_1741> IRON = armorMaterial(2, 5, 6, 2, 9, "iron");
    private static final class_6880<class_1741> GOLD = armorMaterial(1, 3, 5, 2, 25, "gold");

    /**
     * Unlike Minecraft, air and most entries below are plain items, so shears, bow, fishing rod,
     * shield, saddle, lead and the books lack their special behavior, and carrot, potato,
     * beetroot, cod and salmon carry no food component.
     */
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27022 = register("copper_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8529 = register("book", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8674 = register("writable_book", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8107 = register("arrow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8175 = register("saddle", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8868 = register("shears", new class_1792(new class_1792.class_1793().method_7895(238)));
    public static final class_1792 field_8719 = register("lead", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8378 = register("fishing_rod", new class_1792(new class_1792.class_1793().method_7895(64)));
    public static final class_1792 field_8102 = register("bow", new class_1792(new class_1792.class_1793().method_7895(384)));
    public static final class_1792 field_8255 = register("shield", new class_1792(new class_1792.class_1793().method_7895(336)));
    public static final class_1792 field_8528 = register("stone_sword", sword(class_1834.field_8927));
    public static final class_1792 field_8371 = register("iron_sword", sword(class_1834.field_8923));
    public static final class_1792 field_8267 = register("leather_helmet", armor(LEATHER, class_1738.class_8051.field_41934, 5));
    public static final class_1792 field_8577 = register("leather_chestplate", armor(LEATHER, class_1738.class_8051.field_41935, 5));
    public static final class_1792 field_8570 = register("leather_leggings", armor(LEATHER, class_1738.class_8051.field_41936, 5));
    public static final class_1792 field_8370 = register("leather_boots", armor(LEATHER, class_1738.class_8051.field_41937, 5));
    public static final class_1792 field_8283 = register("chainmail_helmet", armor(CHAIN, class_1738.class_8051.field_41934, 15));
    public static final class_1792 field_8873 = register("chainmail_chestplate", armor(CHAIN, class_1738.class_8051.field_41935, 15));
    public static final class_1792 field_8218 = register("chainmail_leggings", armor(CHAIN, class_1738.class_8051.field_41936, 15));
    public static final class_1792 field_8313 = register("chainmail_boots", armor(CHAIN, class_1738.class_8051.field_41937, 15));
    public static final class_1792 field_8743 = register("iron_helmet", armor(IRON, class_1738.class_8051.field_41934, 15));
    public static final class_1792 field_8523 = register("iron_chestplate", armor(IRON, class_1738.class_8051.field_41935, 15));
    public static final class_1792 field_8396 = register("iron_leggings", armor(IRON, class_1738.class_8051.field_41936, 15));
    public static final class_1792 field_8660 = register("iron_boots", armor(IRON, class_1738.class_8051.field_41937, 15));
    public static final class_1792 field_8862 = register("golden_helmet", armor(GOLD, class_1738.class_8051.field_41934, 7));
    public static final class_1792 field_8861 = register("wheat", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8179 = register("carrot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8567 = register("potato", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8186 = register("beetroot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8429 = register("cod", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8209 = register("salmon", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8713 = register("coal", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8745 = register("leather", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8600 = register("stick", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8062 = register("stone_axe", new class_1743(class_1834.field_8927,
        new class_1792.class_1793().method_57348(class_1743.method_57346(class_1834.field_8927, 7.0F, -3.2F))));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }

    private static class_1792 sword(class_1834 material) {
        return new class_1829(material, new class_1792.class_1793().method_57348(class_1829.method_57394(material, 3, -2.4F)));
    }

    private static class_1792 armor(class_6880<class_1741> material, class_1738.class_8051 type, int durabilityMultiplier) {
        return new class_1738(material, type, new class_1792.class_1793().method_7895(type.method_56690(durabilityMultiplier)));
    }

    private static class_6880<class_1741> armorMaterial(int boots, int leggings, int chestplate, int helmet, int enchantability, String name) {
        return class_6880.method_40223(new class_1741(
            Map.of(class_1738.class_8051.field_41937, boots, class_1738.class_8051.field_41936, leggings,
                class_1738.class_8051.field_41935, chestplate, class_1738.class_8051.field_41934, helmet),
            enchantability, class_3417.field_14862, () -> class_1856.field_9017,
            List.of(new class_1741.class_9196(class_2960.method_60656(name))), 0.0F, 0.0F));
    }
}
