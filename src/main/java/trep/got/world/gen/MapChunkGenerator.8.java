package trep.got.world.gen;
import java.util.List;
import net.minecraft.class_1959;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6910;
import net.minecraft.class_6916;

public class MapChunkGenerator extends class_2794 {
    private static final class_3541 BROAD_NOISE = new class_3541(class_5819.method_43049(12648430L));
    private static final class_3541 RIDGE_NOISE = new class_3541(class_5819.method_43049(659918L));
    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(48879L));
    private static final class_3541 MICRO_NOISE = new class_3541(class_5819.method_43049(53374L));
    private static final class_3541 CAVE_NOISE_A = new class_3541(class_5819.method_43049(829153L));
    private static final class_3541 CAVE_NOISE_B = new class_3541(class_5819.method_43049(829154L));
    private static final class_3541 CAVE_NOISE_C = new class_3541(class_5819.method_43049(829155L));
    private static final class_3541 CAVE_NOISE_D = new class_3541(class_5819.method_43049(829156L));

    private record ColumnProfile(int surfaceY, int deepTopY, int terrainTopY, class_2680 surfaceBlock, class_2680 subsurfaceBlock,
                                 class_2680 deepBlock, class_2680 fluidBlock, int fluidTopY, int motionBlockingY, BiomeStyle style) {
    }

    private record TerrainSettings(int baseHeight, int broadAmplitude, int ridgeAmplitude, int detailAmplitude, int coastPenalty) {
    }

    private record TerrainBlend(double baseHeight, double broadAmplitude, double ridgeAmplitude,
                                double detailAmplitude, double coastPenalty) {
    }

    private static final class MultiNoiseSamplerHolder {
        private static final class_6910 ZERO = class_6916.method_40480(0.0D);
        private static final class_6544.class_6552 INSTANCE = new class_6544.class_6552(ZERO, ZERO, ZERO, ZERO, ZERO, ZERO, List.of());
    }

    private class_6880<class_1959> getBiomeAt(int worldX, int worldZ, GenerationCache cache) {
        if (cache == null) {
            // Shifting by 2 turns block coordinates into quarter-resolution biome coordinates, so
            // every block in a 4x4 cell resolves to the same biome; y is fixed at 0, so only the
            // column matters.
            return this.field_12761.method_38109(worldX >> 2, 0, worldZ >> 2, MultiNoiseSamplerHolder.INSTANCE);
        }
        // Keyed on the quarter coordinates rather than block coordinates, so every block of a 4x4
        // cell shares one cached lookup.
        return cache.biomes.computeIfAbsent(columnKey(worldX >> 2, worldZ >> 2), key ->
            this.field_12761.method_38109(worldX >> 2, 0, worldZ >> 2, MultiNoiseSamplerHolder.INSTANCE));
    }

    private TerrainBlend blendTerrain(int worldX, int worldZ) {
        return blendTerrain(worldX, worldZ, null);
    }

    private TerrainBlend blendTerrain(int worldX, int worldZ, GenerationCache cache) {
        if (cache != null) {
            TerrainBlend cached = cache.terrainBlends.get(columnKey(worldX, worldZ));
            if (cached != null) {
                return cached;
            }
        }
        double weightedBase = 0.0D;
        double weightedBroad = 0.0D;
        double weightedRidge = 0.0D;
        double weightedDetail = 0.0D;
        double weightedCoastPenalty = 0.0D;
        double totalWeight = 0.0D;

        // Samples a 3x3 grid with 96-block spacing; the center weighs 1.8, edge neighbours
        // 1/(1+0.35)≈0.74 and corners 1/(√2+0.35)≈0.57, so biome borders fade over roughly 100
        // blocks instead of stepping.
        for (int dx = -96; dx <= 96; dx += 96) {
            for (int dz = -96; dz <= 96; dz += 96) {
                double distance = Math.sqrt(dx * dx + dz * dz);
                double weight = distance == 0.0D ? 1.8D : 1.0D / (distance / 96.0D + 0.35D);
                TerrainSettings settings = terrainSettings(getStyle(getBiomeAt(worldX + dx, worldZ + dz, cache)));
                weightedBase += settings.baseHeight * weight;
                weightedBroad += settings.broadAmplitude * weight;
                weightedRidge += settings.ridgeAmplitude * weight;
                weightedDetail += settings.detailAmplitude * weight;
                weightedCoastPenalty += settings.coastPenalty * weight;
                totalWeight += weight;
            }
        }

        // Nine samples always contribute, so totalWeight is never zero and the division is
        // defined.
        TerrainBlend blend = new TerrainBlend(
            weightedBase / totalWeight,
            weightedBroad / totalWeight,
            weightedRidge / totalWeight,
            weightedDetail / totalWeight,
            weightedCoastPenalty / totalWeight
        );
        if (cache != null) {
            cache.terrainBlends.put(columnKey(worldX, worldZ), blend);
        }
        return blend;
    }

    private int sampleSmoothedTop(int worldX, int worldZ) {
        return sampleSmoothedTop(worldX, worldZ, null);
    }

    private int sampleSmoothedTop(int worldX, int worldZ, GenerationCache cache) {
        if (cache != null) {
            Integer cached = cache.smoothedTops.get(columnKey(worldX, worldZ));
            if (cached != null) {
                return cached;
            }
        }
        // The first pass is a wide 5x5 grid at 12-block spacing, with weights falling by Manhattan
        // distance: 10 at the center, 6 at 12, 3.5 at 24, 2 at 36 and 1 at 48.
        double sum = 0.0D;
        double weightSum = 0.0D;
        for (int dx = -24; dx <= 24; dx += 12) {
            for (int dz = -24; dz <= 24; dz += 12) {
                double weight = switch (Math.abs(dx) + Math.abs(dz)) {
                    case 0 -> 10.0D;
                    case 12 -> 6.0D;
                    case 24 -> 3.5D;
                    case 36 -> 2.0D;
                    default -> 1.0D;
                };
                sum += computeRawTop(worldX + dx, worldZ + dz, cache) * weight;
                weightSum += weight;
            }
        }
        double firstPass = sum / weightSum;

        // Each later pass seeds the sum with the previous result at a fixed weight, 8 here and 10
        // below, then mixes in raw tops from a tighter ring; orthogonal neighbours weigh twice the
        // diagonals. The first pass therefore dominates while nearby raw detail still shows
        // through.
        sum = firstPass * 8.0D;
        weightSum = 8.0D;
        for (int dx = -6; dx <= 6; dx += 6) {
            for (int dz = -6; dz <= 6; dz += 6) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                double weight = (dx != 0 && dz != 0) ? 1.25D : 2.5D;
                sum += computeRawTop(worldX + dx, worldZ + dz, cache) * weight;
                weightSum += weight;
            }
        }
        double secondPass = sum / weightSum;

        sum = secondPass * 10.0D;
        weightSum = 10.0D;
        for (int dx = -8; dx <= 8; dx += 8) {
            for (int dz = -8; dz <= 8; dz += 8) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                double weight = (dx != 0 && dz != 0) ? 1.0D : 2.0D;
                sum += computeRawTop(worldX + dx, worldZ + dz, cache) * weight;
                weightSum += weight;
            }
        }
        // Rounding happens only once, at the end, so the intermediate passes keep fractional
        // precision.
        int smoothed = clampY((int)Math.round(sum / weightSum));
        if (cache != null) {
            cache.smoothedTops.put(columnKey(worldX, worldZ), smoothed);
        }
        return smoothed;
    }

    private int computeRawTop(int worldX, int worldZ) {
        return computeRawTop(worldX, worldZ, null);
    }

    private int computeRawTop(int worldX, int worldZ, GenerationCache cache) {
        if (cache != null) {
            Integer cached = cache.rawTops.get(columnKey(worldX, worldZ));
            if (cached != null) {
                return cached;
            }
        }
        BiomeStyle style = getStyle(getBiomeAt(worldX, worldZ, cache));
        int rawTop;
        // WALL columns ignore the biome blend and coastal penalty and use fixed amplitudes around
        // a base of 118, so they rise well above the surrounding land.
        if (style == BiomeStyle.WALL) {
            double broad = sample(BROAD_NOISE, worldX, worldZ, 720.0D);
            // Taking the absolute value before the 1.35 power keeps the base non-negative for the
            // fractional exponent and sharpens ridge peaks.
            double ridges = Math.pow(Math.abs(sample(RIDGE_NOISE, worldX, worldZ, 180.0D)), 1.35D);
            double detail = sample(DETAIL_NOISE, worldX, worldZ, 74.0D);
            rawTop = clampY(118 + (int)Math.round(broad * 10.0D + ridges * 34.0D + detail * 8.0D));
        } else {
            TerrainBlend blend = blendTerrain(worldX, worldZ, cache);
            double broad = sample(BROAD_NOISE, worldX, worldZ, 720.0D);
            double ridges = Math.pow(Math.abs(sample(RIDGE_NOISE, worldX, worldZ, 180.0D)), 1.35D);
            double detail = sample(DETAIL_NOISE, worldX, worldZ, 74.0D);
            double coastalness = coastalness(worldX, worldZ, cache);
            double micro = sample(MICRO_NOISE, worldX, worldZ, 28.0D);
            // The offsets decorrelate this sample from the plain DETAIL_NOISE and BROAD_NOISE
            // samples taken at the same column.
            double slopeWarp = sample(DETAIL_NOISE, worldX - 413, worldZ + 229, 160.0D);
            double valleyDepth = normalizedSample(BROAD_NOISE, worldX + 177, worldZ - 301, 260.0D);
            double detailAdjusted = isDragonstoneStyle(style) ? detail + micro * 0.7D : detail;
            // Only the positive part of slopeWarp lifts the terrain, so this term never lowers a
            // column.
            double hillLift = ridges * ridges * blend.ridgeAmplitude * 0.45D + Math.max(0.0D, slopeWarp) * blend.detailAmplitude * 0.35D;
            double valleyCut = 0.0D;
            if (style == BiomeStyle.THE_VALE_VALLEY) {
                valleyCut = 10.0D + valleyDepth * 8.0D;
            } else if (isOasisStyle(style)) {
                valleyCut = 5.0D + valleyDepth * 4.0D;
            } else if (style == BiomeStyle.THE_VALE_FOOTHILL) {
                valleyCut = valleyDepth * 2.5D;
            }
            rawTop = clampY((int)Math.round(
                blend.baseHeight
                    + broad * blend.broadAmplitude
                    + ridges * blend.ridgeAmplitude
                    + detailAdjusted * blend.detailAmplitude
                    + hillLift
                    - valleyCut
                    - coastalness * blend.coastPenalty
            ));
        }
        if (cache != null) {
            cache.rawTops.put(columnKey(worldX, worldZ), rawTop);
        }
        return rawTop;
    }

    private double immediateSeaAdjacency(int worldX, int worldZ) {
        return immediateSeaAdjacency(worldX, worldZ, null);
    }

    private double immediateSeaAdjacency(int worldX, int worldZ, GenerationCache cache) {
        if (cache != null) {
            Double cached = cache.immediateSeaAdjacency.get(columnKey(worldX, worldZ));
            if (cached != null) {
                return cached;
            }
        }
        int seaHits = 0;
        int checks = 0;
        int[] offsets = {-16, 0, 16};
        for (int dx : offsets) {
            for (int dz : offsets) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                checks++;
                if (getStyle(getBiomeAt(worldX + dx, worldZ + dz, cache)) == BiomeStyle.SEA) {
                    seaHits++;
                }
            }
        }
        double adjacency = checks == 0 ? 0.0D : (double)seaHits / checks;
        if (cache != null) {
            cache.immediateSeaAdjacency.put(columnKey(worldX, worldZ), adjacency);
        }
        return adjacency;
    }

    private double coastalness(int worldX, int worldZ) {
        return coastalness(worldX, worldZ, null);
    }

    private double coastalness(int worldX, int worldZ, GenerationCache cache) {
        if (cache != null) {
            Double cached = cache.coastalness.get(columnKey(worldX, worldZ));
            if (cached != null) {
                return cached;
            }
        }
        double seaWeight = 0.0D;
        double totalWeight = 0.0D;
        for (int dx = -48; dx <= 48; dx += 16) {
            for (int dz = -48; dz <= 48; dz += 16) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                int distance = Math.abs(dx) + Math.abs(dz);
                if (distance > 64) {
                    continue;
                }
                double weight = 1.0D / (1.0D + distance / 16.0D);
                totalWeight += weight;
                if (getStyle(getBiomeAt(worldX + dx, worldZ + dz, cache)) == BiomeStyle.SEA) {
                    seaWeight += weight;
                }
            }
        }
        double coastalness = totalWeight <= 0.0D ? 0.0D : seaWeight / totalWeight;
        if (cache != null) {
            cache.coastalness.put(columnKey(worldX, worldZ), coastalness);
        }
        return coastalness;
    }

    private static long columnKey(int worldX, int worldZ) {
        // The high 32 bits hold x and the low 32 bits hold z; masking z keeps a negative z from
        // sign-extending over x, so (-1, 0) and (0, -1) get distinct keys.
        return ((long)worldX << 32) ^ (worldZ & 0xFFFFFFFFL);
    }

    private static final class GenerationCache {
        private final java.util.Map<Long, class_6880<class_1959>> biomes = new java.util.HashMap<>();
        private final java.util.Map<Long, TerrainBlend> terrainBlends = new java.util.HashMap<>();
        private final java.util.Map<Long, Integer> rawTops = new java.util.HashMap<>();
        private final java.util.Map<Long, Integer> smoothedTops = new java.util.HashMap<>();
        private final java.util.Map<Long, Double> coastalness = new java.util.HashMap<>();
        private final java.util.Map<Long, Double> immediateSeaAdjacency = new java.util.HashMap<>();
    }

    private int applyCoastalShelf(int worldX, int worldZ, BiomeStyle style, int top, double coastalness, double ridges, double micro,
                                  GenerationCache cache) {
        if (style == BiomeStyle.SEA || style == BiomeStyle.WALL || isOasisStyle(style)) {
            return top;
        }

        // Even isolated columns should become shallow when they are immediately adjacent to sea.
        double immediateSea = immediateSeaAdjacency(worldX, worldZ, cache);
        // Direct adjacency is scaled by 1.1, so full sea contact outweighs even total coastalness;
        // below 0.10 the column is left unchanged.
        double shelfStrength = Math.max(immediateSea * 1.1D, coastalness);
        if (shelfStrength < 0.10D) {
            return top;
        }

        int shorelineTop = applyShorelineSlope(worldX, worldZ, style, top, ridges, micro, cache);
        int coastalCap = Math.min(64, shorelineTop);
        // Progress runs from 0 at strength 0.10 to 1 at 0.75. For example, a strength of 0.425
        // gives 0.5, halfway from top to the coastal cap.
        double clampProgress = class_3532.method_15350((shelfStrength - 0.10D) / 0.65D, 0.0D, 1.0D);
        int clamped = (int)Math.round(class_3532.method_16436(clampProgress, top, coastalCap));
        if (shorelineTop < top) {
            clamped = Math.min(clamped, shorelineTop);
        }
        // Columns that touch the sea along an axis may sink to 60, below the 63 floor used for
        // other coastal columns, so shorelines can meet the water with a shallow drop.
        if (hasDirectSeaBorder(worldX, worldZ, cache)) {
            int minShoreDepth = 60;
            int withVariation = clampY(Math.min(clamped, shorelineTop));
            return Math.max(minShoreDepth, Math.min(top, withVariation));
        }
        return Math.max(63, Math.min(top, clamped));
    }

    private int applyShorelineSlope(int worldX, int worldZ, BiomeStyle style, int top, double ridges, double micro,
                                    GenerationCache cache) {
        // floorMod keeps chunk-local coordinates in 0..15 for negative world coordinates, where %
        // would return a negative value.
        int localX = Math.floorMod(worldX, 16);
        int localZ = Math.floorMod(worldZ, 16);
        // Each call passes the distance to that chunk edge and the distance to the opposite edge,
        // and looks at the column 16 blocks across that edge.
        int westDepth = shorelineEdgeDepth(worldX, worldZ, localX, 15 - localX, worldX - 16, worldZ, cache);
        int eastDepth = shorelineEdgeDepth(worldX, worldZ, 15 - localX, localX, worldX + 16, worldZ, cache);
        int northDepth = shorelineEdgeDepth(worldX, worldZ, localZ, 15 - localZ, worldX, worldZ - 16, cache);
        int southDepth = shorelineEdgeDepth(worldX, worldZ, 15 - localZ, localZ, worldX, worldZ + 16, cache);
        int shoreDepth = Math.max(Math.max(westDepth, eastDepth), Math.max(northDepth, southDepth));
        if (shoreDepth <= 0) {
            return top;
        }

        double shorelineNoise = normalizedSample(DETAIL_NOISE, worldX + 149, worldZ - 83, 18.0D);
        int maxDepth = style == BiomeStyle.THE_NORTH_HILLS || ridges > 0.70D ? 2 : 3;
        // The depth below 63 is capped at 2 in northern hills or on strong ridges and at 3
        // elsewhere; noise may then raise or lower the result by one block.
        int target = 63 - Math.min(maxDepth, shoreDepth);
        if (shorelineNoise > 0.68D) {
            target++;
        }
        if (shorelineNoise < 0.24D && micro < 0.35D) {
            target--;
        }
        return clampY(Math.min(top, target));
    }

    private int shorelineEdgeDepth(int worldX, int worldZ, int edgeDistance, int inlandDistance, int neighborX, int neighborZ, GenerationCache cache) {
        if (getStyle(getBiomeAt(neighborX, neighborZ, cache)) != BiomeStyle.SEA) {
            return 0;
        }
        // The two coordinates are summed, so the noise input depends on both the column and the
        // side being checked, which varies the width per edge.
        double waviness = normalizedSample(MICRO_NOISE, worldX + neighborX, worldZ + neighborZ, 10.0D);
        // The shoreline width is 4 to 6 blocks. A column 1 block from a sea edge with width 4 gets
        // depth 3.
        int shorelineWidth = 4 + (waviness > 0.55D ? 1 : 0) + (waviness > 0.78D ? 1 : 0);
        if (edgeDistance > shorelineWidth) {
            return 0;
        }
        int depth = shorelineWidth - edgeDistance;
        if (inlandDistance < 3 && waviness < 0.20D) {
            depth = Math.max(0, depth - 1);
        }
        return depth;
    }

    /**
     * The cap is 66 for the island styles, 65 for the hill styles and 64 otherwise, plus one on
     * strong ridges that are not mostly surrounded by sea.
     */
    private int coastalSurfaceCap(BiomeStyle style, double ridges, double immediateSea) {
        int base = switch (style) {
            case DRAGONSTONE, DRAGONSTONE_FOREST, DRAGONSTONE_HILLS, IRON_ISLANDS, IRON_ISLANDS_FOREST,
                IRON_ISLANDS_HILLS, STEP_STONES, STEP_STONES_HILLS -> 66;
            case THE_NORTH_HILLS, THE_VALE_HILLS, THE_RIVERLANDS_HILLS, THE_WESTERLANDS_HILLS,
                THE_REACH_HILLS, THE_STORMLANDS_HILLS, BRAAVOS_HILLS, VOLANTIS_HILLS -> 65;
            default -> 64;
        };
        if (ridges > 0.72D && immediateSea < 0.75D) {
            base++;
        }
        return base;
    }

    private boolean hasDirectSeaBorder(int worldX, int worldZ) {
        return hasDirectSeaBorder(worldX, worldZ, null);
    }

    private boolean hasDirectSeaBorder(int worldX, int worldZ, GenerationCache cache) {
        return
            getStyle(getBiomeAt(worldX - 16, worldZ, cache)) == BiomeStyle.SEA
                || getStyle(getBiomeAt(worldX + 16, worldZ, cache)) == BiomeStyle.SEA
                || getStyle(getBiomeAt(worldX, worldZ - 16, cache)) == BiomeStyle.SEA
                || getStyle(getBiomeAt(worldX, worldZ + 16, cache)) == BiomeStyle.SEA;
    }

    /**
     * Clamps the top to within ±1 of each non-wall neighbour 4 blocks away, with sea neighbours
     * counted at 63, so the surface never steps more than one block between samples.
     */
    private int limitSurfaceStepDelta(int worldX, int worldZ, BiomeStyle style, int top, GenerationCache cache) {
        int minAllowed = Integer.MIN_VALUE;
        int maxAllowed = Integer.MAX_VALUE;
        int[][] offsets = {{-4, 0}, {4, 0}, {0, -4}, {0, 4}};

        for (int[] offset : offsets) {
            int neighborX = worldX + offset[0];
            int neighborZ = worldZ + offset[1];
            BiomeStyle neighborStyle = getStyle(getBiomeAt(neighborX, neighborZ, cache));
            int neighborTop;
            if (neighborStyle == BiomeStyle.SEA) {
                neighborTop = 63;
            } else if (neighborStyle == BiomeStyle.WALL) {
                continue;
            } else {
                // Neighbour tops are built through the same smoothing and shelf steps as the
                // column itself, so both sides of a step are compared on equal terms.
                double neighborCoastalness = coastalness(neighborX, neighborZ, cache);
                double neighborRidges = Math.pow(Math.abs(sample(RIDGE_NOISE, neighborX, neighborZ, 180.0D)), 1.35D);
                neighborTop = applyCoastalShelf(
                    neighborX,
                    neighborZ,
                    neighborStyle,
                    sampleSmoothedTop(neighborX, neighborZ, cache),
                    neighborCoastalness,
                    neighborRidges,
                    sample(MICRO_NOISE, neighborX, neighborZ, 28.0D),
                    cache
                );
            }

            minAllowed = Math.max(minAllowed, neighborTop - 1);
            maxAllowed = Math.min(maxAllowed, neighborTop + 1);
        }

        // Neighbours more than 2 blocks apart leave no valid range; the midpoint is used instead,
        // floored at 63.
        if (minAllowed > maxAllowed) {
            int target = Math.max(63, (minAllowed + maxAllowed) / 2);
            return clampY(target);
        }
        return clampY(class_3532.method_15340(top, minAllowed, maxAllowed));
    }

    private boolean shouldCarveCave(int worldX, int y, int worldZ, ColumnProfile column) {
        // Sea and wall columns never get caves, and carving stops 5 blocks under the surface and
        // at y -56.
        if (column.style == BiomeStyle.SEA || column.style == BiomeStyle.WALL || y <= -56 || y >= column.surfaceY - 5) {
            return false;
        }

        // The roof 8 blocks below the surface is stricter than the 5-block check above, so it
        // decides the real upper limit; the floor at -52 likewise outranks the -56 check.
        int caveRoof = column.surfaceY - 8;
        int caveFloor = -52;
        if (y < caveFloor || y > caveRoof) {
            return false;
        }

        // relativeDepth runs from 0 at the floor to 1 at the roof; Math.max guards against
        // division by zero when the surface is low.
        double relativeDepth = (double)(y - caveFloor) / Math.max(1, caveRoof - caveFloor);
        // band peaks at 1 around 52 % depth and falls to 0 about 0.62 away. The upper and lower
        // bands peak at 34 % and 70 % and are narrower.
        double band = 1.0D - Math.abs(relativeDepth - 0.52D) * 1.62D;
        double upperBand = 1.0D - Math.abs(relativeDepth - 0.34D) * 2.2D;
        double lowerBand = 1.0D - Math.abs(relativeDepth - 0.70D) * 2.0D;
        // Mixing y into the coordinates at different rates shears each noise field through height,
        // so tunnels slope instead of forming vertical shafts.
        double tunnelA = Math.abs(sample(CAVE_NOISE_A, worldX + y * 2, worldZ - y * 3, 34.0D));
        double tunnelB = Math.abs(sample(CAVE_NOISE_B, worldX - y * 5, worldZ + y * 4, 23.0D));
        double worm = Math.abs(sample(CAVE_NOISE_C, worldX + y * 3, worldZ + y * 2, 18.0D));
        double fissure = Math.abs(sample(CAVE_NOISE_D, worldX - y, worldZ + y * 4, 14.0D));
        double chamber = normalizedSample(CAVE_NOISE_A, worldX + y * 7, worldZ + y * 7, 55.0D);
        double chamberCluster = normalizedSample(CAVE_NOISE_D, worldX - 83 + y * 2, worldZ + 61 - y * 3, 82.0D);
        double continuity = normalizedSample(CAVE_NOISE_C, worldX + 191, worldZ - 233, 120.0D);
        double branchMask = normalizedSample(CAVE_NOISE_B, worldX - 121, worldZ + 87, 64.0D);
        double tunnelTwist = normalizedSample(CAVE_NOISE_D, worldX + 59 - y * 2, worldZ - 17 + y, 48.0D);
        double tunnelCore = normalizedSample(CAVE_NOISE_C, worldX - 203 + y * 4, worldZ + 149 - y * 2, 72.0D);

        // A positive bias lowers every threshold, so hill styles get more caves, while valley and
        // oasis styles get fewer.
        double styleBias = switch (column.style) {
            case THE_VALE_VALLEY -> -0.03D;
            case THE_VALE_HILLS, THE_WESTERLANDS_HILLS, THE_STORMLANDS_HILLS, DRAGONSTONE_HILLS,
                DORNE_HILLS, SLAVERS_BAY_HILLS, STEP_STONES_HILLS -> 0.07D;
            case DORNE_OASIS, SLAVERS_BAY_OASIS, STEP_STONES_OASIS -> -0.03D;
            default -> 0.0D;
        };

        double thresholdA = 0.80D - band * 0.08D - continuity * 0.05D - styleBias;
        double thresholdB = 0.76D - band * 0.07D - tunnelTwist * 0.05D - styleBias;

        boolean mainTunnel = band > 0.16D && tunnelA > thresholdA && tunnelB > thresholdB && tunnelCore > 0.54D;
        boolean branchTunnel = band > 0.18D && branchMask > 0.54D && worm > 0.78D - band * 0.12D - continuity * 0.06D - styleBias;
        boolean fissureTunnel = lowerBand > 0.08D && fissure > 0.86D - lowerBand * 0.10D - styleBias && tunnelB > 0.50D;
        boolean chamberPocket = band > 0.18D && chamber > 0.78D - band * 0.08D - styleBias && chamberCluster > 0.52D;
        // Upper pockets ignore styleBias, so their frequency is the same in every style.
        boolean upperPocket = upperBand > 0.16D && chamber > 0.88D - upperBand * 0.08D && continuity < 0.62D;

        return mainTunnel || branchTunnel || fissureTunnel || chamberPocket || upperPocket;
    }

}
