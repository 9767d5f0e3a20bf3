package trep.got.world.gen;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

public class MapChunkGenerator extends class_2794 {
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    private static final class_2680 SNOW = class_2246.field_10491.method_9564();
    private static final class_2680 PACKED_ICE = class_2246.field_10225.method_9564();
    private static final class_2680 BASALT = class_2246.field_22091.method_9564();
    private static final class_2680 MOSSY_COBBLESTONE = class_2246.field_9989.method_9564();
    /**
     * The noise seeds are constants, so decoration and tree layout come out the same for a given
     * coordinate whatever the world seed.
     */
    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(0xBEEFL));
    private static final class_3541 DECORATION_NOISE = new class_3541(class_5819.method_43049(20970L));
    private static final class_3541 TREE_NOISE = new class_3541(class_5819.method_43049(32485L));

    private record ColumnProfile(int surfaceY, int deepTopY, int terrainTopY, class_2680 surfaceBlock,
            class_2680 subsurfaceBlock, class_2680 deepBlock, class_2680 fluidBlock, int fluidTopY, int motionBlockingY,
            BiomeStyle style) {
    }

    private record TreePlacementProfile(double coverageThreshold, double anchorThreshold, int spacingRadius,
            double coverageScale, double anchorScale) {
        /**
         * Both thresholds of 1.1 lie above the 0..1 range that customTreeDensityHeat clamps to, so
         * styles mapped to NONE are meant to get no trees from this profile.
         */
        private static final TreePlacementProfile NONE = new TreePlacementProfile(1.1, 1.1, 0, 1.0, 1.0);
    }

    private String describeSurfaceFailure(class_3233 region, int x, int z) {
        // The heightmap reports the first free y above the column, so subtracting 1 gives the top
        // block itself.
        int topY = region.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
        // At or below -64 there is no block to describe, so only the height is reported.
        if (topY <= -64) {
            return "topY=" + topY;
        }

        class_2680 top = region.method_8320(new class_2338(x, topY, z));
        // Neighbours outside the -64..319 span checked here are reported as air instead of being
        // read. y = -64 itself is never read as below.
        class_2680 above = topY + 1 <= 319 ? region.method_8320(new class_2338(x, topY + 1, z)) : AIR;
        class_2680 below = topY - 1 > -64 ? region.method_8320(new class_2338(x, topY - 1, z)) : AIR;
        class_2680 belowTwo = topY - 2 > -64 ? region.method_8320(new class_2338(x, topY - 2, z)) : AIR;

        return "topY=" + topY
                + " top=" + class_7923.field_41175.method_10221(top.method_26204())
                + " above=" + class_7923.field_41175.method_10221(above.method_26204())
                + " below=" + class_7923.field_41175.method_10221(below.method_26204())
                + " below2=" + class_7923.field_41175.method_10221(belowTwo.method_26204());
    }

    private boolean isReplaceableCustomStructureCover(class_2680 state) {
        // Any air state counts as cover a structure may replace.
        if (state.method_26215()) {
            return true;
        }

        return state.method_27852(class_2246.field_10477)
                || state == SNOW
                || state.method_27852(class_2246.field_10479)
                || state.method_27852(class_2246.field_10214)
                || state.method_27852(class_2246.field_10112)
                || state.method_27852(class_2246.field_10313)
                || state.method_27852(class_2246.field_10428)
                || state.method_27852(class_2246.field_10111)
                || state.method_26204() instanceof class_2320;
    }

    private void replaceSnowySpruceTemplateBlocks(class_3233 region, class_3341 bounds) {
        for (int x = bounds.method_35415(); x <= bounds.method_35418(); x++) {
            for (int y = bounds.method_35416(); y <= bounds.method_35419(); y++) {
                for (int z = bounds.method_35417(); z <= bounds.method_35420(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = region.method_8320(pos);
                    class_2680 replacement = mapSnowySpruceTemplateBlock(state);
                    // The mapper returns the same instance for blocks it leaves alone, so identity
                    // here detects a change and skips needless writes.
                    if (replacement != state) {
                        // Flag 2 is passed to the set call unchanged for every replaced block.
                        region.method_8652(pos, replacement, 2);
                    }
                }
            }
        }
    }

    private class_2680 mapSnowySpruceTemplateBlock(class_2680 state) {
        // Checks run in order and the first match wins, so a block listed in two branches takes
        // the earlier mapping.
        if (state.method_27852(class_2246.field_10127) || state.method_27852(class_2246.field_10311)) {
            return AIR;
        }
        if (state.method_27852(class_2246.field_10266)
                || state.method_27852(class_2246.field_9986)
                || state.method_27852(class_2246.field_23867)
                || state.method_27852(class_2246.field_23866)) {
            // copySharedProperties keeps shape properties, such as stair facing or slab type, when
            // the block type is swapped.
            return copySharedProperties(state, class_2246.field_9975.method_9564());
        }
        if (state.method_27852(class_2246.field_10390) || state.method_27852(class_2246.field_10478)) {
            return copySharedProperties(state, class_2246.field_10071.method_9564());
        }
        if (state.method_27852(class_2246.field_10159) || state.method_27852(class_2246.field_10497)) {
            return copySharedProperties(state, class_2246.field_10569.method_9564());
        }
        if (state.method_27852(class_2246.field_10364) || state.method_27852(class_2246.field_10311)) {
            return copySharedProperties(state, class_2246.field_10020.method_9564());
        }
        return state;
    }

    /**
     * Only properties that the target also has are copied, such as a facing or half, so
     * orientation survives the swap. Properties the target lacks are dropped, and the target's own
     * others keep their defaults.
     */
    private class_2680 copySharedProperties(class_2680 source, class_2680 target) {
        class_2680 result = target;
        for (class_2769<?> property : source.method_28501()) {
            if (result.method_28498(property)) {
                result = (class_2680) result.method_11657(property, source.method_11654(property));
            }
        }
        return result;
    }

    private record SurfacePlacement(int floorY, int topY, class_2680 surfaceState, class_2680 foundationState) {
    }

    /**
     * The floor is the rounded mean of the median and the upper quartile, clamped to [median,
     * maxY]. This leans it toward the higher half of the sampled surface. Heights 60,61,62,63,70
     * give median 62 and quartile 63, so the mean 62.5 rounds to 63.
     */
    private int resolveNaturalStructureFloorY(SurfaceSampleStats sampledSurface) {
        // The list is copied so that sorting does not reorder the heights held by the stats
        // record.
        List<Integer> heights = new ArrayList<>(sampledSurface.heights());
        // With no samples there is nothing to rank, so the precomputed average is used instead.
        if (heights.isEmpty()) {
            return sampledSurface.averageY();
        }

        heights.sort(Integer::compareTo);
        int median = percentile(heights, 0.5);
        int upperQuartile = percentile(heights, 0.75);
        return class_3532.method_15340(Math.round((median + upperQuartile) / 2.0F), median, sampledSurface.maxY());
    }

    /**
     * The list must already be sorted ascending. The index is rounded half up, so size 4 at 0.5
     * picks index 2 (round 1.5), and size 5 at 0.75 picks index 3.
     */
    private int percentile(List<Integer> sortedValues, double percentile) {
        int index = (int) Math.round((sortedValues.size() - 1) * percentile);
        // The clamp keeps the index in range for percentiles outside 0..1. An empty list still
        // fails on get.
        index = Math.max(0, Math.min(index, sortedValues.size() - 1));
        return sortedValues.get(index);
    }

    private record SurfaceSampleStats(int averageY, int minY, int maxY, int samples, List<Integer> heights) {
    }

    /**
     * The offsets keep this sample apart from the detail sample that customTreeDensityHeat reads
     * from the same TREE_NOISE at other offsets.
     */
    private double treeAnchorScore(int x, int z, double scale) {
        return normalizedSample(TREE_NOISE, x - 59, z + 43, scale);
    }

    // An anchor must beat every neighbour in the spacing diamond; on a tie the neighbour at the lower offset wins.
    private boolean isTreeAnchor(int x, int z, int spacingRadius, double scale, double score) {
        for (int dx = -spacingRadius; dx <= spacingRadius; dx++) {
            for (int dz = -spacingRadius; dz <= spacingRadius; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                if (Math.abs(dx) + Math.abs(dz) > spacingRadius + 1) {
                    continue;
                }
                double neighborScore = treeAnchorScore(x + dx, z + dz, scale);
                if (neighborScore > score) {
                    return false;
                }
                // Both cells of a tied pair apply this same rule, so exactly one of them survives:
                // the one the other sees at a negative dx, or at dx 0 and negative dz.
                if (neighborScore == score && (dx < 0 || (dx == 0 && dz < 0))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Several groups share identical numbers but are kept as separate cases. Editing one group
     * leaves the others unchanged.
     */
    private TreePlacementProfile treePlacementProfile(BiomeStyle style) {
        return switch (style) {
            // Fields in order are coverage threshold, anchor threshold, spacing radius, coverage
            // noise scale and anchor noise scale.
            case ALWAYS_WINTER_FOREST -> new TreePlacementProfile(0.48, 0.54, 4, 96.0, 18.0);
            case ALWAYS_WINTER -> new TreePlacementProfile(0.62, 0.63, 5, 110.0, 19.0);
            case THE_NORTH_FOREST, THE_NORTH_WOLFSWOOD -> new TreePlacementProfile(0.48, 0.54, 4, 96.0, 18.0);
            case THE_NORTH_HILLS -> new TreePlacementProfile(0.74, 0.68, 5, 130.0, 20.0);
            case THE_NORTH -> new TreePlacementProfile(0.66, 0.62, 5, 120.0, 19.0);
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD, BRAAVOS_FOREST, VOLANTIS_FOREST ->
                    new TreePlacementProfile(0.58, 0.61, 5, 104.0, 19.0);
            case THE_VALE_FOOTHILL, IRON_ISLANDS_FOREST ->
                    new TreePlacementProfile(0.62, 0.63, 5, 110.0, 19.0);
            case THE_REACH_ORCHARD -> new TreePlacementProfile(0.6, 0.63, 5, 96.0, 18.0);
            case THE_VALE, THE_VALE_VALLEY, THE_VALE_MEADOW, THE_RIVERLANDS,
                    THE_RIVERLANDS_MARSH, THE_WESTERLANDS, THE_WESTERLANDS_GOLDGRASS,
                    THE_REACH, THE_STORMLANDS, THE_CROWNLANDS,
                    DRAGONSTONE_FOREST, DORNE_OASIS, SLAVERS_BAY_OASIS,
                    STEP_STONES_OASIS, BRAAVOS, VOLANTIS ->
                    new TreePlacementProfile(0.74, 0.69, 6, 132.0, 21.0);
            case THE_WESTERLANDS_FOREST, THE_CROWNLANDS_HILLS, DORNE_SCRUBLAND,
                    IRON_ISLANDS, IRON_ISLANDS_MOOR ->
                    new TreePlacementProfile(0.78, 0.72, 6, 138.0, 21.0);
            case THE_STORMLANDS_HILLS, THE_WESTERLANDS_HILLS, THE_REACH_HILLS,
                    DORNE_HILLS, BRAAVOS_HILLS ->
                    new TreePlacementProfile(0.84, 0.76, 7, 144.0, 22.0);
            default -> TreePlacementProfile.NONE;
        };
    }
    private double customTreeDensityHeat(int x, int z, BiomeStyle style) {
        double broad = normalizedSample(DECORATION_NOISE, x - 143, z + 89, 96.0);
        double detail = normalizedSample(TREE_NOISE, x + 67, z - 121, 44.0);
        double patch = normalizedSample(DETAIL_NOISE, x - 211, z + 173, 28.0);
        // The weights 0.5 + 0.35 + 0.15 sum to 1, so the blend stays in 0..1 before the style
        // nudges. For example, broad 0.6, detail 0.5 and patch 0.4 give 0.3 + 0.175 + 0.06 =
        // 0.535.
        double heat = (broad * 0.5) + (detail * 0.35) + (patch * 0.15);
        if (style == BiomeStyle.THE_VALE_FOREST || style == BiomeStyle.THE_STORMLANDS_RAINWOOD || style == BiomeStyle.THE_CROWNLANDS_KINGSWOOD) {
            heat += 0.03;
        }
        if (style == BiomeStyle.THE_VALE || style == BiomeStyle.THE_VALE_VALLEY || style == BiomeStyle.THE_VALE_MEADOW) {
            heat -= 0.02;
        }
        if (style == BiomeStyle.THE_WESTERLANDS_HILLS || style == BiomeStyle.DORNE_HILLS || style == BiomeStyle.BRAAVOS_HILLS) {
            heat -= 0.04;
        }
        // The clamp keeps the nudged heat within 0..1, so it can be compared directly with
        // thresholds up to 1.0.
        return class_3532.method_15350(heat, 0.0, 1.0);
    }

    private double customTreeHeatThreshold(BiomeStyle style) {
        return switch (style) {
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 0.55;
            case THE_VALE_FOOTHILL, IRON_ISLANDS_FOREST, THE_REACH_ORCHARD,
                    BRAAVOS_FOREST, VOLANTIS_FOREST -> 0.58;
            case THE_VALE, THE_VALE_VALLEY, THE_VALE_MEADOW, THE_RIVERLANDS,
                    THE_RIVERLANDS_MARSH, THE_REACH, THE_STORMLANDS, THE_CROWNLANDS,
                    DRAGONSTONE_FOREST, DORNE_OASIS, SLAVERS_BAY_OASIS,
                    STEP_STONES_OASIS, BRAAVOS, VOLANTIS -> 0.62;
            case THE_WESTERLANDS, THE_WESTERLANDS_FOREST, THE_WESTERLANDS_GOLDGRASS, IRON_ISLANDS, IRON_ISLANDS_MOOR, THE_CROWNLANDS_HILLS, DORNE_SCRUBLAND -> 0.66;
            case THE_WESTERLANDS_HILLS, THE_REACH_HILLS, THE_STORMLANDS_HILLS, DORNE_HILLS, BRAAVOS_HILLS -> 0.70;
            // A threshold of 1.0 can only be reached by heat clamped to exactly 1, so unlisted
            // styles practically never pass.
            default -> 1.0;
        };
    }

    private double customTreeCoverageRelaxation(BiomeStyle style) {
        return switch (style) {
            case THE_VALE, THE_VALE_VALLEY, THE_VALE_MEADOW, THE_RIVERLANDS,
                    THE_RIVERLANDS_MARSH, THE_WESTERLANDS, THE_WESTERLANDS_GOLDGRASS,
                    THE_REACH, THE_STORMLANDS, THE_CROWNLANDS, DRAGONSTONE_FOREST,
                    DORNE_OASIS, SLAVERS_BAY_OASIS, STEP_STONES_OASIS, BRAAVOS,
                    VOLANTIS -> 0.10;
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 0.12;
            case THE_VALE_FOOTHILL, IRON_ISLANDS_FOREST, THE_REACH_ORCHARD,
                    BRAAVOS_FOREST, VOLANTIS_FOREST -> 0.11;
            default -> 0.08;
        };
    }

    private double customTreeAnchorRelaxation(BiomeStyle style) {
        return switch (style) {
            case THE_VALE, THE_VALE_VALLEY, THE_VALE_MEADOW, THE_RIVERLANDS,
                    THE_RIVERLANDS_MARSH, THE_WESTERLANDS, THE_WESTERLANDS_GOLDGRASS,
                    THE_REACH, THE_STORMLANDS, THE_CROWNLANDS, DRAGONSTONE_FOREST,
                    DORNE_OASIS, SLAVERS_BAY_OASIS, STEP_STONES_OASIS, BRAAVOS,
                    VOLANTIS -> 0.06;
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 0.08;
            case THE_VALE_FOOTHILL, IRON_ISLANDS_FOREST, THE_REACH_ORCHARD,
                    BRAAVOS_FOREST, VOLANTIS_FOREST -> 0.07;
            default -> 0.05;
        };
    }

    private int customTreeSpacingBonus(BiomeStyle style) {
        return switch (style) {
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 2;
            case THE_VALE_FOOTHILL, IRON_ISLANDS_FOREST, THE_REACH_ORCHARD,
                    BRAAVOS_FOREST, VOLANTIS_FOREST -> 3;
            default -> 2;
        };
    }

    private double naturePackHeatThreshold(BiomeStyle style) {
        return switch (style) {
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 0.72;
            case IRON_ISLANDS_FOREST, THE_REACH_ORCHARD, BRAAVOS_FOREST, VOLANTIS_FOREST -> 0.75;
            default -> 0.79;
        };
    }

    private int naturePackSpacingRadius(BiomeStyle style) {
        return switch (style) {
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 8;
            case IRON_ISLANDS_FOREST, THE_REACH_ORCHARD, BRAAVOS_FOREST, VOLANTIS_FOREST -> 9;
            default -> 10;
        };
    }

    private double naturePackAnchorThreshold(BiomeStyle style) {
        return switch (style) {
            case THE_VALE_FOREST, THE_RIVERLANDS_FOREST, THE_REACH_FOREST,
                    THE_STORMLANDS_FOREST, THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD -> 0.64;
            case IRON_ISLANDS_FOREST, THE_REACH_ORCHARD, BRAAVOS_FOREST, VOLANTIS_FOREST -> 0.66;
            default -> 0.69;
        };
    }

    /**
     * Returns true only when a boulder was written, so callers can tell placement from a skip.
     */
    private boolean tryPlaceBoulder(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 19, worldZ - 11, 22.0);
        // Styles without a boulder block return before the noise threshold is consulted.
        class_2680 boulder = switch (column.style) {
            case ALWAYS_WINTER, ALWAYS_WINTER_HILLS -> PACKED_ICE;
            case THE_NORTH, THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD -> STONE;
            case IRON_ISLANDS, IRON_ISLANDS_HILLS, IRON_ISLANDS_MOOR -> MOSSY_COBBLESTONE;
            case DRAGONSTONE, DRAGONSTONE_HILLS -> BASALT;
            case THE_VALE, THE_VALE_HILLS, THE_VALE_FOOTHILL, THE_WESTERLANDS,
                    THE_WESTERLANDS_HILLS, THE_WESTERLANDS_GOLDGRASS, THE_STORMLANDS,
                    THE_STORMLANDS_HILLS, THE_STORMLANDS_RAINWOOD, DORNE_HILLS,
                    SLAVERS_BAY_HILLS, STEP_STONES, STEP_STONES_HILLS -> STONE;
            default -> null;
        };
        if (boulder == null) {
            return false;
        }

        double threshold = switch (column.style) {
            case THE_NORTH, THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD -> 0.95;
            case DRAGONSTONE, IRON_ISLANDS -> 0.92;
            default -> 0.965;
        };
        // The noise must strictly exceed the threshold, so a sample equal to it places nothing.
        if (noise <= threshold) {
            return false;
        }

        // The boulder sits one block above the surface, on top of the surface block rather than
        // replacing it.
        int baseY = column.surfaceY + 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (Math.abs(dx) + Math.abs(dz) > 2) {
                    continue;
                }
                // Positions are world coordinates offset by up to one block on each axis, so a
                // boulder on a chunk edge addresses neighbouring columns.
                chunk.method_12010(new class_2338(worldX + dx, baseY, worldZ + dz), boulder, false);
            }
        }
        return true;
    }

}
