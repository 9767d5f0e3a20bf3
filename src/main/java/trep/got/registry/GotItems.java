/*
 * Builds a set of items and registers each one while the class loads, then sorts most of them into
 * three class_7706 groups through Fabric ItemGroupEvents callbacks. Each public static field is
 * constructed and passed through register, which binds it to an id in the agob namespace. Because
 * Java runs static initializers top to bottom, later fields can read earlier ones, such as the two
 * private materials. Spears are built by createSpear, which keeps five constructor arguments fixed
 * and takes the other four from per-material tables that match by object identity. initialize only
 * attaches the group callbacks. isVariantShield and spearForTier give other code fixed lookups
 * over the registered fields.
 */
package trep.got.registry;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1738;
import net.minecraft.class_1743;
import net.minecraft.class_1745;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1798;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_1834;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import trep.got.item.BlacksmithHammerItem;
import trep.got.item.CartItem;
import trep.got.item.GuidebookItem;
import trep.got.item.JournalItem;
import trep.got.item.SealedLetterItem;
import trep.got.item.ShipItem;
import trep.got.item.ShipmentItem;
import trep.got.item.SpearItem;
import trep.got.item.TentItem;
import trep.got.item.VariantShieldItem;
import trep.got.item.WorldMapItem;

/**
 * Holds only static state and has a private constructor, so no instance is ever made. All
 * registration happens during static initialization, triggered by the first access to the class.
 */
public final class GotItems {
    /**
     * Anonymous class_1832 shared by the copper sword, copper tools and COPPER_SPEAR. The spear
     * tables below compare materials with ==, so this exact instance must be passed. A new
     * instance with identical values would fall through to each table's final return.
     */
    private static final class_1832 COPPER_TOOL_MATERIAL = new class_1832() {
        @Override
        public int method_8025() {
            return 190;
        }

        @Override
        public float method_8027() {
            return 5.0F;
        }

        @Override
        public float method_8028() {
            return 1.0F;
        }

        @Override
        public class_6862<class_2248> method_58419() {
            // Returns block tag field_49928, where the steel material returns field_49927. Apart
            // from the numbers and the ingredient, this tag is the only difference between the two
            // materials.
            return class_3481.field_49928;
        }

        @Override
        public int method_8026() {
            return 13;
        }

        @Override
        public class_1856 method_8023() {
            // The class_1856 is built anew from class_1802.field_27022 on every call rather than
            // being stored in a field.
            return class_1856.method_8091(class_1802.field_27022);
        }
    };

    /**
     * Steel counterpart of the copper material. STEEL_SPEAR, the steel sword and the four steel
     * tools all share this one object, and the spear tables match it by identity.
     */
    private static final class_1832 STEEL_TOOL_MATERIAL = new class_1832() {
        @Override
        public int method_8025() {
            return 1561;
        }

        @Override
        public float method_8027() {
            return 8.0F;
        }

        @Override
        public float method_8028() {
            return 3.0F;
        }

        @Override
        public class_6862<class_2248> method_58419() {
            return class_3481.field_49927;
        }

        @Override
        public int method_8026() {
            return 10;
        }

        @Override
        public class_1856 method_8023() {
            // STEEL_INGOT is read when this method runs, not when the material is created. The
            // anonymous method body may legally refer to a field declared further down. A call
            // made before STEEL_INGOT is assigned during static setup would see null. A call made
            // after class loading sees the registered ingot.
            return class_1856.method_8091(STEEL_INGOT);
        }
    };

    /**
     * Every armor field follows this shape: a GotArmorMaterials constant, one of the four
     * class_1738.class_8051 constants, and settings with method_7889(1). The constants field_41934
     * through field_41937 are used with the helmet, chestplate, leggings and boots ids, in that
     * order, in every set. Reading GotArmorMaterials.LANNISTER here initializes that class while
     * GotItems is still loading.
     */
    public static final class_1738 LANNISTER_HELMET = register(
        "lannister_helmet",
        new class_1738(GotArmorMaterials.LANNISTER, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 LANNISTER_CHESTPLATE = register(
        "lannister_chestplate",
        new class_1738(
            GotArmorMaterials.LANNISTER,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 LANNISTER_LEGGINGS = register(
        "lannister_leggings",
        new class_1738(
            GotArmorMaterials.LANNISTER,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 LANNISTER_BOOTS = register(
        "lannister_boots",
        new class_1738(GotArmorMaterials.LANNISTER, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    /**
     * Plate items keep bare default settings with no method_7889 call, unlike the armor pieces. No
     * initializer reads ARRYN_PLATE, so its position ahead of the Arryn armor only changes when it
     * is registered.
     */
    public static final class_1792 LANNISTER_PLATE = register(
        "lannister_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1792 ARRYN_PLATE = register(
        "arryn_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1738 MARTELL_HELMET = register(
        "martell_helmet",
        new class_1738(GotArmorMaterials.MARTELL, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 MARTELL_CHESTPLATE = register(
        "martell_chestplate",
        new class_1738(
            GotArmorMaterials.MARTELL,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 MARTELL_LEGGINGS = register(
        "martell_leggings",
        new class_1738(
            GotArmorMaterials.MARTELL,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 MARTELL_BOOTS = register(
        "martell_boots",
        new class_1738(GotArmorMaterials.MARTELL, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 MARTELL_PLATE = register(
        "martell_plate",
        new class_1792(new class_1792.class_1793())
    );
    /**
     * Same four-piece pattern as the other sets; between sets only the GotArmorMaterials constant
     * and the id prefix change.
     */
    public static final class_1738 ARRYN_HELMET = register(
        "arryn_helmet",
        new class_1738(GotArmorMaterials.ARRYN, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 ARRYN_CHESTPLATE = register(
        "arryn_chestplate",
        new class_1738(
            GotArmorMaterials.ARRYN,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 ARRYN_LEGGINGS = register(
        "arryn_leggings",
        new class_1738(
            GotArmorMaterials.ARRYN,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 ARRYN_BOOTS = register(
        "arryn_boots",
        new class_1738(GotArmorMaterials.ARRYN, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 BARATHEON_HELMET = register(
        "baratheon_helmet",
        new class_1738(
            GotArmorMaterials.BARATHEON,
            class_1738.class_8051.field_41934,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 BARATHEON_CHESTPLATE = register(
        "baratheon_chestplate",
        new class_1738(
            GotArmorMaterials.BARATHEON,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 BARATHEON_LEGGINGS = register(
        "baratheon_leggings",
        new class_1738(
            GotArmorMaterials.BARATHEON,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 BARATHEON_BOOTS = register(
        "baratheon_boots",
        new class_1738(
            GotArmorMaterials.BARATHEON,
            class_1738.class_8051.field_41937,
            new class_1792.class_1793().method_7889(1)
        )
    );

    public static final class_1792 BARATHEON_PLATE = register(
        "baratheon_plate",
        new class_1792(new class_1792.class_1793())
    );
    /**
     * The Pyke set uses GotArmorMaterials.PYKE. The matching banner pattern further down uses the
     * greyjoy key instead, so no pyke_banner_pattern id exists.
     */
    public static final class_1738 PYKE_HELMET = register(
        "pyke_helmet",
        new class_1738(GotArmorMaterials.PYKE, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 PYKE_CHESTPLATE = register(
        "pyke_chestplate",
        new class_1738(GotArmorMaterials.PYKE, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 PYKE_LEGGINGS = register(
        "pyke_leggings",
        new class_1738(GotArmorMaterials.PYKE, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 PYKE_BOOTS = register(
        "pyke_boots",
        new class_1738(GotArmorMaterials.PYKE, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 PYKE_PLATE = register(
        "pyke_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1738 TYRELL_HELMET = register(
        "tyrell_helmet",
        new class_1738(GotArmorMaterials.TYRELL, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 TYRELL_CHESTPLATE = register(
        "tyrell_chestplate",
        new class_1738(
            GotArmorMaterials.TYRELL,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 TYRELL_LEGGINGS = register(
        "tyrell_leggings",
        new class_1738(
            GotArmorMaterials.TYRELL,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 TYRELL_BOOTS = register(
        "tyrell_boots",
        new class_1738(GotArmorMaterials.TYRELL, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 TYRELL_PLATE = register(
        "tyrell_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1738 DRAGONSTONE_HELMET = register(
        "dragonstone_helmet",
        new class_1738(
            GotArmorMaterials.DRAGONSTONE,
            class_1738.class_8051.field_41934,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 DRAGONSTONE_CHESTPLATE = register(
        "dragonstone_chestplate",
        new class_1738(
            GotArmorMaterials.DRAGONSTONE,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 DRAGONSTONE_LEGGINGS = register(
        "dragonstone_leggings",
        new class_1738(
            GotArmorMaterials.DRAGONSTONE,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 DRAGONSTONE_BOOTS = register(
        "dragonstone_boots",
        new class_1738(
            GotArmorMaterials.DRAGONSTONE,
            class_1738.class_8051.field_41937,
            new class_1792.class_1793().method_7889(1)
        )
    );

    public static final class_1792 DRAGONSTONE_PLATE = register(
        "dragonstone_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1738 TULLY_HELMET = register(
        "tully_helmet",
        new class_1738(GotArmorMaterials.TULLY, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 TULLY_CHESTPLATE = register(
        "tully_chestplate",
        new class_1738(GotArmorMaterials.TULLY, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 TULLY_LEGGINGS = register(
        "tully_leggings",
        new class_1738(GotArmorMaterials.TULLY, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 TULLY_BOOTS = register(
        "tully_boots",
        new class_1738(GotArmorMaterials.TULLY, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 TULLY_PLATE = register(
        "tully_plate",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1738 STARK_HELMET = register(
        "stark_helmet",
        new class_1738(GotArmorMaterials.STARK, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STARK_CHESTPLATE = register(
        "stark_chestplate",
        new class_1738(GotArmorMaterials.STARK, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STARK_LEGGINGS = register(
        "stark_leggings",
        new class_1738(GotArmorMaterials.STARK, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STARK_BOOTS = register(
        "stark_boots",
        new class_1738(GotArmorMaterials.STARK, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1792 STARK_PLATE = register(
        "stark_plate",
        new class_1792(new class_1792.class_1793())
    );
    /**
     * Spears go through createSpear, which picks swing, charge and dismount numbers by material
     * identity. The vanilla class_1834 constants are compared with == just like the two private
     * materials.
     */
    public static final class_1792 WOODEN_SPEAR = register(
        "wooden_spear",
        createSpear(class_1834.field_8922, false)
    );
    public static final class_1792 STONE_SPEAR = register(
        "stone_spear",
        createSpear(class_1834.field_8927, false)
    );
    /**
     * Must stay below COPPER_TOOL_MATERIAL. Java rejects a simple-name read of a later static
     * field inside a static initializer, so swapping the two declarations would fail to compile.
     */
    public static final class_1792 COPPER_SPEAR = register(
        "copper_spear",
        createSpear(COPPER_TOOL_MATERIAL, false)
    );
    public static final class_1792 COPPER_NUGGET = register(
        "copper_nugget",
        new class_1792(new class_1792.class_1793())
    );
    public static final class_1792 STEEL_LUMP = register("steel_lump", new class_1792(new class_1792.class_1793()));
    /**
     * The steel material's method_8023 reads this field each time it runs, so the ingot must be
     * registered before that method is first called.
     */
    public static final class_1792 STEEL_INGOT = register("steel_ingot", new class_1792(new class_1792.class_1793()));
    /**
     * The field is named STEEL_PLATE but the registered path is plate_steel. Anything that looks
     * the item up by id must use that spelling.
     */
    public static final class_1792 STEEL_PLATE = register("plate_steel", new class_1792(new class_1792.class_1793()));
    /**
     * Copper armor draws on GotArmorMaterials.COPPER, an object separate from COPPER_TOOL_MATERIAL
     * used by the copper weapons and tools.
     */
    public static final class_1738 COPPER_HELMET = register(
        "copper_helmet",
        new class_1738(GotArmorMaterials.COPPER, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 COPPER_CHESTPLATE = register(
        "copper_chestplate",
        new class_1738(
            GotArmorMaterials.COPPER,
            class_1738.class_8051.field_41935,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 COPPER_LEGGINGS = register(
        "copper_leggings",
        new class_1738(
            GotArmorMaterials.COPPER,
            class_1738.class_8051.field_41936,
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1738 COPPER_BOOTS = register(
        "copper_boots",
        new class_1738(GotArmorMaterials.COPPER, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );

    public static final class_1738 STEEL_HELMET = register(
        "steel_helmet",
        new class_1738(GotArmorMaterials.STEEL, class_1738.class_8051.field_41934, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STEEL_CHESTPLATE = register(
        "steel_chestplate",
        new class_1738(GotArmorMaterials.STEEL, class_1738.class_8051.field_41935, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STEEL_LEGGINGS = register(
        "steel_leggings",
        new class_1738(GotArmorMaterials.STEEL, class_1738.class_8051.field_41936, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1738 STEEL_BOOTS = register(
        "steel_boots",
        new class_1738(GotArmorMaterials.STEEL, class_1738.class_8051.field_41937, new class_1792.class_1793().method_7889(1))
    );
    /**
     * Swords get attribute modifiers from class_1829.method_57394, which takes an int and a float.
     * The tools use method_57346, which takes two floats. The same material object goes into both
     * the constructor and the modifier builder, so a material change must be made in both places.
     */
    public static final class_1792 COPPER_SWORD = register(
        "copper_sword",
        new class_1829(
            COPPER_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1829.method_57394(COPPER_TOOL_MATERIAL, 3, -2.4F)
            )
        )
    );
    public static final class_1792 COPPER_PICKAXE = register(
        "copper_pickaxe",
        new class_1810(
            COPPER_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1810.method_57346(COPPER_TOOL_MATERIAL, 1.0F, -2.8F)
            )
        )
    );
    /**
     * The copper axe passes 7.0F and -3.2F, while the steel axe passes 5.0F and -3.0F. The pairs
     * are written inline for each field and not shared, so each tool must be edited on its own.
     */
    public static final class_1792 COPPER_AXE = register(
        "copper_axe",
        new class_1743(
            COPPER_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1743.method_57346(COPPER_TOOL_MATERIAL, 7.0F, -3.2F)
            )
        )
    );
    public static final class_1792 COPPER_SHOVEL = register(
        "copper_shovel",
        new class_1821(
            COPPER_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1821.method_57346(COPPER_TOOL_MATERIAL, 1.5F, -3.0F)
            )
        )
    );
    public static final class_1792 COPPER_HOE = register(
        "copper_hoe",
        new class_1794(
            COPPER_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1794.method_57346(COPPER_TOOL_MATERIAL, -1.0F, -2.0F)
            )
        )
    );
    /**
     * The steel sword repeats the copper sword's 3 and -2.4F exactly, so the two swords differ
     * only in their material.
     */
    public static final class_1792 STEEL_SWORD = register(
        "steel_sword",
        new class_1829(
            STEEL_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1829.method_57394(STEEL_TOOL_MATERIAL, 3, -2.4F)
            )
        )
    );
    public static final class_1792 STEEL_PICKAXE = register(
        "steel_pickaxe",
        new class_1810(
            STEEL_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1810.method_57346(STEEL_TOOL_MATERIAL, 1.0F, -2.8F)
            )
        )
    );
    public static final class_1792 STEEL_AXE = register(
        "steel_axe",
        new class_1743(
            STEEL_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1743.method_57346(STEEL_TOOL_MATERIAL, 5.0F, -3.0F)
            )
        )
    );
    public static final class_1792 STEEL_SHOVEL = register(
        "steel_shovel",
        new class_1821(
            STEEL_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1821.method_57346(STEEL_TOOL_MATERIAL, 1.5F, -3.0F)
            )
        )
    );
    /**
     * The steel hoe passes -3.0F and 0.0F, against -1.0F and -2.0F for the copper hoe. The other
     * steel tools reuse the copper numbers except the axe.
     */
    public static final class_1792 STEEL_HOE = register(
        "steel_hoe",
        new class_1794(
            STEEL_TOOL_MATERIAL,
            (new class_1792.class_1793()).method_57348(
                class_1794.method_57346(STEEL_TOOL_MATERIAL, -3.0F, 0.0F)
            )
        )
    );

    /**
     * The golden, iron and diamond spears use class_1834 constants field_8929, field_8923 and
     * field_8930. All three appear in the spear tables, so each gets a listed value rather than
     * the fallback.
     */
    public static final class_1792 GOLDEN_SPEAR = register("golden_spear", createSpear(class_1834.field_8929, false));
    public static final class_1792 IRON_SPEAR = register("iron_spear", createSpear(class_1834.field_8923, false));
    public static final class_1792 DIAMOND_SPEAR = register("diamond_spear", createSpear(class_1834.field_8930, false));
    public static final class_1792 STEEL_SPEAR = register("steel_spear", createSpear(STEEL_TOOL_MATERIAL, false));
    /**
     * This is the only spear built with fireproof true, so only its settings go through
     * method_24359. Its material field_22033 matches no table entry and takes each final return:
     * 1.15F swing, 1.2F charge multiplier and 7.0F dismount speed.
     */
    public static final class_1792 NETHERITE_SPEAR = register("netherite_spear", createSpear(class_1834.field_22033, true));

    /**
     * The three shields share VariantShieldItem and differ only in the method_7895 argument: 384,
     * 420 and 456, rising by 36. isVariantShield names all three by identity, so any new shield
     * must be added there as well.
     */
    public static final class_1792 ROUND_SHIELD = register(
        "round_shield",
        new VariantShieldItem(new class_1792.class_1793().method_7889(1).method_7895(384))
    );
    public static final class_1792 SQUARE_SHIELD = register(
        "square_shield",
        new VariantShieldItem(new class_1792.class_1793().method_7889(1).method_7895(420))
    );
    public static final class_1792 KITE_SHIELD = register(
        "kite_shield",
        new VariantShieldItem(new class_1792.class_1793().method_7889(1).method_7895(456))
    );

    /**
     * Each pattern item takes its tag from GotBannerPatterns.itemTag with a lower-case house key.
     * Seven keys are used, and tyrell and dragonstone are not among them.
     */
    public static final class_1792 ARRYN_BANNER_PATTERN = register(
        "arryn_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("arryn"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 BARATHEON_BANNER_PATTERN = register(
        "baratheon_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("baratheon"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 GREYJOY_BANNER_PATTERN = register(
        "greyjoy_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("greyjoy"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 LANNISTER_BANNER_PATTERN = register(
        "lannister_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("lannister"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 MARTELL_BANNER_PATTERN = register(
        "martell_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("martell"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 STARK_BANNER_PATTERN = register(
        "stark_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("stark"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    public static final class_1792 TULLY_BANNER_PATTERN = register(
        "tully_banner_pattern",
        new class_1745(
            GotBannerPatterns.itemTag("tully"),
            new class_1792.class_1793().method_7889(1)
        )
    );
    /**
     * The hammer is the only item here that chains three settings calls: method_7889(1),
     * method_7895(100) and method_57348. The modifiers passed to method_57348 come from
     * BlacksmithHammerItem.createAttributeModifiers.
     */
    public static final class_1792 BLACKSMITH_HAMMER = register(
        "blacksmith_hammer",
        new BlacksmithHammerItem(new class_1792.class_1793().method_7889(1).method_7895(100).method_57348(BlacksmithHammerItem.createAttributeModifiers()))
    );
    public static final class_1792 WORLD_MAP = register(
        "world_map",
        new WorldMapItem(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 JOURNAL = register(
        "journal",
        new JournalItem(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 GUIDEBOOK = register(
        "guidebook",
        new GuidebookItem(new class_1792.class_1793().method_7889(1))
    );
    /**
     * The tent is the only item given method_7889(16). Every other item either passes 1 or keeps
     * default settings.
     */
    public static final class_1792 TENT = register(
        "tent",
        new TentItem(new class_1792.class_1793().method_7889(16))
    );
    public static final class_1792 CART = register(
        "cart",
        new CartItem(new class_1792.class_1793().method_7889(1))
    );
    /**
     * Ship, galley and longship share ShipItem and differ only in the GotEntities constant.
     * Reading those constants initializes GotEntities during GotItems's own static setup.
     */
    public static final class_1792 SHIP = register(
        "ship",
        new ShipItem(GotEntities.SHIP, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 GALLEY = register(
        "galley",
        new ShipItem(GotEntities.GALLEY, new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 LONGSHIP = register(
        "longship",
        new ShipItem(GotEntities.LONGSHIP, new class_1792.class_1793().method_7889(1))
    );

    /**
     * The three quest markers, SHIPMENT_ITEM and SEALED_LETTER are registered, but initialize adds
     * none of them to a group.
     */
    public static final class_1792 QUEST_MARKER_ONE = register(
        "quest_marker_one",
        new class_1792(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 QUEST_MARKER_TWO = register(
        "quest_marker_two",
        new class_1792(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 QUEST_MARKER_THREE = register(
        "quest_marker_three",
        new class_1792(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 SHIPMENT_ITEM = register(
        "shipment_item",
        new ShipmentItem(new class_1792.class_1793().method_7889(1))
    );
    public static final class_1792 SEALED_LETTER = register(
        "sealed_letter",
        new SealedLetterItem(new class_1792.class_1793().method_7889(1))
    );
    /**
     * Reading GotBlocks.FLAX_CROP initializes GotBlocks, if it has not been initialized yet,
     * before this field is assigned.
     */
    public static final class_1792 FLAX_SEEDS = register(
        "flax_seeds",
        new class_1798(GotBlocks.FLAX_CROP, new class_1792.class_1793())
    );
    public static final class_1792 FLAX_BUNDLE = register(
        "flax_bundle",
        new class_1792(new class_1792.class_1793())
    );

    private GotItems() {
    }

    /**
     * Calling this static method triggers static initialization first, so every field above is
     * built and registered before the body runs. The body only attaches three group callbacks.
     * Each extra call would attach another copy of every callback, so it is meant to run once.
     */
    public static void initialize() {
        // GotArmorMaterials is already initialized at this point, because the armor fields read
        // its constants during static setup. This line only runs its initialize method afterwards.
        GotArmorMaterials.initialize();
        // The lambdas run when their event fires, not at this point. Inside each one, items reach
        // method_45421 in the written order, so reordering the lines changes the order handed
        // over. This group receives the copper and steel swords and armor, all eight spears, the
        // three shields, and each house's four pieces plus its plate.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            entries.method_45421(COPPER_SWORD);
            entries.method_45421(COPPER_HELMET);
            entries.method_45421(COPPER_CHESTPLATE);
            entries.method_45421(COPPER_LEGGINGS);
            entries.method_45421(COPPER_BOOTS);
            entries.method_45421(STEEL_SWORD);
            entries.method_45421(STEEL_HELMET);
            entries.method_45421(STEEL_CHESTPLATE);
            entries.method_45421(STEEL_LEGGINGS);
            entries.method_45421(STEEL_BOOTS);
            entries.method_45421(WOODEN_SPEAR);
            entries.method_45421(STONE_SPEAR);
            entries.method_45421(COPPER_SPEAR);
            entries.method_45421(GOLDEN_SPEAR);
            entries.method_45421(IRON_SPEAR);
            entries.method_45421(DIAMOND_SPEAR);
            entries.method_45421(STEEL_SPEAR);
            entries.method_45421(NETHERITE_SPEAR);
            entries.method_45421(ROUND_SHIELD);
            entries.method_45421(SQUARE_SHIELD);
            entries.method_45421(KITE_SHIELD);
            entries.method_45421(LANNISTER_HELMET);
            entries.method_45421(LANNISTER_CHESTPLATE);
            entries.method_45421(LANNISTER_LEGGINGS);
            entries.method_45421(LANNISTER_BOOTS);
            entries.method_45421(LANNISTER_PLATE);
            entries.method_45421(ARRYN_HELMET);
            entries.method_45421(ARRYN_CHESTPLATE);
            entries.method_45421(ARRYN_LEGGINGS);
            entries.method_45421(ARRYN_BOOTS);
            entries.method_45421(ARRYN_PLATE);
            entries.method_45421(MARTELL_HELMET);
            entries.method_45421(MARTELL_CHESTPLATE);
            entries.method_45421(MARTELL_LEGGINGS);
            entries.method_45421(MARTELL_BOOTS);
            entries.method_45421(MARTELL_PLATE);
            entries.method_45421(BARATHEON_HELMET);
            entries.method_45421(BARATHEON_CHESTPLATE);
            entries.method_45421(BARATHEON_LEGGINGS);
            entries.method_45421(BARATHEON_BOOTS);
            entries.method_45421(BARATHEON_PLATE);
            entries.method_45421(PYKE_HELMET);
            entries.method_45421(PYKE_CHESTPLATE);
            entries.method_45421(PYKE_LEGGINGS);
            entries.method_45421(PYKE_BOOTS);
            entries.method_45421(PYKE_PLATE);
            entries.method_45421(TYRELL_HELMET);
            entries.method_45421(TYRELL_CHESTPLATE);
            entries.method_45421(TYRELL_LEGGINGS);
            entries.method_45421(TYRELL_BOOTS);
            entries.method_45421(TYRELL_PLATE);
            entries.method_45421(DRAGONSTONE_HELMET);
            entries.method_45421(DRAGONSTONE_CHESTPLATE);
            entries.method_45421(DRAGONSTONE_LEGGINGS);
            entries.method_45421(DRAGONSTONE_BOOTS);
            entries.method_45421(DRAGONSTONE_PLATE);
            entries.method_45421(TULLY_HELMET);
            entries.method_45421(TULLY_CHESTPLATE);
            entries.method_45421(TULLY_LEGGINGS);
            entries.method_45421(TULLY_BOOTS);
            entries.method_45421(TULLY_PLATE);
            entries.method_45421(STARK_HELMET);
            entries.method_45421(STARK_CHESTPLATE);
            entries.method_45421(STARK_LEGGINGS);
            entries.method_45421(STARK_BOOTS);
            entries.method_45421(STARK_PLATE);
        });
        // The second group receives the eight copper and steel tools, the hammer, the map, journal
        // and guidebook, and the tent, cart and three ship items.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.method_45421(COPPER_PICKAXE);
            entries.method_45421(COPPER_AXE);
            entries.method_45421(COPPER_SHOVEL);
            entries.method_45421(COPPER_HOE);
            entries.method_45421(STEEL_PICKAXE);
            entries.method_45421(STEEL_AXE);
            entries.method_45421(STEEL_SHOVEL);
            entries.method_45421(STEEL_HOE);
            entries.method_45421(BLACKSMITH_HAMMER);
            entries.method_45421(WORLD_MAP);
            entries.method_45421(JOURNAL);
            entries.method_45421(GUIDEBOOK);
            entries.method_45421(TENT);
            entries.method_45421(CART);
            entries.method_45421(SHIP);
            entries.method_45421(GALLEY);
            entries.method_45421(LONGSHIP);
        });
        // The third group receives the copper nugget, the three steel pieces, the two flax items
        // and all seven banner patterns.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41062).register(entries -> {
            entries.method_45421(COPPER_NUGGET);
            entries.method_45421(STEEL_LUMP);
            entries.method_45421(STEEL_INGOT);
            entries.method_45421(STEEL_PLATE);
            entries.method_45421(FLAX_SEEDS);
            entries.method_45421(FLAX_BUNDLE);
            entries.method_45421(ARRYN_BANNER_PATTERN);
            entries.method_45421(BARATHEON_BANNER_PATTERN);
            entries.method_45421(GREYJOY_BANNER_PATTERN);
            entries.method_45421(LANNISTER_BANNER_PATTERN);
            entries.method_45421(MARTELL_BANNER_PATTERN);
            entries.method_45421(STARK_BANNER_PATTERN);
            entries.method_45421(TULLY_BANNER_PATTERN);
        });
    }

    /**
     * Builds an id in the agob namespace from path and passes it with the item to
     * class_2378.method_10230 on class_7923.field_41178. The generic T lets each field keep its
     * exact type, for example class_1738 for armor, without a cast. Every call here happens during
     * static initialization, and no path is used twice.
     */
    private static <T extends class_1792> T register(String path, T item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("agob", path), item);
    }

    /**
     * Tier 2 or higher returns IRON_SPEAR, and anything lower, including 0 and negative values,
     * returns STONE_SPEAR. For example, tier 1 gives STONE_SPEAR and tier 7 gives IRON_SPEAR. No
     * other spear can be returned.
     */
    public static class_1792 spearForTier(int tier) {
        return tier >= 2 ? IRON_SPEAR : STONE_SPEAR;
    }

    /**
     * Delegates to the item overload using the item taken from the stack via method_7909.
     */
    public static boolean isVariantShield(class_1799 stack) {
        return isVariantShield(stack.method_7909());
    }

    /**
     * Compares against the three registered shield fields by reference. Any other item returns
     * false, even another VariantShieldItem instance registered elsewhere.
     */
    public static boolean isVariantShield(class_1792 item) {
        return item == ROUND_SHIELD || item == SQUARE_SHIELD || item == KITE_SHIELD;
    }

    /**
     * Five arguments are identical for every spear: 2.0F, 4.5F, 0.25F, 12 and 10. The other four
     * come from the helpers below, each keyed by material identity. For STEEL_TOOL_MATERIAL they
     * yield 1.05F, 1.075F, 4.6F and 7.5F.
     */
    private static SpearItem createSpear(class_1832 material, boolean fireproof) {
        // method_7889(1) applies to every spear, fireproof or not.
        net.minecraft.class_1792.class_1793 settings = new net.minecraft.class_1792.class_1793().method_7889(1);
        // The result of method_24359 is stored back into settings, so the constructor receives
        // whatever that call returns.
        if (fireproof) {
            settings = settings.method_24359();
        }
        return new SpearItem(
            material,
            swingDurationFor(material),
            2.0F,
            4.5F,
            0.25F,
            12,
            10,
            chargeDamageMultiplierFor(material),
            minSpeedForChargeDamage(material),
            minSpeedForDismount(material),
            settings
        );
    }

    /**
     * Checks run top to bottom with ==, and the first match wins. For example, field_8929 and
     * field_8923 both give 0.95F, and STEEL_TOOL_MATERIAL and field_8930 both give 1.05F.
     */
    private static float swingDurationFor(class_1832 material) {
        if (material == class_1834.field_8922) {
            return 0.65F;
        }
        if (material == class_1834.field_8927) {
            return 0.75F;
        }
        if (material == COPPER_TOOL_MATERIAL) {
            return 0.85F;
        }
        if (material == class_1834.field_8929) {
            return 0.95F;
        }
        if (material == class_1834.field_8923) {
            return 0.95F;
        }
        if (material == STEEL_TOOL_MATERIAL) {
            return 1.05F;
        }
        if (material == class_1834.field_8930) {
            return 1.05F;
        }
        // Fallback, reached by field_22033 from NETHERITE_SPEAR and by any material not listed
        // above.
        return 1.15F;
    }

    /**
     * Same identity chain as swingDurationFor. field_8922 and field_8929 both map to 0.7F, and
     * field_8927 and the copper material both map to 0.82F. For IRON_SPEAR's field_8923 the result
     * is 0.95F.
     */
    private static float chargeDamageMultiplierFor(class_1832 material) {
        if (material == class_1834.field_8922) {
            return 0.7F;
        }
        if (material == class_1834.field_8927) {
            return 0.82F;
        }
        if (material == COPPER_TOOL_MATERIAL) {
            return 0.82F;
        }
        if (material == class_1834.field_8929) {
            return 0.7F;
        }
        if (material == class_1834.field_8923) {
            return 0.95F;
        }
        if (material == STEEL_TOOL_MATERIAL) {
            return 1.075F;
        }
        if (material == class_1834.field_8930) {
            return 1.075F;
        }
        // Fallback multiplier for any unlisted material, which here means only the netherite
        // spear's field_22033.
        return 1.2F;
    }

    /**
     * Ignores its argument and always returns 4.6F, so every spear receives the same minimum speed
     * for charge damage.
     */
    private static float minSpeedForChargeDamage(class_1832 material) {
        return 4.6F;
    }

    /**
     * Here the numbers fall as the earlier tables rise. They run from 14.0F for field_8922 down to
     * 7.5F for steel and field_8930, and field_8927 and field_8929 share 10.0F.
     */
    private static float minSpeedForDismount(class_1832 material) {
        if (material == class_1834.field_8922) {
            return 14.0F;
        }
        if (material == class_1834.field_8927) {
            return 10.0F;
        }
        if (material == COPPER_TOOL_MATERIAL) {
            return 9.0F;
        }
        if (material == class_1834.field_8929) {
            return 10.0F;
        }
        if (material == class_1834.field_8923) {
            return 8.0F;
        }
        if (material == STEEL_TOOL_MATERIAL) {
            return 7.5F;
        }
        if (material == class_1834.field_8930) {
            return 7.5F;
        }
        // Fallback for unlisted materials, the lowest value in the table, used by the netherite
        // spear.
        return 7.0F;
    }
}
