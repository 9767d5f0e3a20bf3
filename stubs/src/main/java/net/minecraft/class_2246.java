package net.minecraft;

/** Stand-in for Minecraft's block/Blocks: the blocks the mod uses, registered under their vanilla ids (plants, snow layers, fire and banners have no collision). */
public class class_2246 {
    /**
     * Each block starts from default settings with only the flags shown, and none sets the
     * hardness, blast resistance, sound group or map color that Minecraft's Blocks gives.
     */
    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().air()));
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10115 = register("andesite", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10253 = register("coarse_dirt", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10520 = register("podzol", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_9975 = register("spruce_planks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637()));
    /**
     * Minecraft's water is a fluid block with a level state; here it is a plain block that only
     * reports a water fluid state.
     */
    public static final class_2248 field_10382 = register("water", new class_2248(class_4970.class_2251.method_9637().fluid(class_3610.WATER)));
    /**
     * Sand, red sand and gravel are plain blocks here, not Minecraft's falling blocks.
     */
    public static final class_2248 field_10102 = register("sand", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10534 = register("red_sand", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10255 = register("gravel", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10212 = register("iron_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29027 = register("deepslate_iron_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10418 = register("coal_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29219 = register("deepslate_coal_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29026 = register("deepslate_gold_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10431 = register("oak_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10037 = register("spruce_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10511 = register("birch_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10533 = register("acacia_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10010 = register("dark_oak_log", new class_2248(class_4970.class_2251.method_9637()));
    /**
     * Leaves are plain blocks marked with leaves() here, not Minecraft's leaves class with its
     * distance and persistent states.
     */
    public static final class_2248 field_10503 = register("oak_leaves", new class_2248(class_4970.class_2251.method_9637().method_22488().leaves()));
    public static final class_2248 field_9988 = register("spruce_leaves", new class_2248(class_4970.class_2251.method_9637().method_22488().leaves()));
    public static final class_2248 field_10539 = register("birch_leaves", new class_2248(class_4970.class_2251.method_9637().method_22488().leaves()));
    public static final class_2248 field_10098 = register("acacia_leaves", new class_2248(class_4970.class_2251.method_9637().method_22488().leaves()));
    public static final class_2248 field_10035 = register("dark_oak_leaves", new class_2248(class_4970.class_2251.method_9637().method_22488().leaves()));
    public static final class_2248 field_10090 = register("lapis_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29028 = register("deepslate_lapis_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_9979 = register("sandstone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10479 = register("short_grass", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_10112 = register("fern", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_10428 = register("dead_bush", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    /**
     * Minecraft's seagrass is a plant whose fluid state is water; here it is a plain plant with no
     * fluid set.
     */
    public static final class_2248 field_10376 = register("seagrass", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_10182 = register("dandelion", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10449 = register("poppy", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10226 = register("allium", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10573 = register("azure_bluet", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10270 = register("red_tulip", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10048 = register("orange_tulip", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10156 = register("white_tulip", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10315 = register("pink_tulip", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10554 = register("oxeye_daisy", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_9995 = register("cornflower", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10540 = register("obsidian", new class_2248(class_4970.class_2251.method_9637()));
    /**
     * Fire is a plain non-solid block here, not Minecraft's fire class with its age state.
     */
    public static final class_2248 field_10036 = register("fire", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_9989 = register("mossy_cobblestone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10477 = register("snow", new class_2488(class_4970.class_2251.method_9637().method_9634().notSolid().replaceable()));
    /**
     * Ice, packed ice and blue ice set no slipperiness here, where Minecraft gives 0.98, and 0.989
     * for blue ice.
     */
    public static final class_2248 field_10295 = register("ice", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637()));
    /**
     * Cactus is a plain block here, while Minecraft's cactus has an age state, a narrower
     * collision box and contact damage.
     */
    public static final class_2248 field_10029 = register("cactus", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10460 = register("clay", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10214 = register("tall_grass", new class_2320(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_10313 = register("large_fern", new class_2320(class_4970.class_2251.method_9637().method_9634().method_9618().replaceable()));
    public static final class_2248 field_10111 = register("sweet_berry_bush", new class_2261(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10225 = register("packed_ice", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10384 = register("blue_ice", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10194 = register("dirt_path", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10092 = register("magma_block", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_17350 = register("campfire", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_23860 = register("soul_campfire", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_22091 = register("basalt", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_23869 = register("blackstone", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10266 = register("nether_bricks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_9986 = register("red_nether_bricks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_23867 = register("cracked_nether_bricks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_23866 = register("chiseled_nether_bricks", new class_2248(class_4970.class_2251.method_9637()));
    /**
     * Slabs, stairs, fences and walls are plain class_2248 instances here, not Minecraft's slab,
     * stair, fence and wall classes, so none of their shapes or connection states apply.
     */
    public static final class_2248 field_10390 = register("nether_brick_slab", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10478 = register("red_nether_brick_slab", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10071 = register("spruce_slab", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10159 = register("nether_brick_stairs", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10497 = register("red_nether_brick_stairs", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10569 = register("spruce_stairs", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10364 = register("nether_brick_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10127 = register("nether_brick_wall", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10311 = register("red_nether_brick_wall", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10020 = register("spruce_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    /**
     * Minecraft's standing banner is its own banner class with a block entity; here it is an
     * anonymous plain block that only adds one property.
     */
    public static final class_2248 field_10154 = register("white_banner", new class_2248(class_4970.class_2251.method_9637().method_9634().solid()) {
        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(class_2741.field_12532);
        }
    });
    public static final class_2248 field_27120 = register("copper_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29221 = register("deepslate_copper_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_28888 = register("deepslate", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29029 = register("deepslate_diamond_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_29220 = register("deepslate_emerald_ore", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10620 = register("oak_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10519 = register("stripped_oak_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10436 = register("stripped_spruce_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10148 = register("birch_planks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10299 = register("birch_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10366 = register("stripped_birch_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10075 = register("dark_oak_planks", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10132 = register("dark_oak_fence", new class_2248(class_4970.class_2251.method_9637().method_22488()));
    public static final class_2248 field_10244 = register("stripped_dark_oak_log", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10446 = register("white_wool", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10314 = register("red_wool", new class_2248(class_4970.class_2251.method_9637()));
    public static final class_2248 field_10146 = register("black_wool", new class_2248(class_4970.class_2251.method_9637()));

    /** Registers the block and, unless it is air or a fluid, its block item under the same id (as Items does). */
    private static class_2248 register(String id, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
        // Fire gets a block item here though Minecraft has none, and sweet berry bush gets one
        // under its block id where Minecraft's item is sweet_berries.
        if (!block.field_23155.air && block.field_23155.fluid.method_15769()) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1747(block, new class_1792.class_1793()));
        }
        return block;
    }
}
