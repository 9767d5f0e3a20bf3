package trep.got.registry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Armor materials of the house sets, copper and steel, registered as agob:NAME when the class
 * initializes; their layer textures are agob:textures/models/armor/NAME_layer_1 and _layer_2.
 * Repair items are read lazily, because GotItems builds its armor from these fields.
 */
public final class GotArmorMaterials {
    /**
     * Static fields initialize in order, so each material is registered when the class first
     * loads; the supplier reads the plate only when repair is checked.
     */
    public static final class_6880<class_1741> LANNISTER = house("lannister", () -> GotItems.LANNISTER_PLATE);
    public static final class_6880<class_1741> MARTELL = house("martell", () -> GotItems.MARTELL_PLATE);
    public static final class_6880<class_1741> ARRYN = house("arryn", () -> GotItems.ARRYN_PLATE);
    public static final class_6880<class_1741> BARATHEON = house("baratheon", () -> GotItems.BARATHEON_PLATE);
    public static final class_6880<class_1741> PYKE = house("pyke", () -> GotItems.PYKE_PLATE);
    public static final class_6880<class_1741> TYRELL = house("tyrell", () -> GotItems.TYRELL_PLATE);
    public static final class_6880<class_1741> DRAGONSTONE = house("dragonstone", () -> GotItems.DRAGONSTONE_PLATE);
    public static final class_6880<class_1741> TULLY = house("tully", () -> GotItems.TULLY_PLATE);
    public static final class_6880<class_1741> STARK = house("stark", () -> GotItems.STARK_PLATE);
    /** Between leather and iron. */
    public static final class_6880<class_1741> COPPER = register("copper", 1, 4, 3, 1, 12, 0.0F, () -> class_1802.field_27022);
    /** Between iron and diamond. */
    public static final class_6880<class_1741> STEEL = register("steel", 3, 7, 6, 2, 10, 1.0F, () -> GotItems.STEEL_INGOT);

    private GotArmorMaterials() {
    }

    /**
     * Calling it forces class loading; further calls do nothing because static init runs once.
     */
    public static void initialize() {
        // Class loading registers the materials.
    }

    /** House armor protects like iron with some toughness and is mended with its house plate. */
    private static class_6880<class_1741> house(String name, Supplier<class_1792> repairItem) {
        // Defense 2, 6, 5 and 2, 15 for a full set, against 9 for copper and 18 for steel.
        return register(name, 2, 6, 5, 2, 12, 1.0F, repairItem);
    }

    private static class_6880<class_1741> register(String name, int helmet, int chestplate, int leggings, int boots,
            int enchantability, float toughness, Supplier<class_1792> repairItem) {
        // One entry per armor piece, filled from the four defense arguments in parameter order.
        Map<class_1738.class_8051, Integer> defense = new EnumMap<>(class_1738.class_8051.class);
        defense.put(class_1738.class_8051.field_41934, helmet);
        defense.put(class_1738.class_8051.field_41935, chestplate);
        defense.put(class_1738.class_8051.field_41936, leggings);
        defense.put(class_1738.class_8051.field_41937, boots);
        // One id names both the registry entry and the armor layer texture.
        class_2960 id = class_2960.method_60655("agob", name);
        // The repair ingredient is built lazily through the supplier, after GotItems exists; the
        // last argument gives no knockback resistance.
        return class_2378.method_47985(class_7923.field_48977, id, new class_1741(
            defense,
            enchantability,
            class_3417.field_14862,
            () -> class_1856.method_8091(repairItem.get()),
            List.of(new class_1741.class_9196(id)),
            toughness,
            0.0F
        ));
    }
}
