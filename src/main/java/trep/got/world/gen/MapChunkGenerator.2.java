package trep.got.world.gen;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

public class MapChunkGenerator extends class_2794 {
    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 BEDROCK = class_2246.field_9987.method_9564();
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    private static final class_2680 DIRT = class_2246.field_10566.method_9564();
    private static final class_2680 DIRT_PATH = class_2246.field_10194.method_9564();
    private static final class_2680 COARSE_DIRT = class_2246.field_10253.method_9564();
    private static final class_2680 GRASS = class_2246.field_10219.method_9564();
    private static final class_2680 PODZOL = class_2246.field_10520.method_9564();
    private static final class_2680 SAND = class_2246.field_10102.method_9564();
    private static final class_2680 RED_SAND = class_2246.field_10534.method_9564();
    private static final class_2680 GRAVEL = class_2246.field_10255.method_9564();
    private static final class_2680 CLAY = class_2246.field_10460.method_9564();
    private static final class_2680 WATER = class_2246.field_10382.method_9564();
    private static final class_2680 ICE = class_2246.field_10295.method_9564();
    private static final class_2680 SNOW = class_2246.field_10491.method_9564();
    private static final class_2680 PACKED_ICE = class_2246.field_10225.method_9564();
    private static final class_2680 BLUE_ICE = class_2246.field_10384.method_9564();
    private static final class_2680 ANDESITE = class_2246.field_10115.method_9564();
    private static final class_2680 COBBLESTONE = class_2246.field_10445.method_9564();
    private static final class_2680 MOSSY_COBBLESTONE = class_2246.field_9989.method_9564();

    /**
     * The seeds are fixed and the noise objects are static, so this terrain noise is the same in
     * every world and is shared by all generator instances.
     */
    private static final class_3541 BROAD_NOISE = new class_3541(class_5819.method_43049(0xC0FFEEL));
    private static final class_3541 RIDGE_NOISE = new class_3541(class_5819.method_43049(0xA11CEL));
    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(0xBEEFL));
    private static final class_3541 MICRO_NOISE = new class_3541(class_5819.method_43049(0xD07EL));

    /**
     * This cache is passed through one generation pass, so repeated neighbour lookups for the same
     * key reuse stored values. HashMap is not synchronized, so one cache must not be shared
     * between threads.
     */
    private static final class GenerationCache {
        private final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
        private final Map<Long, TerrainBlend> terrainBlends = new HashMap<>();
        private final Map<Long, Integer> rawTops = new HashMap<>();
        private final Map<Long, Integer> smoothedTops = new HashMap<>();
        private final Map<Long, Double> coastalness = new HashMap<>();
        private final Map<Long, Double> immediateSeaAdjacency = new HashMap<>();
    }

    private record ColumnProfile(
            int surfaceY,
            int deepTopY,
            int terrainTopY,
            class_2680 surfaceBlock,
            class_2680 subsurfaceBlock,
            class_2680 deepBlock,
            class_2680 fluidBlock,
            int fluidTopY,
            int motionBlockingY,
            BiomeStyle style
    ) {
    }

    /**
     * Sandstone is kept in a nested holder class. Java initializes that class only when SANDSTONE
     * is first read.
     */
    private static final class SANDSTONEHolder {
        private static final class_2680 SANDSTONE = class_2246.field_9979.method_9564();
    }

    private ColumnProfile buildColumnProfile(int worldX, int worldZ, BiomeStyle style, GenerationCache cache) {
        sample(BROAD_NOISE, worldX, worldZ, 720.0);
        final double ridges = Math.pow(Math.abs(sample(RIDGE_NOISE, worldX, worldZ, 180.0)), 1.35);
        final double micro = sample(MICRO_NOISE, worldX, worldZ, 28.0);
        final double coastalness = coastalness(worldX, worldZ, cache);
        // Beaches need coastalness above 0.35 and never occur in SEA or WALL columns. Each biome
        // then decides whether a beach matters to it.
        final boolean beach = style != BiomeStyle.SEA && style != BiomeStyle.WALL && coastalness > 0.35;
        final int smoothedTop = applyCoastalShelf(worldX, worldZ, style, sampleSmoothedTop(worldX, worldZ, cache), coastalness, ridges, micro, cache);
        // Land columns are never lower than 63, so they never sit below the water line that land()
        // fills to. SEA and WALL keep the smoothed height as it is: sea floors must be able to
        // drop below 63, and the wall sets its own height further down.
        final int top = style == BiomeStyle.SEA || style == BiomeStyle.WALL ? smoothedTop : Math.max(63, limitSurfaceStepDelta(worldX, worldZ, style, smoothedTop, cache));

        if (isOasisStyle(style)) {
            final double wetOasis = normalizedSample(DETAIL_NOISE, worldX + 211, worldZ - 173, 38.0);
            if (wetOasis > 0.57) {
                // Basin depth grows with how far the noise passes 0.57. For example, wetOasis 0.77
                // gives 1 + (int) 1.0 = 2 blocks.
                final int depth = 1 + (int) ((wetOasis - 0.57) * 5.0);
                final int floorY = clampY(top - depth);
                final class_2680 basinSurface = style == BiomeStyle.DORNE_OASIS ? GRASS : SAND;
                final class_2680 basinSubsurface = style == BiomeStyle.DORNE_OASIS ? DIRT : SANDSTONEHolder.SANDSTONE;
                // The water top stays at the unlowered terrain height, so water fills the basin
                // from floorY up to the height of the ground around it.
                return new ColumnProfile(floorY, floorY - 3, floorY, basinSurface, basinSubsurface, STONE, WATER, top, floorY, style);
            }
            if (style == BiomeStyle.DORNE_OASIS) {
                return land(top, GRASS, DIRT, STONE, style);
            }
            return land(top, micro > 0.72 ? GRASS : SAND, micro > 0.72 ? DIRT : SANDSTONEHolder.SANDSTONE, STONE, style);
        }

        return switch (style) {
            case SEA -> {
                // Sea floors are capped at 55, which keeps at least eight blocks of water below
                // the fixed water top of 63.
                final int floorY = Math.min(top, 55);
                yield new ColumnProfile(floorY, floorY - 4, floorY, SAND, SAND, STONE, WATER, 63, 63, style);
            }
            case WALL -> {
                final double interior = wallInteriorness(worldX, worldZ, cache);
                // This maps interior 0.12 to 0 and 0.88 to 1, then eases the ramp. Most of the ice
                // sheet's height rises over that stretch.
                final double solidify = smoothstep(class_3532.method_15350((interior - 0.12) / 0.76, 0.0, 1.0));
                // This ramp is narrow, from interior 0.04 to 0.22, so the outer edge of the wall
                // rises quickly before the main sheet does.
                final double shoulder = smoothstep(class_3532.method_15350((interior - 0.04) / 0.18, 0.0, 1.0));
                final double glacierFold = sample(DETAIL_NOISE, worldX + 97, worldZ - 53, 110.0) * 5.0
                        + sample(MICRO_NOISE, worldX - 41, worldZ + 73, 34.0) * 3.0;
                // For example, with interior 1.0, ridges 0 and no fold, the height is 96 + 12 +
                // 112 + 0.38 * 26 = 229.88, which rounds to 230. clampY keeps the noisy sum inside
                // the world height.
                final int iceTop = clampY((int) Math.round(96.0 + shoulder * 12.0 + solidify * 112.0 + solidify * ridges * 24.0
                        + Math.max(0.0, interior - 0.62) * 26.0 + glacierFold));
                final class_2680 iceSurface = interior > 0.78 || normalizedSample(MICRO_NOISE, worldX + 211, worldZ - 101, 18.0) > 0.63 ? SNOW : PACKED_ICE;
                final class_2680 iceBody = interior > 0.52 ? PACKED_ICE : ICE;
                final class_2680 deepIce = interior > 0.66 ? BLUE_ICE : PACKED_ICE;
                // The ice column has no fluid, and its deep layer starts 28 blocks under the
                // surface, so the sheet is solid ice far down.
                yield new ColumnProfile(iceTop, iceTop - 28, iceTop, iceSurface, iceBody, deepIce, AIR, iceTop, iceTop, style);
            }
            case THE_GIFT -> {
                final class_2680 surface = beach ? SAND : (ridges > 0.68 ? PODZOL : (micro > 0.58 ? COARSE_DIRT : GRASS));
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case THE_NORTH, THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD -> {
                final class_2680 surface = switch (style) {
                    case THE_NORTH_HILLS -> ridges > 0.60 ? PODZOL : (micro > 0.54 ? COARSE_DIRT : GRASS);
                    case THE_NORTH_WOLFSWOOD -> micro > 0.64 ? PODZOL : (micro > 0.40 ? COARSE_DIRT : GRASS);
                    default -> beach ? SAND : (ridges > 0.68 ? PODZOL : (micro > 0.58 ? COARSE_DIRT : GRASS));
                };
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case ALWAYS_WINTER, ALWAYS_WINTER_FOREST, ALWAYS_WINTER_HILLS -> {
                final class_2680 surface = style == BiomeStyle.ALWAYS_WINTER_HILLS || ridges > 0.62 ? PACKED_ICE : SNOW;
                yield new ColumnProfile(top, top - 5, top, surface, PACKED_ICE, STONE, AIR, top, top, style);
            }
            case THE_VALE, THE_VALE_FOREST, THE_VALE_HILLS, THE_VALE_FOOTHILL, THE_VALE_VALLEY, THE_VALE_MEADOW -> {
                final class_2680 surface = switch (style) {
                    case THE_VALE_HILLS -> beach ? GRAVEL : GRASS;
                    case THE_VALE_FOOTHILL -> ridges > 0.58 ? GRAVEL : GRASS;
                    case THE_VALE_VALLEY -> GRASS;
                    case THE_VALE_MEADOW -> micro > 0.70 ? COARSE_DIRT : GRASS;
                    default -> ridges > 0.72 ? STONE : (beach ? GRAVEL : GRASS);
                };
                final class_2680 subsurface = surface == GRAVEL || beach ? GRAVEL : DIRT;
                yield land(top, surface, subsurface, STONE, style);
            }
            case THE_RIVERLANDS, THE_RIVERLANDS_FOREST, THE_RIVERLANDS_HILLS, THE_RIVERLANDS_MARSH -> {
                // Marsh columns sit one block lower than the shared height. Near 63 this lets them
                // fall under the water line in land().
                final int marshOffset = style == BiomeStyle.THE_RIVERLANDS_MARSH ? -1 : 0;
                final class_2680 surface = switch (style) {
                    case THE_RIVERLANDS_HILLS -> beach ? SAND : GRASS;
                    case THE_RIVERLANDS_MARSH -> micro > 0.62 ? CLAY : GRASS;
                    default -> beach ? SAND : GRASS;
                };
                final class_2680 subsurface = switch (style) {
                    case THE_RIVERLANDS_MARSH -> surface == CLAY ? CLAY : DIRT;
                    default -> beach ? SAND : DIRT;
                };
                yield land(top + marshOffset, surface, subsurface, STONE, style);
            }
            case THE_WESTERLANDS, THE_WESTERLANDS_FOREST, THE_WESTERLANDS_HILLS, THE_WESTERLANDS_GOLDGRASS -> {
                final class_2680 surface = switch (style) {
                    case THE_WESTERLANDS_HILLS -> GRASS;
                    case THE_WESTERLANDS_GOLDGRASS -> micro > 0.58 ? COARSE_DIRT : GRASS;
                    default -> ridges > 0.60 ? STONE : GRASS;
                };
                yield land(top, surface, surface == STONE ? STONE : DIRT, STONE, style);
            }
            case IRON_ISLANDS, IRON_ISLANDS_FOREST, IRON_ISLANDS_HILLS, IRON_ISLANDS_MOOR -> {
                final class_2680 surface = switch (style) {
                    case IRON_ISLANDS_HILLS -> GRASS;
                    case IRON_ISLANDS_MOOR -> micro > 0.52 ? GRAVEL : GRASS;
                    default -> ridges > 0.50 ? MOSSY_COBBLESTONE : (beach ? GRAVEL : GRASS);
                };
                yield land(top, surface, style == BiomeStyle.IRON_ISLANDS_MOOR || beach ? GRAVEL : DIRT, STONE, style);
            }
            case THE_REACH, THE_REACH_FOREST, THE_REACH_HILLS, THE_REACH_ORCHARD -> {
                final class_2680 surface = switch (style) {
                    case THE_REACH_HILLS -> beach ? SAND : GRASS;
                    case THE_REACH_ORCHARD -> micro > 0.72 ? COARSE_DIRT : (beach ? SAND : GRASS);
                    default -> beach ? SAND : GRASS;
                };
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case THE_STORMLANDS, THE_STORMLANDS_FOREST, THE_STORMLANDS_HILLS, THE_STORMLANDS_RAINWOOD -> {
                final class_2680 surface = switch (style) {
                    case THE_STORMLANDS_HILLS -> GRASS;
                    case THE_STORMLANDS_RAINWOOD -> micro > 0.64 ? COARSE_DIRT : GRASS;
                    default -> ridges > 0.60 ? STONE : GRASS;
                };
                yield land(top, surface, surface == STONE ? STONE : DIRT, STONE, style);
            }
            case THE_CROWNLANDS, THE_CROWNLANDS_FOREST, THE_CROWNLANDS_HILLS, THE_CROWNLANDS_KINGSWOOD -> {
                final class_2680 surface = switch (style) {
                    case THE_CROWNLANDS_HILLS -> beach ? SAND : GRASS;
                    case THE_CROWNLANDS_KINGSWOOD -> micro > 0.66 ? COARSE_DIRT : (beach ? SAND : GRASS);
                    default -> beach ? SAND : GRASS;
                };
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case DRAGONSTONE, DRAGONSTONE_FOREST, DRAGONSTONE_HILLS -> {
                final double garden = normalizedSample(MICRO_NOISE, worldX - 71, worldZ + 53, 14.0);
                final class_2680 surface = garden > 0.76 ? GRASS : (garden > 0.54 ? ANDESITE : (garden > 0.34 ? COBBLESTONE : STONE));
                yield land(top, surface, surface == GRASS ? DIRT : STONE, STONE, style);
            }
            case DORNE, DORNE_HILLS, DORNE_SCRUBLAND -> {
                final class_2680 surface = switch (style) {
                    case DORNE_HILLS -> SAND;
                    case DORNE_SCRUBLAND -> micro > 0.48 ? COARSE_DIRT : RED_SAND;
                    default -> ridges > 0.58 ? STONE : (micro > 0.25 ? RED_SAND : SAND);
                };
                final class_2680 subsurface = switch (style) {
                    case DORNE_HILLS -> SANDSTONEHolder.SANDSTONE;
                    case DORNE_SCRUBLAND -> surface == COARSE_DIRT ? DIRT : RED_SAND;
                    default -> surface == STONE ? STONE : (surface == RED_SAND ? RED_SAND : SANDSTONEHolder.SANDSTONE);
                };
                yield land(top, surface, subsurface, STONE, style);
            }
            case BRAAVOS, BRAAVOS_FOREST, BRAAVOS_HILLS -> {
                final class_2680 surface = style == BiomeStyle.BRAAVOS_HILLS ? (coastalness > 0.50 ? GRAVEL : GRASS) : (coastalness > 0.50 ? GRAVEL : GRASS);
                yield land(top, surface, coastalness > 0.50 ? GRAVEL : DIRT, STONE, style);
            }
            case SLAVERS_BAY, SLAVERS_BAY_HILLS -> {
                final class_2680 surface = micro > 0.20 ? RED_SAND : SAND;
                yield land(top, surface, surface, STONE, style);
            }
            case STEP_STONES, STEP_STONES_HILLS -> {
                final class_2680 surface = SAND;
                yield land(top, surface, SAND, STONE, style);
            }
            case DOTHRAKI_SEA, DOTHRAKI_SEA_STEPPE -> {
                final class_2680 surface = micro > 0.58 ? COARSE_DIRT : GRASS;
                yield land(top, surface, surface == COARSE_DIRT ? COARSE_DIRT : DIRT, STONE, style);
            }
            case VOLANTIS, VOLANTIS_FOREST, VOLANTIS_HILLS -> {
                final class_2680 surface = style == BiomeStyle.VOLANTIS_HILLS ? (coastalness > 0.55 ? SAND : GRASS) : (coastalness > 0.55 ? SAND : GRASS);
                yield land(top, surface, coastalness > 0.55 ? SAND : (surface == STONE ? STONE : DIRT), CLAY, style);
            }
            default -> land(top, GRASS, DIRT, STONE, style);
        };
    }

    private ColumnProfile land(int top, class_2680 surface, class_2680 subsurface, class_2680 deep, BiomeStyle style) {
        // Ground below 63 is flooded up to 63, and the motion-blocking height is the water surface
        // rather than the ground.
        if (top < 63) {
            return new ColumnProfile(top, top - 4, top, surface, subsurface, deep, WATER, 63, 63, style);
        }
        return new ColumnProfile(top, top - 4, top, surface, subsurface, deep, AIR, top, top, style);
    }

    private void decorateColumn(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        final int y = column.surfaceY + 1;
        // The block above the surface has to be inside the build range before anything is placed
        // there.
        if (y <= -64 || y >= 311) return;
        if (column.style == BiomeStyle.SEA) {
            placeSeaDecoration(chunk, worldX, worldZ, localX, localZ, column);
            return;
        }
        if (column.style == BiomeStyle.WALL) return;
        // Decoration only starts when the block above the surface is empty. This stops it from
        // overwriting blocks that were placed earlier.
        if (!chunk.method_8320(new class_2338(worldX, y, worldZ)).method_26215()) return;

        // Place trees
        if (tryPlaceTree(chunk, worldX, worldZ, localX, localZ, column)) return;
        // Boulders
        if (tryPlaceBoulder(chunk, worldX, worldZ, localX, localZ, column)) return;
        // Vegetation
        tryPlaceFlora(chunk, worldX, worldZ, localX, localZ, column);
    }

    private void applySurfaceClimate(class_2791 chunk, int worldX, int worldZ, ColumnProfile column) {
        final int y = column.surfaceY + 1;
        // Snow is only laid on the cold northern styles. Every other style leaves the surface as
        // it is.
        if (y <= -64 || y >= 315) return;
        if (column.style == BiomeStyle.ALWAYS_WINTER || column.style == BiomeStyle.ALWAYS_WINTER_FOREST
                || column.style == BiomeStyle.ALWAYS_WINTER_HILLS || column.style == BiomeStyle.THE_NORTH
                || column.style == BiomeStyle.THE_NORTH_FOREST || column.style == BiomeStyle.THE_NORTH_HILLS
                || column.style == BiomeStyle.THE_NORTH_WOLFSWOOD) {
            placeNorthernSnow(chunk, worldX, worldZ, y, column);
        }
    }

    private void applyRoadOverlay(class_2791 chunk, int worldX, int worldZ, ColumnProfile column, BufferedImage roadMap) {
        // Roads are only drawn on dry grass columns. Water, sea, wall and any surface that is not
        // grass stay untouched.
        if (column.style == BiomeStyle.SEA || column.style == BiomeStyle.WALL || column.fluidBlock != AIR || column.surfaceBlock != GRASS) {
            return;
        }
        // One road-map pixel covers 32x32 blocks, offset so that world origin lies at pixel 1500.
        if (!isRoadPixel(roadMap, Math.floorDiv(worldX, 32) + 1500, Math.floorDiv(worldZ, 32) + 1500)) {
            return;
        }

        final int surfaceY = column.surfaceY;
        // Up to three blocks above the road are cleared so that plants or decoration do not sit on
        // it. The loop stops at 319, the top of the build range.
        for (int clearY = surfaceY + 1; clearY <= Math.min(surfaceY + 3, 319); clearY++) {
            final class_2338 pos = new class_2338(worldX, clearY, worldZ);
            if (!chunk.method_8320(pos).method_26215()) {
                chunk.method_12010(pos, AIR, false);
            }
        }

        final double pathNoise = normalizedSample(DETAIL_NOISE, worldX + 17, worldZ - 41, 6.0);
        // Above 0.75 the road is coarse dirt, from 0.50 to 0.75 it is a dirt path, and below that
        // grass is kept. At a scale of 6 this mixes the road surface over a few blocks.
        final class_2680 roadSurface = pathNoise > 0.75 ? COARSE_DIRT : (pathNoise > 0.50 ? DIRT_PATH : GRASS);
        chunk.method_12010(new class_2338(worldX, surfaceY, worldZ), roadSurface, false);
        // The block under the road becomes coarse dirt so the road does not show stone beneath it.
        // This step is skipped at the bottom layer, and bedrock is never replaced.
        if (surfaceY - 1 > -64) {
            final class_2338 underPos = new class_2338(worldX, surfaceY - 1, worldZ);
            if (chunk.method_8320(underPos) != BEDROCK) {
                chunk.method_12010(underPos, COARSE_DIRT, false);
            }
        }
    }

    private boolean isRoadPixel(BufferedImage image, int x, int z) {
        // Coordinates outside the image are treated as no road rather than read, so the world can
        // extend past the map.
        if (x < 0 || z < 0 || x >= image.getWidth() || z >= image.getHeight()) {
            return false;
        }
        final int argb = image.getRGB(x, z);
        final int alpha = argb >>> 24;
        // Fully transparent pixels count as no road, whatever colour they store.
        if (alpha == 0) {
            return false;
        }
        // The alpha byte is masked off so the colour is compared on its own.
        final int rgb = argb & 0x00FFFFFF;
        // Roads are painted in one exact colour.
        return rgb == 0xC8B76C;
    }
}
