package trep.got.world.gen;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3541;
import net.minecraft.class_3793;
import net.minecraft.class_5819;

public class MapChunkGenerator extends class_2794 {
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    private static final class_2680 DIRT = class_2246.field_10566.method_9564();
    private static final class_2680 COARSE_DIRT = class_2246.field_10253.method_9564();
    private static final class_2680 GRASS = class_2246.field_10219.method_9564();
    private static final class_2680 PODZOL = class_2246.field_10520.method_9564();
    private static final class_2680 SNOW = class_2246.field_10491.method_9564();
    private static final class_2680 PACKED_ICE = class_2246.field_10225.method_9564();
    private static final class_2680 ANDESITE = class_2246.field_10115.method_9564();
    private static final class_2680 COBBLESTONE = class_2246.field_10445.method_9564();

    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(48879L));
    private static final class_3541 DECORATION_NOISE = new class_3541(class_5819.method_43049(20970L));
    private static final class_3541 TREE_NOISE = new class_3541(class_5819.method_43049(32485L));

    private static final long CUSTOM_STRUCTURE_LOG_INTERVAL_MS = 10_000L;
    private static final Object CUSTOM_STRUCTURE_LOG_LOCK = new Object();
    private static final Map<String, CustomStructureLogCounter> CUSTOM_STRUCTURE_LOG_COUNTS = new HashMap<>();
    private static long customStructureLogWindowStartMs = System.currentTimeMillis();
    private static final List<String> CUSTOM_SNOWY_ROCK_STRUCTURES = List.of(
            "new/snowy_rock_1",
            "new/snowy_rock_2",
            "new/snowy_rock_3"
    );
    private static final List<String> CUSTOM_SNOWY_SPRUCE_STRUCTURES = List.of(
            "new/snowy_spruce_tree_1",
            "new/snowy_spruce_tree_2"
    );
    private static final List<String> CUSTOM_NATURE_PACK_STRUCTURES = IntStream.rangeClosed(1, 44)
            .mapToObj(index -> "new/nature_pack/nature_pack_" + index)
            .toList();

    private record TreePlacementProfile(
            double coverageThreshold,
            double anchorThreshold,
            int spacingRadius,
            double coverageScale,
            double anchorScale
    ) {
        /**
         * Thresholds above 1.0 can never be met by normalized samples, so this profile disables
         * tree placement. Callers also compare against it by identity.
         */
        private static final TreePlacementProfile NONE = new TreePlacementProfile(1.10, 1.10, 0, 1.0, 1.0);
    }

    private record SurfacePlacement(
            int floorY,
            int topY,
            class_2680 surfaceState,
            class_2680 foundationState
    ) {
    }

    private record SurfaceSampleStats(
            int averageY,
            int minY,
            int maxY,
            int samples,
            java.util.List<Integer> heights
    ) {
    }

    /**
     * Custom foliage is decided per column. SEA and WALL columns are skipped. Snowy styles try a
     * spruce and then a rock independently, so both may land on the same column. Temperate styles
     * try an oak and then a nature pack.
     */
    private void tryPlaceCustomFoliage(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, BiomeStyle style, class_5819 random) {
        if (style == BiomeStyle.SEA || style == BiomeStyle.WALL) {
            return;
        }

        Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, worldX, worldZ);
        if (optionalSurface.isEmpty()) {
            if (isSnowyStyle(style)) {
                logCustomStructureAttempt(
                        "snowy_surface",
                        "failed",
                        "no valid surface",
                        describeSurfaceFailure(region, worldX, worldZ),
                        worldX,
                        worldZ,
                        chunkPos,
                        null,
                        null
                );
            }
            return;
        }
        SurfacePlacement surface = optionalSurface.get();
        // Surfaces at -64 or lower, or at 307 or higher, are rejected. This leaves headroom so
        // that templates do not reach past the world's build limits.
        if (surface.floorY() <= -64 || surface.floorY() >= 307) {
            if (isSnowyStyle(style)) {
                logCustomStructureAttempt(
                        "snowy_surface",
                        "failed",
                        "surface outside valid y range",
                        "floorY=" + surface.floorY() + " topY=" + surface.topY(),
                        worldX,
                        worldZ,
                        chunkPos,
                        null,
                        null
                );
            }
            return;
        }

        if (isSnowyStyle(style)) {
            TreePlacementProfile treeProfile = treePlacementProfile(style);
            // NONE is compared by identity. A style whose profile is NONE never tries spruce
            // trees, and it also logs no spruce rejection.
            boolean snowyTreeAnchor = treeProfile != TreePlacementProfile.NONE && isSnowyTreeAnchor(worldX, worldZ, treeProfile);
            if (snowyTreeAnchor && passesSnowyTreeDensityGate(worldX, worldZ)) {
                placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_SNOWY_SPRUCE_STRUCTURES,
                        random, 1, 6, 18, 20, 4, false, "snowy_spruce_tree");
            } else if (treeProfile != TreePlacementProfile.NONE) {
                logCustomStructureAttempt(
                        "snowy_spruce_tree",
                        "failed",
                        "anchor gate rejected",
                        "style=" + style,
                        worldX,
                        worldZ,
                        chunkPos,
                        null,
                        null
                );
            }
            // The rock attempt runs whether or not a spruce was placed.
            if (isSnowyRockAnchor(worldX, worldZ) && passesSnowyRockDensityGate(worldX, worldZ)) {
                placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_SNOWY_ROCK_STRUCTURES,
                        random, 1, 4, 12, 14, 3, false, "snowy_rock");
            } else {
                logCustomStructureAttempt(
                        "snowy_rock",
                        "failed",
                        "anchor gate rejected",
                        "style=" + style,
                        worldX,
                        worldZ,
                        chunkPos,
                        null,
                        null
                );
            }
            return;
        }

        if (isTemperateStyle(style)) {
            TreePlacementProfile profile = treePlacementProfile(style);
            if (profile != TreePlacementProfile.NONE) {
                if (isTemperateCustomTreeAnchor(worldX, worldZ, style, profile)) {
                    placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_OAK_TREE_STRUCTURES, random, 0, 5, false, "oak_tree", profile, 0.0);
                } else {
                    logCustomStructureAttempt(
                            "oak_tree",
                            "failed",
                            "anchor gate rejected",
                            "style=" + style,
                            worldX,
                            worldZ,
                            chunkPos,
                            null,
                            null
                    );
                }
            }
            // Nature pack structures need a grass or dirt foundation in addition to a nature-pack
            // style.
            if (isNaturePackStyle(style) && isGrassCoveredNaturalSurface(surface.foundationState())) {
                if (isTemperateNaturePackAnchor(worldX, worldZ, style)) {
                    placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_NATURE_PACK_STRUCTURES, random, 0, 4, false, "nature_pack", null, 0.0);
                } else {
                    logCustomStructureAttempt(
                            "nature_pack",
                            "failed",
                            "anchor gate rejected",
                            "style=" + style,
                            worldX,
                            worldZ,
                            chunkPos,
                            null,
                            null
                    );
                }
            }
        }
    }

    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth) {
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, 10, 12, 2, false, "custom_natural_structure", null, 0.0);
    }

    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, int maxFloorDelta, int maxTerrainDelta, int maxCutDepth, boolean shapeTerrain, String structureType) {
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, maxFloorDelta, maxTerrainDelta, maxCutDepth, shapeTerrain, structureType, null, 0.0);
    }

    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, boolean shapeTerrain, String structureType, TreePlacementProfile profile, double coverageBias) {
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, 10, 12, 2, shapeTerrain, structureType, profile, coverageBias);
    }

    /**
     * Full placement pipeline, with its gates in this order: non-empty path list, optional noise
     * coverage gate, template lookup, in-chunk bounds check, wild-structure reservation, footprint
     * flatness, then the template is placed. Each rejection is logged and returns false, so
     * callers may ignore the result.
     */
    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, int maxFloorDelta, int maxTerrainDelta, int maxCutDepth, boolean shapeTerrain, String structureType, TreePlacementProfile profile, double coverageBias) {
        if (structures.isEmpty()) {
            logCustomStructureAttempt(structureType, "failed", "no structure paths configured", "", worldX, worldZ, chunkPos, null, null);
            return false;
        }
        if (profile != null) {
            // The offsets (+211, -173) and the TREE_NOISE source match isSnowyTreeAnchor, so both
            // coverage checks read the same noise field.
            double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale);
            // coverageBias lowers the required coverage, clamped at 0. For example, a threshold of
            // 0.60 with a bias of 0.10 requires 0.50, and a bias larger than the threshold lets
            // any sample pass.
            double requiredCoverage = Math.max(0.0, profile.coverageThreshold - coverageBias);
            if (coverage < requiredCoverage) {
                logCustomStructureAttempt(
                        structureType,
                        "failed",
                        "coverage below threshold",
                        "coverage=" + coverage + " required=" + requiredCoverage,
                        worldX,
                        worldZ,
                        chunkPos,
                        null,
                        null
                );
                return false;
            }
        }

        // The path is chosen from the shared random, so the choice depends on the order of calls
        // within the chunk. The list is non-empty here because of the check above.
        String structurePath = structures.get(random.method_43048(structures.size()));
        Optional<class_3499> optionalTemplate = region.method_8410().method_14183().method_15094(class_2960.method_60655("agob", structurePath));
        if (optionalTemplate.isEmpty()) {
            logCustomStructureAttempt(structureType, "failed", "missing template " + structurePath, "", worldX, worldZ, chunkPos, null, structurePath);
            return false;
        }
        class_3499 template = optionalTemplate.get();

        class_2470 rotation = randomNaturalStructureRotation(worldX, worldZ, structureType);
        class_2382 rotatedSize = rotateNaturalStructureSize(template.method_15160(), rotation);
        class_3341 localBounds = calculateLocalNaturalStructureBounds(template, rotation);
        // The origin is aligned using the rotated local bounds, so the placed box must be
        // recomputed from it. Its Y is replaced later, after the surface has been sampled.
        class_2338 origin = alignNaturalStructureOrigin(chunkPos, worldX, worldZ, surface.floorY(), localBounds, blendRadius, structureType);
        class_3341 placedBounds = offsetNaturalStructureBounds(localBounds, origin);
        // Placement is kept inside the current chunk, with blendRadius as a margin, so the
        // template never writes into chunks the region cannot reach.
        if (!canPlaceNaturalStructure(chunkPos, placedBounds, blendRadius)) {
            logCustomStructureAttempt(structureType, "failed", "origin outside current chunk bounds", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
            return false;
        }
        if ("wild_structure".equals(structureType) && isReservedWildStructureArea(region, placedBounds)) {
            logCustomStructureAttempt(structureType, "failed", "reserved near castle placement", describeBlockBox(placedBounds), worldX, worldZ, chunkPos, origin, structurePath);
            return false;
        }

        SurfaceSampleStats surfaceStats = sampleNaturalStructureSurface(region, placedBounds);
        // The footprint is rejected when the terrain under the box varies by more than
        // maxTerrainDelta, or when the resolved floor drifts more than maxFloorDelta from the
        // anchor surface.
        if (!isValidNaturalStructureFootprint(surface, surfaceStats, maxFloorDelta, maxTerrainDelta)) {
            // The floor is recomputed only to build the log message. Placement uses the value from
            // line 277.
            int floorY = resolveNaturalStructureFloorY(surfaceStats);
            logCustomStructureAttempt(
                    structureType,
                    "failed",
                    "invalid footprint terrainDelta=" + (surfaceStats.maxY() - surfaceStats.minY())
                            + " floorDelta=" + Math.abs(floorY - surface.floorY()),
                    "surfaceFloor=" + surface.floorY() + " sampledMin=" + surfaceStats.minY() + " sampledMax=" + surfaceStats.maxY(),
                    worldX,
                    worldZ,
                    chunkPos,
                    origin,
                    structurePath
            );
            return false;
        }

        int floorY = resolveNaturalStructureFloorY(surfaceStats);
        int placedFloorY = floorY;
        if ("snowy_rock".equals(structureType)) {
            // Snowy rocks are sunk two blocks into the ground, but never below -62, so the origin
            // at floor + 1 stays at -61 or higher.
            placedFloorY = Math.max(-62, floorY - 2);
        }
        // The structure starts one block above the resolved floor, so its bottom layer rests on
        // the surface rather than replacing it.
        origin = new class_2338(origin.method_10263(), placedFloorY + 1, origin.method_10260());
        // The pad is shaped before placement, and supports are filled after it, as the order of
        // these steps requires. The pad uses the sampled floorY, while the supports use the final
        // origin Y.
        if (shapeTerrain) {
            prepareNaturalStructurePad(region, origin, rotatedSize, floorY, blendRadius, supportDepth, maxCutDepth);
        }

        class_3492 placement = new class_3492()
                .method_15133(false)
                .method_15131(true)
                .method_27264(false)
                .method_15123(rotation)
                .method_16184(class_3793.field_16721);
        try {
            // The last argument, 3, is the block update flag value passed to the template
            // placement. A false return is treated like any other rejection.
            if (!template.method_15172(region, origin, origin, placement, random, 3)) {
                logCustomStructureAttempt(structureType, "failed", "template.place returned false", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
                return false;
            }
        } catch (RuntimeException exception) {
            logCustomStructureAttempt(
                    structureType,
                    "failed",
                    "template.place threw",
                    exception.getClass().getSimpleName() + ": " + summarizeExceptionMessage(exception),
                    worldX,
                    worldZ,
                    chunkPos,
                    origin,
                    structurePath
            );
            return false;
        }
        // This post-processing step works on placedBounds, which was computed before the Y
        // adjustment at line 282.
        if ("snowy_spruce_tree".equals(structureType)) {
            replaceSnowySpruceTemplateBlocks(region, placedBounds);
        }
        if (shapeTerrain) {
            fillNaturalStructureSupports(region, origin, rotatedSize, origin.method_10264(), supportDepth);
        }
        logCustomStructureAttempt(structureType, "success", "placed", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
        return true;
    }

    private void logCustomStructureAttempt(
            String structureType,
            String result,
            String reason,
            String detail,
            int worldX,
            int worldZ,
            class_1923 chunkPos,
            class_2338 origin,
            String structurePath
    ) {
        long now = System.currentTimeMillis();
        // Generation can run on several threads, so every read and write of the shared counters
        // stays inside this lock, including the window flush.
        synchronized (CUSTOM_STRUCTURE_LOG_LOCK) {
            // The flush runs before counting, so an attempt that opens a new window is recorded in
            // that fresh window rather than discarded.
            flushCustomStructureAttemptLogs(now, false);
            // Attempts are grouped by type, result and reason, so repeated identical outcomes grow
            // one counter instead of adding entries. The sample fields keep only the most recent
            // attempt for that key.
            String key = structureType + "|" + result + "|" + reason;
            CustomStructureLogCounter counter = CUSTOM_STRUCTURE_LOG_COUNTS.computeIfAbsent(key,
                    ignored -> new CustomStructureLogCounter(structureType, result, reason));
            counter.count++;
            counter.sampleWorldX = worldX;
            counter.sampleWorldZ = worldZ;
            counter.sampleChunkX = chunkPos.field_9181;
            counter.sampleChunkZ = chunkPos.field_9180;
            // A null origin or path is stored as "n/a", and a blank or null detail is stored the
            // same way, so sample fields are never null.
            counter.sampleOrigin = origin == null
                    ? "n/a"
                    : origin.method_10263() + "," + origin.method_10264() + "," + origin.method_10260();
            counter.sampleTemplate = structurePath == null ? "n/a" : structurePath;
            counter.sampleDetail = detail == null || detail.isBlank() ? "n/a" : detail;
        }
    }

    /**
     * Counts are only reset once a window of CUSTOM_STRUCTURE_LOG_INTERVAL_MS has passed since the
     * last reset, unless force is set. The caller must already hold CUSTOM_STRUCTURE_LOG_LOCK,
     * because the HashMap and the window start are shared static state.
     */
    private void flushCustomStructureAttemptLogs(long now, boolean force) {
        if (!force && now - customStructureLogWindowStartMs < CUSTOM_STRUCTURE_LOG_INTERVAL_MS) {
            return;
        }

        if (!CUSTOM_STRUCTURE_LOG_COUNTS.isEmpty()) {
            CUSTOM_STRUCTURE_LOG_COUNTS.clear();
        }
        customStructureLogWindowStartMs = now;
    }

    private static final class CustomStructureLogCounter {
        private final String structureType;
        private final String result;
        private final String reason;
        private int count;
        private int sampleWorldX;
        private int sampleWorldZ;
        private int sampleChunkX;
        private int sampleChunkZ;
        private String sampleOrigin = "n/a";
        private String sampleTemplate = "n/a";
        private String sampleDetail = "n/a";

        private CustomStructureLogCounter(String structureType, String result, String reason) {
            this.structureType = structureType;
            this.result = result;
            this.reason = reason;
        }
    }

    private boolean isCustomFoliageAnchor(int worldX, int worldZ, double thresholdOffset, TreePlacementProfile profile) {
        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale);
        if (!isTreeAnchor(worldX, worldZ, profile.spacingRadius + 1, profile.anchorScale, anchor)) {
            return false;
        }
        // The required anchor score rises by 0.06 for each unit of thresholdOffset and is capped
        // at 0.88. For example, a threshold of 0.70 with an offset of 2 gives 0.82.
        return anchor >= Math.min(0.88, profile.anchorThreshold + thresholdOffset * 0.06);
    }

    private boolean isTemperateCustomTreeAnchor(int worldX, int worldZ, BiomeStyle style, TreePlacementProfile profile) {
        if (customTreeDensityHeat(worldX, worldZ, style) < customTreeHeatThreshold(style)) {
            return false;
        }

        double anchorScale = profile.anchorScale * 0.92;
        double anchor = treeAnchorScore(worldX, worldZ, anchorScale);
        // Temperate custom trees are always at least 5 blocks apart, whatever the profile's
        // spacing.
        int spacingRadius = Math.max(5, profile.spacingRadius + customTreeSpacingBonus(style));
        if (!isTreeAnchor(worldX, worldZ, spacingRadius, anchorScale, anchor)) {
            return false;
        }
        // Relaxation lowers the threshold, clamped at 0, so that a large relaxation accepts any
        // local anchor peak.
        return anchor >= Math.max(0.0, profile.anchorThreshold - customTreeAnchorRelaxation(style));
    }

    private boolean isTemperateNaturePackAnchor(int worldX, int worldZ, BiomeStyle style) {
        double patch = normalizedSample(DECORATION_NOISE, worldX + 173, worldZ - 211, 88.0);
        double detail = normalizedSample(DETAIL_NOISE, worldX - 59, worldZ + 101, 31.0);
        // Heat is weighted 70% from a broad patch field (scale 88) and 30% from finer detail
        // (scale 31).
        double heat = patch * 0.7 + detail * 0.3;
        if (heat < naturePackHeatThreshold(style)) {
            return false;
        }

        double anchorScale = 17.0;
        double anchor = normalizedSample(TREE_NOISE, worldX - 43, worldZ + 67, anchorScale);
        int spacingRadius = naturePackSpacingRadius(style);
        if (!isTreeAnchor(worldX, worldZ, spacingRadius, anchorScale, anchor)) {
            return false;
        }

        return anchor >= naturePackAnchorThreshold(style);
    }

    private boolean isSnowyTreeAnchor(int worldX, int worldZ, TreePlacementProfile profile) {
        // Snowy trees use a coverage scale that is 18% smaller, together with a threshold raised
        // by 0.04. Both make the coverage patches sparser than in temperate placement.
        double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale * 0.82);
        if (coverage < profile.coverageThreshold + 0.04) {
            return false;
        }

        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale * 0.9);
        // Snowy trees are at least 6 blocks apart, with 3 blocks added to the profile spacing.
        if (!isTreeAnchor(worldX, worldZ, Math.max(6, profile.spacingRadius + 3), profile.anchorScale * 0.9, anchor)) {
            return false;
        }

        return anchor >= profile.anchorThreshold + 0.06;
    }

    private boolean isSnowyRockAnchor(int worldX, int worldZ) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 37, worldZ - 29, 24.0);
        double anchor = normalizedSample(TREE_NOISE, worldX - 91, worldZ + 67, 13.0);
        // The negated comparisons reject NaN samples as well as low ones. A rock needs noise of at
        // least 0.82, an anchor of at least 0.72, and a local anchor peak within radius 7.
        return !(noise < 0.82) && !(anchor < 0.72) && isTreeAnchor(worldX, worldZ, 7, 13.0, anchor);
    }

    private boolean passesSnowyTreeDensityGate(int worldX, int worldZ) {
        // Strict greater-than: a sample of exactly 0.70 fails the density gate.
        return normalizedSample(DECORATION_NOISE, worldX - 143, worldZ + 89, 80.0) > 0.70;
    }

    private boolean passesSnowyRockDensityGate(int worldX, int worldZ) {
        return normalizedSample(DETAIL_NOISE, worldX + 57, worldZ - 131, 72.0) > 0.76;
    }

    private boolean isCustomRockAnchor(int worldX, int worldZ) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 37, worldZ - 29, 30.0);
        double anchor = normalizedSample(TREE_NOISE, worldX - 91, worldZ + 67, 15.0);
        // This uses the same offsets as isSnowyRockAnchor but with wider scales and lower
        // thresholds (0.74 and 0.62), with a spacing of 4.
        return !(noise < 0.74) && !(anchor < 0.62) && isTreeAnchor(worldX, worldZ, 4, 15.0, anchor);
    }

    /**
     * States are matched by identity with the default states cached above, so a variant such as
     * snowy grass would not match. Only the last block is checked with method_27852, which matches
     * any of its states.
     */
    private boolean isValidCustomFoliageSurface(class_2680 state) {
        return state == GRASS
                || state == DIRT
                || state == COARSE_DIRT
                || state == PODZOL
                || state == STONE
                || state == COBBLESTONE
                || state == ANDESITE
                || state == SNOW
                || state == PACKED_ICE
                || state.method_27852(class_2246.field_10477);
    }

    private boolean isGrassCoveredNaturalSurface(class_2680 state) {
        return state == GRASS
                || state == DIRT
                || state == COARSE_DIRT
                || state == PODZOL;
    }

    private boolean isSnowyStyle(BiomeStyle style) {
        return style == BiomeStyle.ALWAYS_WINTER
                || style == BiomeStyle.ALWAYS_WINTER_FOREST
                || style == BiomeStyle.ALWAYS_WINTER_HILLS
                || style == BiomeStyle.THE_NORTH
                || style == BiomeStyle.THE_NORTH_FOREST
                || style == BiomeStyle.THE_NORTH_HILLS
                || style == BiomeStyle.THE_NORTH_WOLFSWOOD;
    }

    /**
     * Any style not listed here counts as temperate, including SEA and WALL. tryPlaceCustomFoliage
     * returns before this check for those two styles.
     */
    private boolean isTemperateStyle(BiomeStyle style) {
        return !isSnowyStyle(style)
                && style != BiomeStyle.DORNE
                && style != BiomeStyle.DORNE_HILLS
                && style != BiomeStyle.DORNE_SCRUBLAND
                && style != BiomeStyle.DORNE_OASIS
                && style != BiomeStyle.SLAVERS_BAY
                && style != BiomeStyle.SLAVERS_BAY_HILLS
                && style != BiomeStyle.SLAVERS_BAY_OASIS
                && style != BiomeStyle.STEP_STONES
                && style != BiomeStyle.STEP_STONES_HILLS
                && style != BiomeStyle.STEP_STONES_OASIS
                && style != BiomeStyle.DOTHRAKI_SEA
                && style != BiomeStyle.DOTHRAKI_SEA_STEPPE;
    }

    /**
     * Matches the early return in tryPlaceCustomFoliage: every style except SEA and WALL.
     */
    private boolean isWildStructureStyle(BiomeStyle style) {
        return style != BiomeStyle.SEA && style != BiomeStyle.WALL;
    }

    private boolean isNaturePackStyle(BiomeStyle style) {
        return switch (style) {
            case THE_VALE,
                 THE_VALE_FOREST,
                 THE_VALE_FOOTHILL,
                 THE_VALE_VALLEY,
                 THE_VALE_MEADOW,
                 THE_RIVERLANDS,
                 THE_RIVERLANDS_FOREST,
                 THE_RIVERLANDS_MARSH,
                 THE_WESTERLANDS,
                 THE_WESTERLANDS_FOREST,
                 THE_WESTERLANDS_GOLDGRASS,
                 IRON_ISLANDS_FOREST,
                 IRON_ISLANDS_MOOR,
                 THE_REACH,
                 THE_REACH_FOREST,
                 THE_REACH_ORCHARD,
                 THE_STORMLANDS,
                 THE_STORMLANDS_FOREST,
                 THE_STORMLANDS_RAINWOOD,
                 THE_CROWNLANDS,
                 THE_CROWNLANDS_FOREST,
                 THE_CROWNLANDS_KINGSWOOD,
                 BRAAVOS,
                 BRAAVOS_FOREST,
                 DOTHRAKI_SEA,
                 DOTHRAKI_SEA_STEPPE,
                 VOLANTIS,
                 VOLANTIS_FOREST -> true;
            default -> false;
        };
    }

}
