/*
 * Searches a square grid of offsets around anchor for a castle site and returns a
 * CastlePlacementPlan for the best one, or empty when none qualifies. createPlan walks the grid
 * and calls tryCreatePlanAt for each offset. tryCreatePlanAt checks the biome, samples surface
 * heights and water over the footprint, and marks the spot as strictly valid, relaxed valid or
 * neither. It then builds the plan with a floor level from resolveFloorY. createPlan scores the
 * candidates, and any strict candidate beats every relaxed one.
 */
package trep.got.castle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

public final class CastlePlacementPlanner {
    /**
     * Fraction of samples that may be water hits under the relaxed check; with 169 samples
     * ceil(76.05) = 77, so up to 76 hits pass.
     */
    private static final double RELAXED_MAX_WATER_RATIO = 0.45D;

    private CastlePlacementPlanner() {
    }

    public static Optional<CastlePlacementPlan> createPlan(class_3218 world, CastleDefinition definition, class_2338 anchor) {
        return createPlan(world, definition, anchor, false);
    }

    public static Optional<CastlePlacementPlan> createPlan(class_3218 world, CastleDefinition definition, class_2338 anchor, boolean harbourPreferred) {
        CastlePlacementRules rules = definition.placementRules();
        // Grid spacing is twice the sample step but never under 8 blocks: step 4 gives 8, step 6
        // gives 12. With radius 32 and spacing 8 the loops visit offsets -32, -24 … 32 on each
        // axis, 81 candidates in all; when the radius isn't a multiple of the spacing, the
        // positive edge is not reached.
        int searchStep = Math.max(8, rules.surfaceSampleStep() * 2);

        // Strict and relaxed winners are tracked apart, each with the lowest score seen so far,
        // starting from Integer.MAX_VALUE.
        CandidatePlan bestStrict = null;
        int bestStrictScore = Integer.MAX_VALUE;
        CandidatePlan bestRelaxed = null;
        int bestRelaxedScore = Integer.MAX_VALUE;

        for (int dx = -rules.scanRadiusBlocks(); dx <= rules.scanRadiusBlocks(); dx += searchStep) {
            for (int dz = -rules.scanRadiusBlocks(); dz <= rules.scanRadiusBlocks(); dz += searchStep) {
                class_2338 candidate = anchor.method_10069(dx, 0, dz);
                Optional<CandidatePlan> scored = tryCreatePlanAt(world, definition, candidate, harbourPreferred);
                if (scored.isEmpty()) {
                    continue;
                }

                CandidatePlan candidatePlan = scored.get();
                // Lower is better: each block of height spread costs 100, each water hit 25 and
                // each block of offset from the anchor 1. A spread of 3 with 2 water hits at (8,
                // -16) scores 300 + 50 + 24 = 374. Because the comparison is strict, a tie keeps
                // the earlier candidate in scan order.
                int score = (candidatePlan.terrainDelta() * 100)
                    + (candidatePlan.waterHits() * 25)
                    + Math.abs(dx)
                    + Math.abs(dz);
                if (candidatePlan.strictlyValid()) {
                    if (bestStrict == null || score < bestStrictScore) {
                        bestStrict = candidatePlan;
                        bestStrictScore = score;
                    }
                    // A strict candidate is not also entered in the relaxed ranking.
                    continue;
                }

                if (candidatePlan.relaxedValid() && (bestRelaxed == null || score < bestRelaxedScore)) {
                    bestRelaxed = candidatePlan;
                    bestRelaxedScore = score;
                }
            }
        }

        // A strict winner is returned whatever the relaxed scores are; the relaxed winner is only
        // the fallback.
        if (bestStrict != null) {
            return Optional.of(bestStrict.plan());
        }
        return bestRelaxed != null ? Optional.of(bestRelaxed.plan()) : Optional.empty();
    }

    private static Optional<CandidatePlan> tryCreatePlanAt(class_3218 world, CastleDefinition definition, class_2338 anchor) {
        return tryCreatePlanAt(world, definition, anchor, false);
    }

    private static Optional<CandidatePlan> tryCreatePlanAt(class_3218 world, CastleDefinition definition, class_2338 anchor, boolean harbourPreferred) {
        // A biome with no key yields an empty path, which is passed to allowsBiome like any other
        // path.
        class_6880<class_1959> biome = world.method_23753(anchor);
        String biomePath = biome.method_40230().map(key -> key.method_29177().method_12832()).orElse("");
        if (!definition.allowsBiome(biomePath)) {
            return Optional.empty();
        }

        CastlePlacementRules rules = definition.placementRules();
        // Footprint size in blocks and the half-width used to centre it on anchor: 3 chunks gives
        // 48 blocks and half 24.
        int footprintBlocks = rules.footprintChunks() * 16;
        int half = footprintBlocks / 2;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int waterHits = 0;
        int sampleCount = 0;
        List<Integer> sampledHeights = new ArrayList<>();

        // Samples an inclusive square from anchor - half to anchor + half; with half 24 and step 4
        // that is 13 by 13 = 169 samples. surfaceSampleStep must be positive, or these loops never
        // end.
        for (int x = anchor.method_10263() - half; x <= anchor.method_10263() + half; x += rules.surfaceSampleStep()) {
            for (int z = anchor.method_10260() - half; z <= anchor.method_10260() + half; z += rules.surfaceSampleStep()) {
                int surfaceY = world.method_8624(class_2902.class_2903.field_13203, x, z);
                minY = Math.min(minY, surfaceY);
                maxY = Math.max(maxY, surfaceY);
                sampleCount++;
                sampledHeights.add(surfaceY);
                // A sample counts as a water hit when method_15769 is false for the block just
                // below surfaceY.
                if (!world.method_8316(new class_2338(x, surfaceY - 1, z)).method_15769()) {
                    waterHits++;
                }
            }
        }

        int terrainDelta = maxY - minY;
        boolean strictlyValid = terrainDelta <= rules.maxTerrainDelta() && waterHits <= rules.maxWaterSamples();
        // Relaxed validity needs water in fewer than 45% of samples, with a bound that never drops
        // below 1. It allows a spread up to four times the rule limit but never less than 40
        // (limit 6 gives 40, limit 12 gives 48). It also needs maxY above method_8615() minus 2.
        boolean relaxedValid = waterHits < Math.max(1.0D, Math.ceil(sampleCount * RELAXED_MAX_WATER_RATIO))
            && terrainDelta <= Math.max(rules.maxTerrainDelta() * 4, 40)
            && maxY > world.method_8615() - 2;
        if (!strictlyValid && !relaxedValid) {
            return Optional.empty();
        }

        int floorY = resolveFloorY(sampledHeights, minY, maxY);
        // origin is the footprint's minimum-x, minimum-z corner, raised to the chosen floor level.
        class_2338 origin = new class_2338(anchor.method_10263() - half, floorY, anchor.method_10260() - half);
        CastleTemplateKey templateKey = CastleTemplateResolver.resolve(definition, biome);
        CastlePlacementPlan plan = new CastlePlacementPlan(
            definition.id(),
            definition.tier(),
            templateKey,
            origin,
            floorY,
            minY,
            maxY,
            rules.footprintChunks(),
            footprintBlocks,
            rules.blendRadius()
        );
        return Optional.of(new CandidatePlan(plan, terrainDelta, waterHits, strictlyValid, relaxedValid));
    }

    /**
     * Picks a floor level between the median and the upper quartile of the sampled heights.
     * Heights [60, 62, 65, 70, 72] give median 65, upper quartile 70 and floor round(67.5) = 68.
     * The list is sorted in place.
     */
    private static int resolveFloorY(List<Integer> sampledHeights, int minY, int maxY) {
        // Reached only when nothing was sampled; falls back to the midpoint of minY and maxY.
        if (sampledHeights.isEmpty()) {
            return (minY + maxY) / 2;
        }

        Collections.sort(sampledHeights);
        int median = percentile(sampledHeights, 0.50D);
        int upperQuartile = percentile(sampledHeights, 0.75D);
        int floorY = Math.round((median + upperQuartile) / 2.0F);
        return Math.max(median, Math.min(floorY, maxY));
    }

    private static int percentile(List<Integer> sortedValues, double percentile) {
        // Nearest-rank index on the sorted list: for 5 values, 0.50 gives index 2 and 0.75 gives
        // index 3. The clamp keeps the index inside the list.
        int index = (int) Math.round((sortedValues.size() - 1) * percentile);
        index = Math.max(0, Math.min(index, sortedValues.size() - 1));
        return sortedValues.get(index);
    }

    /**
     * Pairs a built plan with the inputs createPlan needs to rank it and to pick its list.
     */
    private record CandidatePlan(
        CastlePlacementPlan plan,
        int terrainDelta,
        int waterHits,
        boolean strictlyValid,
        boolean relaxedValid
    ) {}
}
