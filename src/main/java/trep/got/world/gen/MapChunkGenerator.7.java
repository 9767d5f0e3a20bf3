package trep.got.world.gen;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2769;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

public class MapChunkGenerator extends class_2794 {
    private static final class_2680 SNOW = class_2246.field_10491.method_9564();
    private static final class_3541 BROAD_NOISE = new class_3541(class_5819.method_43049(0xC0FFEEL));
    private static final class_3541 RIDGE_NOISE = new class_3541(class_5819.method_43049(0xA11CEL));
    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(0xBEEFL));
    private static final class_3541 DECORATION_NOISE = new class_3541(class_5819.method_43049(0x51EAL));
    private static final class_3541 TREE_NOISE = new class_3541(class_5819.method_43049(0x7EE5L));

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
     * Picks at most one plant per surface column from three independent noise fields sampled at
     * offset coordinates, so flower, shrub and grass patterns do not line up. Branch order
     * matters: the first matching threshold wins, so a rarer, higher threshold has to come before
     * the broader ones.
     */
    private void tryPlaceFlora(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        double noise = normalizedSample(DECORATION_NOISE, worldX, worldZ, 13.0);
        double patch = normalizedSample(TREE_NOISE, worldX + 61, worldZ - 43, 17.0);
        double accent = normalizedSample(DETAIL_NOISE, worldX - 19, worldZ + 83, 19.0);
        int y = column.surfaceY + 1;

        switch (column.style) {
            case ALWAYS_WINTER, ALWAYS_WINTER_FOREST, ALWAYS_WINTER_HILLS -> {
                if (noise > 0.95) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10037.method_9564(), class_2246.field_9988.method_9564());
                }
            }
            case THE_NORTH, THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD -> {
                // Only THE_NORTH_WOLFSWOOD gets shrubs; for the other northern styles a noise
                // value above 0.94 falls through to the 0.78 branch instead.
                if (noise > 0.94 && column.style == BiomeStyle.THE_NORTH_WOLFSWOOD) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10037.method_9564(), class_2246.field_9988.method_9564());
                } else if (noise > 0.78) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10112.method_9564(), false);
                }
            }
            case THE_VALE,
                    THE_VALE_FOREST,
                    THE_VALE_VALLEY,
                    THE_VALE_MEADOW,
                    THE_RIVERLANDS,
                    THE_RIVERLANDS_FOREST,
                    THE_RIVERLANDS_MARSH,
                    THE_REACH,
                    THE_REACH_FOREST,
                    THE_REACH_ORCHARD,
                    THE_CROWNLANDS,
                    THE_CROWNLANDS_FOREST,
                    THE_CROWNLANDS_KINGSWOOD,
                    VOLANTIS_FOREST -> {
                // For styles other than the orchard and Kingswood, a high patch value does nothing
                // here and the noise checks decide.
                if (patch > 0.94 && (column.style == BiomeStyle.THE_REACH_ORCHARD || column.style == BiomeStyle.THE_CROWNLANDS_KINGSWOOD)) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564());
                } else if (noise > 0.9 || (column.style == BiomeStyle.THE_VALE_MEADOW && accent > 0.70)) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), flowerForStyle(column.style, worldX, worldZ), false);
                } else if (noise > 0.70) {
                    placeTallPlant(chunk, worldX, y, worldZ, class_2246.field_10214.method_9564());
                } else if (noise > 0.44) {
                    if (column.style == BiomeStyle.THE_RIVERLANDS_MARSH && accent > 0.56) {
                        chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10112.method_9564(), false);
                    } else {
                        chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                    }
                }
            }
            case THE_VALE_FOOTHILL,
                    THE_WESTERLANDS,
                    THE_WESTERLANDS_FOREST,
                    THE_WESTERLANDS_GOLDGRASS,
                    IRON_ISLANDS_MOOR,
                    BRAAVOS,
                    BRAAVOS_FOREST,
                    DOTHRAKI_SEA,
                    DOTHRAKI_SEA_STEPPE,
                    VOLANTIS -> {
                if (noise > 0.90 && (column.style == BiomeStyle.THE_WESTERLANDS
                        || column.style == BiomeStyle.THE_WESTERLANDS_FOREST
                        || column.style == BiomeStyle.THE_WESTERLANDS_GOLDGRASS
                        || column.style == BiomeStyle.BRAAVOS
                        || column.style == BiomeStyle.BRAAVOS_FOREST)) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), flowerForStyle(column.style, worldX, worldZ), false);
                } else if (patch > 0.95 && column.style == BiomeStyle.IRON_ISLANDS_MOOR) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10037.method_9564(), class_2246.field_9988.method_9564());
                } else if (noise > 0.78) {
                    placeTallPlant(chunk, worldX, y, worldZ, class_2246.field_10214.method_9564());
                } else if (noise > 0.45) {
                    if (column.style == BiomeStyle.IRON_ISLANDS_MOOR && accent > 0.58) {
                        chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10112.method_9564(), false);
                    } else {
                        chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                    }
                }
            }
            case THE_STORMLANDS, THE_STORMLANDS_FOREST, THE_STORMLANDS_HILLS, THE_STORMLANDS_RAINWOOD -> {
                if (patch > 0.93 && column.style == BiomeStyle.THE_STORMLANDS_RAINWOOD) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564());
                } else if (noise > 0.82) {
                    placeTallPlant(chunk, worldX, y, worldZ, class_2246.field_10313.method_9564());
                } else if (noise > 0.58) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10112.method_9564(), false);
                } else if (noise > 0.42) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                }
            }
            case DRAGONSTONE, DRAGONSTONE_FOREST, DRAGONSTONE_HILLS -> {
                if (noise > 0.90) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10036.method_9564(), false);
                }
            }
            case DORNE, DORNE_HILLS, DORNE_SCRUBLAND, SLAVERS_BAY, SLAVERS_BAY_HILLS, STEP_STONES, STEP_STONES_HILLS -> {
                if (patch > 0.96 && column.style == BiomeStyle.DORNE_SCRUBLAND) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564());
                } else if (noise > 0.90) {
                    // The noise is above 0.90 here, so the height is 2 + (int)(1.80..2.0), almost
                    // always 3.
                    placeCactus(chunk, worldX, worldZ, y, 2 + (int) (noise * 2.0));
                } else if (noise > 0.72 && column.style == BiomeStyle.DORNE_SCRUBLAND) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                } else if (noise > 0.65) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10428.method_9564(), false);
                }
            }
            case DORNE_OASIS, SLAVERS_BAY_OASIS, STEP_STONES_OASIS -> {
                if (patch > 0.93) {
                    placeShrub(chunk, worldX, y, worldZ, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564());
                } else if (noise > 0.82) {
                    placeTallPlant(chunk, worldX, y, worldZ, class_2246.field_10214.method_9564());
                } else if (noise > 0.68 && column.style == BiomeStyle.DORNE_OASIS) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                } else if (noise > 0.90 && column.style != BiomeStyle.DORNE_OASIS) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10428.method_9564(), false);
                } else if (noise > 0.50) {
                    chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10479.method_9564(), false);
                }
            }
            default -> {
            }
        }
    }

    private void placeSeaDecoration(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        double noise = normalizedSample(DECORATION_NOISE, worldX, worldZ, 15.0);
        int y = column.surfaceY + 1;
        // Sea decoration needs a sea floor at y 61 or higher, which keeps it to shallow water.
        if (column.surfaceY >= 61 && noise > 0.65) {
            chunk.method_12010(new class_2338(worldX, y, worldZ), class_2246.field_10376.method_9564(), false);
        }
    }

    private boolean placeRoundTree(
            class_2791 chunk,
            int worldX,
            int worldZ,
            int localX,
            int localZ,
            int baseY,
            class_2680 log,
            class_2680 leaves,
            int trunkHeight
    ) {
        // Each tree is planted only from a column 3..12 inside its chunk (16 wide), so the
        // radius-2 canopy at dx,dz of -2..2 stays within the chunk being written; a column nearer
        // the edge gets no tree and returns false.
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 311) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), log, false);
        }

        // The canopy starts two blocks below the trunk top, so the top two logs sit inside the
        // leaves.
        int canopyBase = baseY + trunkHeight - 2;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    // Skipping cells whose dx + dz + dy distance exceeds 4 rounds the canopy: the
                    // bottom layer keeps a full diamond of radius 4 clipped to 5x5, and each
                    // higher layer shrinks by one.
                    if (Math.abs(dx) + Math.abs(dz) + dy > 4) {
                        continue;
                    }
                    class_2338 pos = new class_2338(worldX + dx, canopyBase + dy, worldZ + dz);
                    // Leaves only fill air, so the trunk logs and any block already placed are
                    // never overwritten.
                    if (chunk.method_8320(pos).method_26215()) {
                        chunk.method_12010(pos, leaves, false);
                    }
                }
            }
        }
        chunk.method_12010(new class_2338(worldX, canopyBase + 3, worldZ), leaves, false);
        return true;
    }

    private boolean placeConifer(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, int baseY, int trunkHeight) {
        // Same chunk-interior rule as placeRoundTree; the lower height cap of 309 leaves room for
        // the leaf tip at top + 1.
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 309) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), class_2246.field_10037.method_9564(), false);
        }
        int top = baseY + trunkHeight;
        for (int layer = 0; layer < 4; layer++) {
            // Layer radii run 3, 2, 1, 1 from the trunk top downward, so the widest ring sits at
            // the top; with the +1 in the distance test, layer 0 covers the whole 7x7 square minus
            // its corners.
            int radius = Math.max(1, 3 - layer);
            int y = top - layer;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) > radius + 1) {
                        continue;
                    }
                    class_2338 pos = new class_2338(worldX + dx, y, worldZ + dz);
                    if (chunk.method_8320(pos).method_26215()) {
                        chunk.method_12010(pos, class_2246.field_9988.method_9564(), false);
                    }
                }
            }
        }
        chunk.method_12010(new class_2338(worldX, top + 1, worldZ), class_2246.field_9988.method_9564(), false);
        return true;
    }

    private boolean placePine(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, int baseY, int trunkHeight) {
        // Five leaf layers and a tip need the lowest cap of the tree kinds, 307.
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 307) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), class_2246.field_10037.method_9564(), false);
        }
        int top = baseY + trunkHeight;
        for (int layer = 0; layer < 5; layer++) {
            // Layer radii are 1, 1, 2, 1, 1 for layers 0..4, so the widest ring is in the middle
            // of the crown.
            int radius = layer < 2 ? 1 : 2 - Math.min(1, layer - 2);
            int layerY = top - layer;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Layer 0 uses the strict diamond (a plus shape of radius 1); every lower
                    // layer also admits the diagonal cells.
                    if (Math.abs(dx) + Math.abs(dz) > radius + (layer == 0 ? 0 : 1)) {
                        continue;
                    }
                    class_2338 pos = new class_2338(worldX + dx, layerY, worldZ + dz);
                    if (chunk.method_8320(pos).method_26215()) {
                        chunk.method_12010(pos, class_2246.field_9988.method_9564(), false);
                    }
                }
            }
        }
        chunk.method_12010(new class_2338(worldX, top + 1, worldZ), class_2246.field_9988.method_9564(), false);
        return true;
    }

    private boolean placeBroadTree(
            class_2791 chunk,
            int worldX,
            int worldZ,
            int localX,
            int localZ,
            int baseY,
            class_2680 log,
            class_2680 leaves,
            int trunkHeight
    ) {
        // A broad tree's edge ring reaches dx = ±2 with |dx| + |dz| up to 3, so it keeps a wider
        // margin: columns 4..11 only.
        if (localX < 4 || localX > 11 || localZ < 4 || localZ > 11 || baseY >= 310) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), log, false);
        }

        int canopyBase = baseY + trunkHeight - 2;
        for (int dy = 0; dy <= 3; dy++) {
            // The top canopy layer narrows to radius 1; the three layers below it use radius 2.
            int radius = dy == 3 ? 1 : 2;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) <= radius + 1) {
                        class_2338 pos = new class_2338(worldX + dx, canopyBase + dy, worldZ + dz);
                        if (chunk.method_8320(pos).method_26215()) {
                            chunk.method_12010(pos, leaves, false);
                        }
                    }
                }
            }
        }
        // A single leaf caps the crown one block above the top canopy layer.
        chunk.method_12010(new class_2338(worldX, canopyBase + 4, worldZ), leaves, false);
        return true;
    }

    private void placeShrub(class_2791 chunk, int x, int y, int z, class_2680 log, class_2680 leaves) {
        // A shrub reaches y + 1, so y is kept below 317 to leave headroom.
        if (y >= 317) {
            return;
        }
        chunk.method_12010(new class_2338(x, y, z), log, false);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (Math.abs(dx) + Math.abs(dz) <= 1) {
                    class_2338 pos = new class_2338(x + dx, y + 1, z + dz);
                    if (chunk.method_8320(pos).method_26215()) {
                        chunk.method_12010(pos, leaves, false);
                    }
                }
            }
        }
    }

    private void placeTallPlant(class_2791 chunk, int x, int y, int z, class_2680 plant) {
        // A two-block plant needs y + 1 within the world top of 319, so y may be at most 318.
        if (y >= 319) {
            return;
        }
        // Lower and upper halves are written as a pair with the matching half property; writing
        // only one half would leave a broken plant.
        chunk.method_12010(
                new class_2338(x, y, z),
                plant.method_11657(class_2320.field_10929, class_2756.field_12607),
                false
        );
        chunk.method_12010(
                new class_2338(x, y + 1, z),
                plant.method_11657(class_2320.field_10929, class_2756.field_12609),
                false
        );
    }

    private void placeCactus(class_2791 chunk, int x, int z, int y, int height) {
        // The loop stops at y 319, so a cactus near the build limit comes out shorter than asked.
        for (int i = 0; i < height && y + i <= 319; i++) {
            chunk.method_12010(new class_2338(x, y + i, z), class_2246.field_10029.method_9564(), false);
        }
    }

    private void placeNorthernSnow(class_2791 chunk, int worldX, int worldZ, int y, ColumnProfile column) {
        class_2338 basePos = new class_2338(worldX, y, worldZ);
        // Snow is laid only on an empty cell, so flora already placed there keeps its spot.
        if (!chunk.method_8320(basePos).method_26215()) {
            return;
        }

        double driftNoise = normalizedSample(DECORATION_NOISE, worldX + 47, worldZ - 29, 11.0);
        double basinNoise = normalizedSample(BROAD_NOISE, worldX - 133, worldZ + 211, 190.0);
        double ridgeNoise = normalizedSample(RIDGE_NOISE, worldX, worldZ, 160.0);
        int snowLayers;
        int snowBlocks = 0;

        switch (column.style) {
            case ALWAYS_WINTER -> {
                // Full snow blocks appear only in low basins (high basinNoise) away from ridges
                // (low ridgeNoise); the thresholds tighten from ALWAYS_WINTER through to
                // THE_NORTH_FOREST.
                snowLayers = 4 + (driftNoise > 0.55 ? 2 : 0) + (basinNoise > 0.70 ? 1 : 0);
                if (basinNoise > 0.72 && ridgeNoise < 0.42) {
                    snowBlocks = 1 + (basinNoise > 0.90 ? 1 : 0);
                }
            }
            case ALWAYS_WINTER_FOREST -> {
                snowLayers = 3 + (driftNoise > 0.62 ? 2 : 0) + (basinNoise > 0.82 ? 1 : 0);
                if (basinNoise > 0.78 && ridgeNoise < 0.38) {
                    snowBlocks = 1;
                }
            }
            case ALWAYS_WINTER_HILLS -> snowLayers = 2 + (driftNoise > 0.70 ? 1 : 0);
            case THE_NORTH -> {
                snowLayers = 2 + (driftNoise > 0.70 ? 1 : 0) + (basinNoise > 0.83 ? 1 : 0);
                if (basinNoise > 0.92 && ridgeNoise < 0.38) {
                    snowBlocks = 1;
                }
            }
            case THE_NORTH_FOREST -> {
                snowLayers = 2 + (driftNoise > 0.76 ? 1 : 0);
                if (basinNoise > 0.94 && ridgeNoise < 0.34) {
                    snowBlocks = 1;
                }
            }
            case THE_NORTH_HILLS -> snowLayers = 1 + (driftNoise > 0.82 ? 1 : 0);
            case THE_NORTH_WOLFSWOOD -> {
                snowLayers = 2 + (driftNoise > 0.72 ? 1 : 0) + (basinNoise > 0.88 ? 1 : 0);
                if (basinNoise > 0.90 && ridgeNoise < 0.36) {
                    snowBlocks = 1;
                }
            }
            default -> snowLayers = 1;
        }
        // The snow layer property only allows 1..8; ALWAYS_WINTER can reach 4 + 2 + 1 = 7, and the
        // clamp keeps any future tuning in range.
        snowLayers = class_3532.method_15340(snowLayers, 1, 8);

        // Whole snow blocks are stacked first, then the layered snow sits on top of them, so the
        // drift height is snowBlocks plus snowLayers/8.
        for (int i = 0; i < snowBlocks && y + i <= 319; i++) {
            chunk.method_12010(new class_2338(worldX, y + i, worldZ), SNOW, false);
        }
        int layerY = y + snowBlocks;
        if (layerY <= 319) {
            chunk.method_12010(
                    new class_2338(worldX, layerY, worldZ),
                    class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, snowLayers),
                    false
            );
        }
    }

    private class_2680 flowerForStyle(BiomeStyle style, int worldX, int worldZ) {
        // The flower choice uses its own offset TREE_NOISE sample, so the kind of flower varies
        // independently of where flowers are placed.
        double value = normalizedSample(TREE_NOISE, worldX + 91, worldZ - 37, 21.0);

        if (style == BiomeStyle.THE_REACH
                || style == BiomeStyle.THE_REACH_FOREST
                || style == BiomeStyle.THE_REACH_ORCHARD) {
            if (value > 0.80) {
                return class_2246.field_10315.method_9564();
            }
            if (value > 0.60) {
                return class_2246.field_10156.method_9564();
            }
            if (value > 0.40) {
                return class_2246.field_10182.method_9564();
            }
            return class_2246.field_10554.method_9564();
        }

        if (style == BiomeStyle.THE_VALE
                || style == BiomeStyle.THE_VALE_FOREST
                || style == BiomeStyle.THE_VALE_VALLEY
                || style == BiomeStyle.THE_VALE_MEADOW
                || style == BiomeStyle.BRAAVOS
                || style == BiomeStyle.BRAAVOS_FOREST) {
            if (value > 0.78) {
                return class_2246.field_10573.method_9564();
            }
            if (value > 0.56) {
                return class_2246.field_10554.method_9564();
            }
            if (value > 0.34) {
                return class_2246.field_10226.method_9564();
            }
            return class_2246.field_10156.method_9564();
        }

        if (style == BiomeStyle.THE_WESTERLANDS
                || style == BiomeStyle.THE_WESTERLANDS_FOREST
                || style == BiomeStyle.THE_WESTERLANDS_GOLDGRASS
                || style == BiomeStyle.THE_CROWNLANDS
                || style == BiomeStyle.THE_CROWNLANDS_FOREST
                || style == BiomeStyle.THE_CROWNLANDS_KINGSWOOD) {
            if (value > 0.72) {
                return class_2246.field_10449.method_9564();
            }
            if (value > 0.50) {
                return class_2246.field_10182.method_9564();
            }
            return class_2246.field_10554.method_9564();
        }

        if (style == BiomeStyle.VOLANTIS_FOREST) {
            if (value > 0.70) {
                return class_2246.field_10048.method_9564();
            }
            if (value > 0.45) {
                return class_2246.field_10270.method_9564();
            }
            return class_2246.field_10182.method_9564();
        }

        // Styles not named above, such as Braavos-adjacent and Dornish ones reaching here through
        // the caller, use this five-way mix.
        if (value > 0.80) {
            return class_2246.field_9995.method_9564();
        }
        if (value > 0.60) {
            return class_2246.field_10554.method_9564();
        }
        if (value > 0.45) {
            return class_2246.field_10226.method_9564();
        }
        if (value > 0.30) {
            return class_2246.field_10573.method_9564();
        }
        return class_2246.field_10449.method_9564();
    }

    private class_6880<class_1959> getBiomeAt(int worldX, int worldZ) {
        // Convenience overload that passes null for the third argument.
        return getBiomeAt(worldX, worldZ, null);
    }

}
