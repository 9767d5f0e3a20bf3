package trep.got.world.gen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import net.minecraft.class_1923;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2893;
import net.minecraft.class_2902;
import net.minecraft.class_3233;
import net.minecraft.class_3541;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6748;
import net.minecraft.class_6880;
import net.minecraft.class_7138;

public class MapChunkGenerator extends class_2794 {
    /**
     * This aggregates repeated structure log outcomes keyed by type, result and reason, keeping a
     * count and one sample position, so that each window logs a summary instead of every attempt.
     */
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

    /**
     * This holds per-column values for a single generation call, keyed by packed column
     * coordinates, so that neighbouring lookups are not recomputed.
     */
    private static final class GenerationCache {
        private final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
        private final Map<Long, TerrainBlend> terrainBlends = new HashMap<>();
        private final Map<Long, Integer> rawTops = new HashMap<>();
        private final Map<Long, Integer> smoothedTops = new HashMap<>();
        private final Map<Long, Double> coastalness = new HashMap<>();
        private final Map<Long, Double> immediateSeaAdjacency = new HashMap<>();
    }

    /**
     * This describes one finished column. Layers run bottom-up: bedrock, then deepBlock below
     * deepTopY, then subsurfaceBlock below surfaceY, then surfaceBlock up to terrainTopY, then
     * fluid up to fluidTopY.
     */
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
     * Only the biome source is serialized. Every other setting is a constant, so it cannot differ
     * between saves.
     */
    public static final MapCodec<MapChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            class_1966.field_24713.fieldOf("biome_source").forGetter(generator -> generator.field_12761)
    ).apply(instance, MapChunkGenerator::new));

    private static final int MIN_Y = -64;
    private static final int WORLD_HEIGHT = 384;
    private static final int SEA_LEVEL = 63;
    /**
     * With MIN_Y -64 and a height of 384, the top usable Y is 319.
     */
    private static final int TOP_Y = MIN_Y + WORLD_HEIGHT - 1;

    private static final class_2680 AIR = class_2246.field_10124.method_9564();
    private static final class_2680 BEDROCK = class_2246.field_9987.method_9564();
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    private static final class_2680 DEEPSLATE = class_2246.field_28888.method_9564();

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
    private static final class_2680 BLACKSTONE = class_2246.field_23869.method_9564();
    private static final class_2680 BASALT = class_2246.field_22091.method_9564();
    private static final class_2680 MOSSY_COBBLESTONE = class_2246.field_9989.method_9564();

    /**
     * These noise seeds are fixed constants and ignore the world seed, so terrain, caves and ores
     * come out identical in every world.
     */
    private static final class_3541 BROAD_NOISE = new class_3541(class_5819.method_43049(12648430L));
    private static final class_3541 RIDGE_NOISE = new class_3541(class_5819.method_43049(659918L));
    private static final class_3541 DETAIL_NOISE = new class_3541(class_5819.method_43049(48879L));
    private static final class_3541 MICRO_NOISE = new class_3541(class_5819.method_43049(53374L));
    private static final class_3541 DECORATION_NOISE = new class_3541(class_5819.method_43049(20970L));
    private static final class_3541 TREE_NOISE = new class_3541(class_5819.method_43049(32485L));
    private static final class_3541 CAVE_NOISE_A = new class_3541(class_5819.method_43049(829153L));
    private static final class_3541 CAVE_NOISE_B = new class_3541(class_5819.method_43049(829154L));
    private static final class_3541 CAVE_NOISE_C = new class_3541(class_5819.method_43049(829155L));
    private static final class_3541 CAVE_NOISE_D = new class_3541(class_5819.method_43049(829156L));
    private static final class_3541 ORE_NOISE = new class_3541(class_5819.method_43049(44625L));

    private static final Map<String, BufferedImage> IMAGE_CACHE = new ConcurrentHashMap<>();
    private static final String ROAD_MAP_RESOURCE = "assets/agob/map_road.png";
    private static final int ROAD_COLOR = 0x00C8B76C;

    private static final int DEEPSLATE_FULL_Y = 0;
    private static final int DEEPSLATE_TRANSITION_TOP_Y = 8;

    private static final int NATURAL_STRUCTURE_MAX_CUT_DEPTH = 2;
    private static final int NATURAL_STRUCTURE_MAX_FLOOR_DELTA = 10;
    private static final int NATURAL_STRUCTURE_MAX_TERRAIN_DELTA = 12;
    private static final int SNOWY_STRUCTURE_MAX_CUT_DEPTH = 4;
    private static final int SNOWY_STRUCTURE_MAX_FLOOR_DELTA = 18;
    private static final int SNOWY_STRUCTURE_MAX_TERRAIN_DELTA = 20;
    private static final int WILD_STRUCTURE_REGION_SPACING_CHUNKS = 24;
    private static final int WILD_STRUCTURE_REGION_BORDER_CHUNKS = 3;
    private static final int WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS = 2;
    private static final int WILD_STRUCTURE_MAX_FLOOR_DELTA = 7;
    private static final int WILD_STRUCTURE_MAX_TERRAIN_DELTA = 9;
    /**
     * Counts are gathered over ten-second windows. The map and the window start are shared
     * statics, so they are accessed under CUSTOM_STRUCTURE_LOG_LOCK.
     */
    private static final long CUSTOM_STRUCTURE_LOG_WINDOW_MS = 10_000L;
    private static final Object CUSTOM_STRUCTURE_LOG_LOCK = new Object();
    private static final Map<String, CustomStructureLogCounter> CUSTOM_STRUCTURE_LOG_COUNTS = new HashMap<>();
    private static long customStructureLogWindowStartMs = System.currentTimeMillis();
    /**
     * This is volatile so that a validation done on one generation thread is seen by the others.
     */
    private static volatile boolean customNaturalTemplatesValidated = false;

    private static final List<String> CUSTOM_OAK_TREE_STRUCTURES = List.of(
            "new/oak_tree/oak_tree_1",
            "new/oak_tree/oak_tree_2",
            "new/oak_tree/oak_tree_3",
            "new/oak_tree/oak_tree_4",
            "new/oak_tree/oak_tree_5",
            "new/oak_tree/oak_tree_6",
            "new/oak_tree/oak_tree_7",
            "new/oak_tree/oak_tree_8",
            "new/oak_tree/oak_tree_9",
            "new/oak_tree/oak_tree_10",
            "new/oak_tree/oak_tree_11",
            "new/oak_tree/oak_tree_12",
            "new/oak_tree/oak_tree_13",
            "new/oak_tree/oak_tree_14",
            "new/oak_tree/oak_tree_15",
            "new/oak_tree/oak_tree_16",
            "new/oak_tree/oak_tree_17",
            "new/oak_tree/oak_tree_18",
            "new/oak_tree/oak_tree_19",
            "new/oak_tree/oak_tree_20",
            "new/oak_tree/oak_tree_21",
            "new/oak_tree/oak_tree_22",
            "new/oak_tree/oak_tree_23",
            "new/oak_tree/oak_tree_24",
            "new/oak_tree/oak_tree_25",
            "new/oak_tree/oak_tree_26",
            "new/oak_tree/oak_tree_27",
            "new/oak_tree/oak_tree_28",
            "new/oak_tree/oak_tree_29",
            "new/oak_tree/oak_tree_30",
            "new/oak_tree/oak_tree_31",
            "new/oak_tree/oak_tree_32",
            "new/oak_tree/oak_tree_33",
            "new/oak_tree/oak_tree_34",
            "new/oak_tree/oak_tree_35",
            "new/oak_tree/oak_tree_36",
            "new/oak_tree/oak_tree_37",
            "new/oak_tree/oak_tree_38",
            "new/oak_tree/oak_tree_39",
            "new/oak_tree/oak_tree_40",
            "new/oak_tree/oak_tree_41",
            "new/oak_tree/oak_tree_42",
            "new/oak_tree/oak_tree_43",
            "new/oak_tree/oak_tree_44",
            "new/oak_tree/oak_tree_45",
            "new/oak_tree/oak_tree_46",
            "new/oak_tree/oak_tree_47",
            "new/oak_tree/oak_tree_48",
            "new/oak_tree/oak_tree_49",
            "new/oak_tree/oak_tree_50"
    );
    private static final List<String> CUSTOM_SNOWY_ROCK_STRUCTURES = List.of(
            "new/snowy_rock_1",
            "new/snowy_rock_2",
            "new/snowy_rock_3"
    );
    private static final List<String> CUSTOM_SNOWY_SPRUCE_STRUCTURES = List.of(
            "new/snowy_spruce_tree_1",
            "new/snowy_spruce_tree_2"
    );
    /**
     * This expands to nature_pack_1 through nature_pack_44, with both ends inclusive.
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

    public MapChunkGenerator(class_1966 biomeSource) {
        super(biomeSource);
    }

    @Override
    protected MapCodec<? extends class_2794> method_28506() {
        return CODEC;
    }

    @Override
    public void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess,
                             class_5138 structureAccessor, class_2791 chunk,
                             class_2893.class_2894 carverStep) {
        // Caves are carved during the main generation pass.
    }

    @Override
    public void method_12110(class_3233 region, class_5138 structureAccessor, class_7138 noiseConfig,
                             class_2791 chunk) {
        // A chunk that receives a wild structure gets no custom foliage, which keeps trees and
        // rocks out of the structure.
        boolean placedWildStructure = tryPlaceWildStructure(region, chunk);
        if (!placedWildStructure) {
            addCustomFoliage(region, chunk);
        }
    }

    @Override
    public void method_12107(class_3233 region) {
        class_1923 chunkPos = region.method_33561();
        // Biome for mob spawning is sampled at the chunk centre, 8 blocks in from the minimum
        // corner, so one biome governs the whole chunk.
        int centerX = chunkPos.method_8326() + 8;
        int centerZ = chunkPos.method_8328() + 8;
        class_6880<class_1959> biome = getBiomeAt(centerX, centerZ);

        // The spawn random mixes the world seed with a per-chunk value, so a given chunk
        // repopulates the same way in the same world.
        class_5819 random = class_5819.method_43049(region.method_8412() + chunkPos.method_8324());
        class_1948.method_8661(region, biome, chunkPos, random);
    }

    @Override
    public CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig,
                                                      class_5138 structureAccessor, class_2791 chunk) {
        class_1923 chunkPos = chunk.method_12004();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        // The cache is created fresh for each call. Its maps are plain HashMaps, so an instance
        // must not be shared between threads or chunks.
        GenerationCache cache = new GenerationCache();
        ColumnProfile[][] columns = new ColumnProfile[16][16];
        // The road image is loaded once per resource path and then reused by every chunk. The
        // concurrent map allows several chunks to be generated in parallel.
        BufferedImage roadMap = IMAGE_CACHE.computeIfAbsent(ROAD_MAP_RESOURCE, MapChunkGenerator::loadImage);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;

                // Biomes are stored per 4x4 column cell, so the local coordinate is shifted down
                // by two; for example, localX 5 reads cell 1 and localX 15 reads cell 3.
                class_6880<class_1959> biome = chunk.method_16359(localX >> 2, 0, localZ >> 2);
                BiomeStyle style = getStyle(biome);
                ColumnProfile column = buildColumnProfile(worldX, worldZ, style, cache);
                columns[localX][localZ] = column;

                for (int y = MIN_Y; y <= column.terrainTopY; y++) {
                    class_2680 state;
                    if (y == MIN_Y) {
                        state = BEDROCK;
                    } else if (y < column.deepTopY) {
                        state = column.deepBlock;
                    } else if (y < column.surfaceY) {
                        state = column.subsurfaceBlock;
                    } else {
                        state = column.surfaceBlock;
                    }

                    state = applyStoneDepthTransition(state, worldX, y, worldZ);

                    // Bedrock at MIN_Y is never carved, so the world floor always stays closed
                    // even where a cave reaches the bottom.
                    if (state != BEDROCK && shouldCarveCave(worldX, y, worldZ, column)) {
                        state = caveFluid(worldX, y, worldZ, column);
                    } else if (isOreHost(state) && y < column.surfaceY - 3) {
                        class_2680 ore = oreFor(column.style, worldX, y, worldZ, state);
                        if (ore != null) {
                            state = ore;
                        }
                    }

                    chunk.method_12010(mutable.method_10103(worldX, y, worldZ), state, false);
                }

                // The fluid fills from just above the surface up to fluidTopY. When fluidTopY is
                // at or below surfaceY, this loop writes nothing and the column stays dry.
                for (int y = column.surfaceY + 1; y <= column.fluidTopY; y++) {
                    chunk.method_12010(mutable.method_10103(worldX, y, worldZ), column.fluidBlock, false);
                }
            }
        }

        // Climate runs only after every column in the chunk has been written, so it sees the
        // finished terrain of the whole chunk.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                applySurfaceClimate(chunk, worldX, worldZ, columns[localX][localZ]);
            }
        }

        // Decoration skips a two-block margin on each side, covering local 2 through 13, so that
        // anything placed around a column stays inside this chunk.
        for (int localX = 2; localX < 14; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 2; localZ < 14; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                decorateColumn(chunk, worldX, worldZ, localX, localZ, columns[localX][localZ]);
            }
        }

        // Roads are applied last, so they draw over surface climate and decorations.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                applyRoadOverlay(chunk, worldX, worldZ, columns[localX][localZ], roadMap);
            }
        }

        // Heightmaps are rebuilt only after all block writes, so they reflect roads, decorations
        // and fluids.
        class_2902.method_16684(
                chunk,
                Set.of(
                        class_2902.class_2903.field_13195,
                        class_2902.class_2903.field_13194,
                        class_2902.class_2903.field_13200,
                        class_2902.class_2903.field_13202,
                        class_2902.class_2903.field_13197,
                        class_2902.class_2903.field_13203
                )
        );

        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int method_12104() {
        return WORLD_HEIGHT;
    }

    @Override
    public int method_16398() {
        return SEA_LEVEL;
    }

    @Override
    public int method_33730() {
        return MIN_Y;
    }

    @Override
    public int method_12100(class_5539 world) {
        // This returns two blocks above sea level, which is 65.
        return SEA_LEVEL + 2;
    }

    @Override
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        // This builds its own cache and column, so the result must agree with the block layering
        // in the main generation pass and in method_26261. A change to one column rule has to be
        // made in all three places.
        GenerationCache cache = new GenerationCache();
        ColumnProfile column = buildColumnProfile(x, z, getStyle(getBiomeAt(x, z, cache)), cache);
        return switch (heightmap) {
            // A heightmap value is the first Y above the top block. For example, surfaceY 70 gives
            // 71.
            case field_13200, field_13195 -> column.surfaceY + 1;
            case field_13202, field_13194, field_13197, field_13203 -> column.motionBlockingY + 1;
        };
    }

    @Override
    public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
        GenerationCache cache = new GenerationCache();
        ColumnProfile column = buildColumnProfile(x, z, getStyle(getBiomeAt(x, z, cache)), cache);
        // Array slots cover MIN_Y through TOP_Y, indexed by y - MIN_Y. For example, y -64 maps to
        // 0 and y 319 maps to 383. Any slot left unwritten stays AIR.
        class_2680[] states = new class_2680[WORLD_HEIGHT];

        for (int index = 0; index < states.length; index++) {
            states[index] = AIR;
        }

        // The layering here must mirror the loop in the main generation pass block for block, or
        // sampled columns will disagree with generated chunks.
        for (int y = MIN_Y; y <= column.terrainTopY; y++) {
            class_2680 state;

            if (y == MIN_Y) {
                state = BEDROCK;
            } else if (y < column.deepTopY) {
                state = column.deepBlock;
            } else if (y < column.surfaceY) {
                state = column.subsurfaceBlock;
            } else {
                state = column.surfaceBlock;
            }

            state = applyStoneDepthTransition(state, x, y, z);

            if (state != BEDROCK && shouldCarveCave(x, y, z, column)) {
                state = caveFluid(x, y, z, column);
            } else if (isOreHost(state) && y < column.surfaceY - 3) {
                class_2680 ore = oreFor(column.style, x, y, z, state);
                if (ore != null) {
                    state = ore;
                }
            }

            states[y - MIN_Y] = state;
        }

        for (int y = column.surfaceY + 1; y <= column.fluidTopY; y++) {
            states[y - MIN_Y] = column.fluidBlock;
        }

        return new class_4966(MIN_Y, states);
    }

    @Override
    public void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos) {
        text.add("Generator: agob:map_terrain");
    }

    /**
     * This passes a null cache, so every lookup in this call is computed without memoisation.
     */
    private ColumnProfile buildColumnProfile(int worldX, int worldZ, BiomeStyle style) {
        return buildColumnProfile(worldX, worldZ, style, null);
    }

}
