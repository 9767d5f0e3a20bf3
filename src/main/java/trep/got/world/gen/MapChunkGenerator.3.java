package trep.got.world.gen;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3233;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public class MapChunkGenerator extends class_2794 {
    /**
     * Template names nature_pack_1 through nature_pack_44; rangeClosed includes both ends.
     */
    private static final List<String> CUSTOM_NATURE_PACK_STRUCTURES = IntStream.rangeClosed(1, 44)
            .mapToObj(index -> "new/nature_pack/nature_pack_" + index)
            .toList();

    private static final List<String> CUSTOM_WILD_STRUCTURES = List.of(
            "wild/wild_barn",
            "wild/wild_camp",
            "wild/wild_tower_1",
            "wild/wild_tower_2"
    );

    /**
     * Fixed seed, so tree noise is the same in every world regardless of world seed.
     */
    private static final class_3541 TREE_NOISE = new class_3541(class_5819.method_43049(32485L));

    private record SurfacePlacement(int floorY, int topY, class_2680 surfaceState, class_2680 foundationState) {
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

    private record TreePlacementProfile(
            double coverageThreshold,
            double anchorThreshold,
            int spacingRadius,
            double coverageScale,
            double anchorScale
    ) {
        /**
         * Thresholds of 1.1 sit above any normalised sample, so a profile like this never passes
         * its coverage or anchor checks.
         */
        private static final TreePlacementProfile NONE = new TreePlacementProfile(1.1D, 1.1D, 0, 1.0D, 1.0D);
    }

    /**
     * Fails fast with IllegalStateException when the resource is absent or unreadable;
     * ImageIO.read may still return null for an unsupported format.
     */
    private static BufferedImage loadImage(String resourcePath) {
        try (InputStream stream = MapChunkGenerator.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new IllegalStateException("Missing map resource " + resourcePath);
            }
            return ImageIO.read(stream);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load map resource " + resourcePath, exception);
        }
    }

    /**
     * Returns false without placing anything when the style has no tree profile, the noise gates
     * fail, or the style maps to no tree.
     */
    private boolean tryPlaceTree(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        class_2680 log = class_2246.field_10431.method_9564();
        class_2680 leaves = class_2246.field_10503.method_9564();
        // Trees start one block above the surface block.
        int baseY = column.surfaceY + 1;
        TreePlacementProfile profile = treePlacementProfile(column.style);

        if (profile == TreePlacementProfile.NONE) {
            return false;
        }

        // Offsetting the sample coordinates makes coverage, mix and form read unrelated areas of
        // the one shared noise field.
        double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale);
        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale);
        // The result of this sample is discarded; the call only evaluates the noise and affects
        // nothing that follows.
        normalizedSample(TREE_NOISE, worldX, worldZ, 34.0D);
        double mix = normalizedSample(TREE_NOISE, worldX + 101, worldZ - 77, 23.0D);
        double form = normalizedSample(TREE_NOISE, worldX - 87, worldZ + 55, 29.0D);

        if (coverage < profile.coverageThreshold) {
            return false;
        }

        // The spacing check runs before the plain anchor threshold; both must pass, so switching
        // their order does not change the result.
        if (!isTreeAnchor(worldX, worldZ, profile.spacingRadius, profile.anchorScale, anchor)) {
            return false;
        }

        if (anchor < profile.anchorThreshold) {
            return false;
        }

        int baseYOffset = baseY;

        // mix and form pick between tree shapes and wood types per style; the last argument is the
        // size passed to each placer.
        switch (column.style) {
            case ALWAYS_WINTER:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 4);
            case ALWAYS_WINTER_FOREST:
                return mix > 0.58D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5);
            case THE_NORTH:
                return mix > 0.78D
                        ? placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5);
            case THE_NORTH_FOREST:
                return mix > 0.60D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6);
            case THE_NORTH_HILLS:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 4);
            case THE_NORTH_WOLFSWOOD:
                return mix > 0.72D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseYOffset, 7)
                        : mix > 0.40D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 5);
            case THE_VALE:
            case THE_VALE_VALLEY:
                return form > 0.58D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 4);
            case THE_VALE_FOREST:
                return mix > 0.50D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5);
            case THE_VALE_FOOTHILL:
                return mix > 0.52D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_VALE_MEADOW:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, form > 0.5D ? class_2246.field_10511.method_9564() : log, form > 0.5D ? class_2246.field_10539.method_9564() : leaves, 4);
            case THE_RIVERLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            case THE_RIVERLANDS_FOREST:
                return mix > 0.64D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_RIVERLANDS_MARSH:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            case THE_WESTERLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            case THE_WESTERLANDS_FOREST:
                return mix > 0.58D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5);
            case THE_WESTERLANDS_GOLDGRASS:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, mix > 0.62D ? class_2246.field_10511.method_9564() : log, mix > 0.62D ? class_2246.field_10539.method_9564() : leaves, 4);
            case IRON_ISLANDS:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 4);
            case IRON_ISLANDS_FOREST:
                return mix > 0.55D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5);
            case IRON_ISLANDS_MOOR:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 4);
            case THE_REACH:
                return mix > 0.64D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 5);
            case THE_REACH_FOREST:
                return mix > 0.55D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10010.method_9564(), class_2246.field_10035.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 5);
            case THE_REACH_ORCHARD:
                return mix > 0.48D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10010.method_9564(), class_2246.field_10035.method_9564(), 4)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            case THE_STORMLANDS:
                return mix > 0.66D
                        ? placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 5);
            case THE_STORMLANDS_FOREST:
                return mix > 0.58D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 5);
            case THE_STORMLANDS_RAINWOOD:
                return mix > 0.44D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 6)
                        : placePine(chunk, worldX, worldZ, localX, localZ, baseYOffset, 6);
            case THE_CROWNLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            case THE_CROWNLANDS_FOREST:
                return mix > 0.62D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_CROWNLANDS_KINGSWOOD:
                return mix > 0.52D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case DRAGONSTONE_FOREST:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, mix > 0.68D ? class_2246.field_10010.method_9564() : log, mix > 0.68D ? class_2246.field_10035.method_9564() : leaves, 4);
            case DORNE_OASIS:
            case STEP_STONES_OASIS:
            case SLAVERS_BAY_OASIS:
                return mix > 0.5D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4);
            case DORNE_SCRUBLAND:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4);
            case BRAAVOS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case BRAAVOS_FOREST:
                return mix > 0.55D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, log, leaves, 4);
            // Dothraki styles never get trees here, even if a profile would let them through.
            case DOTHRAKI_SEA:
            case DOTHRAKI_SEA_STEPPE:
                return false;
            case VOLANTIS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5);
            case VOLANTIS_FOREST:
                return mix > 0.52D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseYOffset, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5);
            default:
                return false;
        }
    }

    /**
     * Checks the templates first, then places the chunk-level temperate foliage, then goes column
     * by column for snowy styles.
     */
    private void addCustomFoliage(class_3233 region, class_2791 chunk) {
        validateCustomNaturalStructureTemplates(region);
        class_1923 chunkPos = chunk.method_12004();
        // Per-chunk seed: world seed XOR packed chunk position XOR a fixed salt, so foliage
        // placement is reproducible for a given world and chunk and differs from the
        // wild-structure stream, which uses another salt.
        class_5819 random = class_5819.method_43049(region.method_8412() ^ chunkPos.method_8324() ^ 0x4F4B54L);

        // Runs before the per-column loop and draws from the same random, so it consumes values
        // first; reordering these steps changes every later draw for the chunk.
        tryPlaceTemperateChunkCustomFoliage(region, chunkPos, random);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;

            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                class_6880<class_1959> biome = getBiomeAt(worldX, worldZ);
                BiomeStyle style = getStyle(biome);

                // The column loop only handles snowy styles; temperate trees and nature packs come
                // from the sampled attempts above instead.
                if (!isSnowyStyle(style)) {
                    continue;
                }

                tryPlaceCustomFoliage(region, chunkPos, worldX, worldZ, style, random);
            }
        }
    }

    /**
     * Places at most one wild structure per chunk and returns whether one was placed; each
     * rejection reason is logged.
     */
    private boolean tryPlaceWildStructure(class_3233 region, class_2791 chunk) {
        validateCustomNaturalStructureTemplates(region);
        class_1923 chunkPos = chunk.method_12004();
        // The biome is judged at the chunk centre (block offset 8,8), while the structure itself
        // goes to a per-chunk offset chosen below.
        int centerX = chunkPos.method_8326() + 8;
        int centerZ = chunkPos.method_8328() + 8;
        BiomeStyle style = getStyle(getBiomeAt(centerX, centerZ));

        if (!isWildStructureStyle(style)) {
            return false;
        }

        // Only some chunks act as anchors, which keeps wild structures spread out; rejections are
        // logged with the chunk coordinates.
        if (!isWildStructureAnchorChunk(chunkPos)) {
            logCustomStructureAttempt("wild_structure", "failed", "anchor gate rejected",
                    "chunk=" + chunkPos.field_9181 + "," + chunkPos.field_9180, centerX, centerZ, chunkPos, null, null);
            return false;
        }

        int worldX = chunkPos.method_8326() + wildStructureLocalOffset(chunkPos, true);
        int worldZ = chunkPos.method_8328() + wildStructureLocalOffset(chunkPos, false);
        Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, worldX, worldZ);
        if (optionalSurface.isEmpty()) {
            logCustomStructureAttempt("wild_structure", "failed", "no valid surface",
                    describeSurfaceFailure(region, worldX, worldZ), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        SurfacePlacement surface = optionalSurface.get();
        // Floors at or below -60 or at or above 303 are rejected so a template placed on them
        // stays inside the usable build height.
        if (surface.floorY() <= -60 || surface.floorY() >= 303) {
            logCustomStructureAttempt("wild_structure", "failed", "surface outside valid y range",
                    "floorY=" + surface.floorY(), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        // The block under the floor must be a foundation type allowed for wild structures; the log
        // records its registry id.
        if (!isWildStructureSurface(surface.foundationState())) {
            logCustomStructureAttempt("wild_structure", "failed", "invalid foundation surface",
                    String.valueOf(class_7923.field_41175.method_10221(surface.foundationState().method_26204())), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        // Seeded from the world seed and chunk position with its own salt, so the chosen template
        // is stable per chunk and independent of the foliage random.
        class_5819 random = class_5819.method_43049(region.method_8412() ^ chunkPos.method_8324() ^ 0x57494C44L);
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_WILD_STRUCTURES,
                random, 0, 0, 7, 9, 0, false, "wild_structure");
    }

    /**
     * Ten tries for one oak tree and five for one nature pack, each at a random interior spot that
     * must match the style and surface checks.
     */
    private void tryPlaceTemperateChunkCustomFoliage(class_3233 region, class_1923 chunkPos, class_5819 random) {
        int treeAttempts = 10;
        int natureAttempts = 5;

        for (int attempt = 0; attempt < treeAttempts; attempt++) {
            // Offsets 1..14 keep sample points off the outer ring of the chunk; nextInt(14) gives
            // 0..13, plus 1.
            int worldX = chunkPos.method_8326() + 1 + random.method_43048(14);
            int worldZ = chunkPos.method_8328() + 1 + random.method_43048(14);
            BiomeStyle style = getStyle(getBiomeAt(worldX, worldZ));

            if (!isTemperateStyle(style)) {
                continue;
            }

            Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, worldX, worldZ);
            if (optionalSurface.isEmpty()) {
                continue;
            }

            SurfacePlacement surface = optionalSurface.get();
            TreePlacementProfile profile = treePlacementProfile(style);
            // The NONE profile marks styles that take no custom trees, and is compared by
            // identity, so it must stay the shared constant.
            if (profile == TreePlacementProfile.NONE || !isTemperateCustomTreeAnchor(worldX, worldZ, style, profile)) {
                continue;
            }

            placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_OAK_TREE_STRUCTURES,
                    random, 0, 5, false, "oak_tree", null, 0.0);
            // At most one custom tree per chunk: the loop stops after the first placement attempt,
            // whether or not it actually placed anything.
            break;
        }

        for (int attempt = 0; attempt < natureAttempts; attempt++) {
            int worldX = chunkPos.method_8326() + 1 + random.method_43048(14);
            int worldZ = chunkPos.method_8328() + 1 + random.method_43048(14);
            BiomeStyle style = getStyle(getBiomeAt(worldX, worldZ));

            if (!isNaturePackStyle(style)) {
                continue;
            }

            Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, worldX, worldZ);
            if (optionalSurface.isEmpty()) {
                continue;
            }

            SurfacePlacement surface = optionalSurface.get();
            // Nature packs only go on grass-covered ground, on top of the style and anchor checks.
            if (!isGrassCoveredNaturalSurface(surface.foundationState())
                    || !isTemperateNaturePackAnchor(worldX, worldZ, style)) {
                continue;
            }

            placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_NATURE_PACK_STRUCTURES,
                    random, 0, 4, false, "nature_pack", null, 0.0);
            // Likewise at most one nature pack per chunk; returning ends the method after the
            // first attempt that passes the checks.
            return;
        }
    }

}
