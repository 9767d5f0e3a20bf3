/*
 * Generates terrain for a 384-block-high world from a biome source. Each column's biome becomes a
 * BiomeStyle whose terrain settings are blended with nearby biomes, shaped by fixed-seed noise,
 * smoothed, pulled toward sea level at coasts and step-limited into a ColumnProfile that fixes
 * every block up to any water. method_12088 writes those profiles with caves and ores, then adds
 * trees, boulders, plants, snow and image-based roads; method_16397 and method_26261 rebuild
 * single profiles. method_12110 then places a wild structure template at each region's anchor
 * chunk, or custom tree, rock and nature-pack templates behind noise anchors and footprint checks.
 */
package trep.got.world.gen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.class_1923;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2769;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2893;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_3793;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6544;
import net.minecraft.class_6748;
import net.minecraft.class_6880;
import net.minecraft.class_6910;
import net.minecraft.class_6916;
import net.minecraft.class_7138;
import net.minecraft.class_7923;

import trep.got.GotMod;
import trep.got.castle.CastleWorldState;
import trep.got.registry.GotCastles;
import trep.got.world.biome.GotBiomeKeys;

/**
 * Declares no instance fields of its own. The biome source lives in the superclass as field_12761,
 * per-call state sits in GenerationCache objects, and all other state (image cache, log counters,
 * validation flag) is static and shared by every instance.
 */
public class MapChunkGenerator extends class_2794 {
    /**
     * One bucket of custom-structure placement attempts, keyed in CUSTOM_STRUCTURE_LOG_COUNTS by
     * type, result and reason. count rises on every attempt and the sample fields are overwritten
     * each time, so they always describe the latest attempt in the bucket.
     */
    private static final class CustomStructureLogCounter {
        private final String structureType;
        private final String result;
        private final String reason;
        /**
         * Changed only inside synchronized (CUSTOM_STRUCTURE_LOG_LOCK) in
         * logCustomStructureAttempt. The bucket, and this count with it, is dropped whenever
         * flushCustomStructureAttemptLogs clears the map.
         */
        private int count;
        private int sampleWorldX;
        private int sampleWorldZ;
        private int sampleChunkX;
        private int sampleChunkZ;
        /**
         * The three sample strings start as "n/a". logCustomStructureAttempt writes "n/a" again
         * whenever the origin or template path is null or the detail is blank, so these fields are
         * never null.
         */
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
     * Memo tables for one chunk fill or one height query. Each call that creates one discards it
     * afterwards, so no value outlives that call. Every table except biomes is keyed by columnKey
     * of block coordinates, and each table is filled lazily by the getter that owns it.
     */
    private static final class GenerationCache {
        /**
         * Keyed by columnKey of quarter-resolution coordinates (worldX >> 2, worldZ >> 2), so all
         * 16 columns of one 4×4 cell share one biome-source lookup.
         */
        private final Map<Long, class_6880<class_1959>> biomes = new HashMap<>();
        private final Map<Long, TerrainBlend> terrainBlends = new HashMap<>();
        private final Map<Long, Integer> rawTops = new HashMap<>();
        private final Map<Long, Integer> smoothedTops = new HashMap<>();
        private final Map<Long, Double> coastalness = new HashMap<>();
        private final Map<Long, Double> immediateSeaAdjacency = new HashMap<>();
    }

    /**
     * Vertical recipe for one column. Bedrock sits at MIN_Y, deepBlock below deepTopY,
     * subsurfaceBlock from deepTopY to surfaceY - 1, surfaceBlock from surfaceY to terrainTopY,
     * then fluidBlock from surfaceY + 1 to fluidTopY. Every profile built in this class sets
     * terrainTopY equal to surfaceY, so the surface layer is one block thick. The fluid loop
     * writes nothing when fluidTopY equals surfaceY.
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
     * Serializes only the biome source, under the key "biome_source". Decoding rebuilds the
     * generator through the one-argument constructor, so nothing else about the generator is
     * persisted.
     */
    public static final MapCodec<MapChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            class_1966.field_24713.fieldOf("biome_source").forGetter(generator -> generator.field_12761)
    ).apply(instance, MapChunkGenerator::new));

    /**
     * With MIN_Y -64 and WORLD_HEIGHT 384, TOP_Y below works out to -64 + 384 - 1 = 319, the
     * highest y any loop here writes.
     */
    private static final int MIN_Y = -64;
    private static final int WORLD_HEIGHT = 384;
    /**
     * Land profiles whose top falls below this level get WATER up to y 63, and sea profiles always
     * fill up to it.
     */
    private static final int SEA_LEVEL = 63;
    private static final int TOP_Y = MIN_Y + WORLD_HEIGHT - 1;

    /**
     * Block states built once. Much of the code compares states with == against these constants
     * (for example state == GRASS). Such a test matches only this exact state object, so another
     * state of the same block fails it.
     */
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
     * Noise fields with fixed seeds, so they do not vary with any world seed. Many methods read
     * the same sampler at shifted coordinates (such as +211, -173) to get separate patterns from
     * one field.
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

    /**
     * Holds the road map image per resource path. method_12088 fills it with computeIfAbsent on
     * first use, and the concurrent map lets fills on different threads share one loaded image.
     */
    private static final Map<String, BufferedImage> IMAGE_CACHE = new ConcurrentHashMap<>();
    private static final String ROAD_MAP_RESOURCE = "assets/agob/map_road.png";
    /**
     * Compared against a pixel's RGB after its alpha byte is masked off, so only this exact colour
     * counts as road.
     */
    private static final int ROAD_COLOR = 0x00C8B76C;

    /**
     * Stone at y 0 or below always becomes deepslate. From y 1 to 8, applyStoneDepthTransition
     * mixes the two by noise, and above 8 stone stays as it is.
     */
    private static final int DEEPSLATE_FULL_Y = 0;
    private static final int DEEPSLATE_TRANSITION_TOP_Y = 8;

    /**
     * Placement limits for custom templates. Cut depth bounds how far a pad may dig. Floor delta
     * bounds how far the resolved footprint floor may sit from the anchor surface. Terrain delta
     * bounds the spread between the highest and lowest sampled footprint heights.
     */
    private static final int NATURAL_STRUCTURE_MAX_CUT_DEPTH = 2;
    private static final int NATURAL_STRUCTURE_MAX_FLOOR_DELTA = 10;
    private static final int NATURAL_STRUCTURE_MAX_TERRAIN_DELTA = 12;
    private static final int SNOWY_STRUCTURE_MAX_CUT_DEPTH = 4;
    private static final int SNOWY_STRUCTURE_MAX_FLOOR_DELTA = 18;
    private static final int SNOWY_STRUCTURE_MAX_TERRAIN_DELTA = 20;
    /**
     * Wild structures use a grid of 24×24-chunk regions, each with one anchor chunk kept 3 chunks
     * from the region border. A wild structure is refused when a castle claim lies within 2 chunks
     * of its footprint.
     */
    private static final int WILD_STRUCTURE_REGION_SPACING_CHUNKS = 24;
    private static final int WILD_STRUCTURE_REGION_BORDER_CHUNKS = 3;
    private static final int WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS = 2;
    private static final int WILD_STRUCTURE_MAX_FLOOR_DELTA = 7;
    private static final int WILD_STRUCTURE_MAX_TERRAIN_DELTA = 9;
    private static final long CUSTOM_STRUCTURE_LOG_WINDOW_MS = 10_000L;
    /**
     * Guards CUSTOM_STRUCTURE_LOG_COUNTS and customStructureLogWindowStartMs. The map is a plain
     * HashMap, and every read or write of either field goes through this lock.
     */
    private static final Object CUSTOM_STRUCTURE_LOG_LOCK = new Object();
    private static final Map<String, CustomStructureLogCounter> CUSTOM_STRUCTURE_LOG_COUNTS = new HashMap<>();
    /**
     * Start of the current counting window. flushCustomStructureAttemptLogs resets it once
     * CUSTOM_STRUCTURE_LOG_INTERVAL_MS has passed.
     */
    private static long customStructureLogWindowStartMs = System.currentTimeMillis();
    /**
     * Set once the template check in validateCustomNaturalStructureTemplates has run. It is
     * volatile so the unsynchronized first read in that method sees the write made inside its
     * synchronized block.
     */
    private static volatile boolean customNaturalTemplatesValidated = false;

    /**
     * Template ids, resolved under the "agob" namespace in placeCustomNaturalStructure, which
     * picks one entry uniformly with random.method_43048(size). Adding or removing entries changes
     * which template every later seeded call picks.
     */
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
     * Builds nature_pack_1 through nature_pack_44 with both ends included, so the list has 44
     * entries.
     */
    private static final List<String> CUSTOM_NATURE_PACK_STRUCTURES = IntStream.rangeClosed(1, 44)
            .mapToObj(index -> "new/nature_pack/nature_pack_" + index)
            .toList();
    /**
     * Candidates for the one wild structure per region anchor chunk. As with the other lists, a
     * missing template only produces a warning at validation and a failed attempt at placement.
     */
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
        boolean placedWildStructure = tryPlaceWildStructure(region, chunk);
        if (!placedWildStructure) {
            addCustomFoliage(region, chunk);
        }
    }

    @Override
    public void method_12107(class_3233 region) {
        class_1923 chunkPos = region.method_33561();
        // The biome at the chunk's centre column, offset (8, 8), stands for the whole chunk.
        int centerX = chunkPos.method_8326() + 8;
        int centerZ = chunkPos.method_8328() + 8;
        class_6880<class_1959> biome = getBiomeAt(centerX, centerZ);

        // Seeded from region.method_8412() plus chunkPos.method_8324(), so the same chunk with the
        // same region value always gets the same random sequence.
        class_5819 random = class_5819.method_43049(region.method_8412() + chunkPos.method_8324());
        class_1948.method_8661(region, biome, chunkPos, random);
    }

    @Override
    public CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig,
                                                      class_5138 structureAccessor, class_2791 chunk) {
        // Fills the chunk in four ordered passes over one shared columns array: terrain with caves
        // and ores, then decoration, then northern snow, then roads. Each later pass reads the
        // profiles stored by the first pass instead of recomputing them. The order matters: snow
        // skips columns whose block above the surface is already taken, and roads clear what
        // earlier passes placed.
        class_1923 chunkPos = chunk.method_12004();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        // One cache per fill. Neighbouring columns sample many of the same raw tops, coastalness
        // values and biome cells, so sharing the cache avoids repeating that work for each of the
        // 256 columns.
        GenerationCache cache = new GenerationCache();
        ColumnProfile[][] columns = new ColumnProfile[16][16];
        // Loaded on the first fill. If the resource is missing or unreadable, loadImage throws
        // IllegalStateException and the fill fails.
        BufferedImage roadMap = IMAGE_CACHE.computeIfAbsent(ROAD_MAP_RESOURCE, MapChunkGenerator::loadImage);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;

                // The style comes from the chunk's own biome storage at cell (localX >> 2, 0,
                // localZ >> 2). Heights inside buildColumnProfile instead query the biome source
                // through getBiomeAt. Both read quarter-resolution cells.
                class_6880<class_1959> biome = chunk.method_16359(localX >> 2, 0, localZ >> 2);
                BiomeStyle style = getStyle(biome);
                ColumnProfile column = buildColumnProfile(worldX, worldZ, style, cache);
                columns[localX][localZ] = column;

                // Writes every y from MIN_Y up to the surface. y -64 is always bedrock, and the
                // deep, subsurface and surface layers follow the ColumnProfile boundaries.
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

                    // Runs before the cave and ore checks so that deepslate produced here can host
                    // deepslate ores below.
                    state = applyStoneDepthTransition(state, worldX, y, worldZ);

                    // Bedrock is never carved. A cell either becomes a cave cell or may become
                    // ore, never both. Ores are considered only more than three blocks below the
                    // surface: with surfaceY 70, only y 66 and lower.
                    if (state != BEDROCK && shouldCarveCave(worldX, y, worldZ, column)) {
                        state = caveFluid(worldX, y, worldZ, column);
                    } else if (isOreHost(state) && y < column.surfaceY - 3) {
                        class_2680 ore = oreFor(column.style, worldX, y, worldZ, state);
                        if (ore != null) {
                            state = ore;
                        }
                    }

                    // The false flag is passed on every block write in this class's chunk passes.
                    chunk.method_12010(mutable.method_10103(worldX, y, worldZ), state, false);
                }

                // Fills water above the surface. A sea column with floor 55 gets water from 56 to
                // 63, and a marsh column at 62 gets one water block at 63. Dry land has fluidTopY
                // equal to surfaceY, so nothing is written.
                for (int y = column.surfaceY + 1; y <= column.fluidTopY; y++) {
                    chunk.method_12010(mutable.method_10103(worldX, y, worldZ), column.fluidBlock, false);
                }
            }
        }

        // Decoration covers only local 2 to 13. Boulders and shrubs reach one block sideways, so
        // they stay inside the chunk, and the tree placers narrow this further to 3..12 or 4..11.
        for (int localX = 2; localX < 14; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 2; localZ < 14; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                decorateColumn(chunk, worldX, worldZ, localX, localZ, columns[localX][localZ]);
            }
        }

        // Runs after decoration over all 256 columns. placeNorthernSnow writes nothing where a
        // trunk, boulder or plant already occupies the block above the surface.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                applySurfaceClimate(chunk, worldX, worldZ, columns[localX][localZ]);
            }
        }

        // Last block pass. A road column has up to three blocks above its surface cleared, which
        // removes plants, snow or the lowest trunk blocks placed earlier.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                applyRoadOverlay(chunk, worldX, worldZ, columns[localX][localZ], roadMap);
            }
        }

        // Called once every block is written, including roads, with the six listed
        // class_2902.class_2903 types.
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

        // All work is done synchronously above, so the future is already complete when returned.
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
        // Returns 65, two above SEA_LEVEL.
        return SEA_LEVEL + 2;
    }

    @Override
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        // Builds the profile from a fresh cache and the biome source rather than from a chunk. The
        // answer therefore reflects only the ColumnProfile, without caves, trees, snow or roads.
        GenerationCache cache = new GenerationCache();
        ColumnProfile column = buildColumnProfile(x, z, getStyle(getBiomeAt(x, z, cache)), cache);
        return switch (heightmap) {
            // Heights are the first y above the column. A sea column with floor 55 reports 56 for
            // these two types but motionBlockingY + 1 = 64 for the others, because its profile
            // sets motionBlockingY to SEA_LEVEL.
            case field_13200, field_13195 -> column.surfaceY + 1;
            case field_13202, field_13194, field_13197, field_13203 -> column.motionBlockingY + 1;
        };
    }

    @Override
    public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
        // Rebuilds the same block column as the first pass of method_12088, minus decoration, snow
        // and roads. The layering rules here must be kept in step with that loop.
        GenerationCache cache = new GenerationCache();
        ColumnProfile column = buildColumnProfile(x, z, getStyle(getBiomeAt(x, z, cache)), cache);
        // Index y - MIN_Y maps y -64 to 0 and y 319 to 383.
        class_2680[] states = new class_2680[WORLD_HEIGHT];

        // Pre-filled with AIR so every index above the terrain and fluid stays air.
        for (int index = 0; index < states.length; index++) {
            states[index] = AIR;
        }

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

    private ColumnProfile buildColumnProfile(int worldX, int worldZ, BiomeStyle style) {
        return buildColumnProfile(worldX, worldZ, style, null);
    }

    /**
     * Holder class, so Java's lazy class initialization creates the sandstone state only when it
     * is first used.
     */
    private static final class SandstoneHolder {
        private static final class_2680 SANDSTONE = class_2246.field_9979.method_9564();
    }

    /**
     * Turns one column's style into a ColumnProfile. Height comes from sampleSmoothedTop, then
     * applyCoastalShelf, then, for styles other than SEA and WALL, limitSurfaceStepDelta and a
     * floor at SEA_LEVEL. Oasis styles may then cut a water basin. The style switch picks surface,
     * subsurface and deep blocks from ridge and micro noise, coastalness and the beach flag.
     */
    private ColumnProfile buildColumnProfile(int worldX, int worldZ, BiomeStyle style, GenerationCache cache) {
        sample(BROAD_NOISE, worldX, worldZ, 720.0);
        // Ridge strength in 0..1 while the raw sample stays within -1..1. The 1.35 power flattens
        // small values, so 0.5 becomes about 0.39.
        final double ridges = Math.pow(Math.abs(sample(RIDGE_NOISE, worldX, worldZ, 180.0)), 1.35);
        // Raw, unnormalized sample. Thresholds below such as micro > 0.72 apply to this raw value,
        // not to a 0..1 rescaling.
        final double micro = sample(MICRO_NOISE, worldX, worldZ, 28.0);
        final double coastalness = coastalness(worldX, worldZ, cache);
        // Land columns whose weighted share of nearby SEA samples exceeds 0.35 count as beach.
        // Several styles use this flag to switch to sand or gravel.
        final boolean beach = style != BiomeStyle.SEA && style != BiomeStyle.WALL && coastalness > 0.35;
        final int smoothedTop = applyCoastalShelf(worldX, worldZ, style, sampleSmoothedTop(worldX, worldZ, cache), coastalness, ridges, micro, cache);
        // Land tops never drop below SEA_LEVEL here: if the shelf and step limit give 60, top
        // becomes 63. Only SEA and WALL keep the smoothed height unchanged.
        final int top = style == BiomeStyle.SEA || style == BiomeStyle.WALL ? smoothedTop : Math.max(SEA_LEVEL, limitSurfaceStepDelta(worldX, worldZ, style, smoothedTop, cache));

        // Oasis styles are resolved here and return before the style switch below.
        if (isOasisStyle(style)) {
            final double wetOasis = normalizedSample(DETAIL_NOISE, worldX + 211, worldZ - 173, 38.0);
            if (wetOasis > 0.57) {
                // Basin depth grows with the noise. 0.77 gives 1 + (int) 1.0 = 2, and the largest
                // value, 1.0, gives 1 + (int) 2.15 = 3, so basins are 1 to 3 blocks deep.
                final int depth = 1 + (int) ((wetOasis - 0.57) * 5.0);
                final int floorY = clampY(top - depth);
                final class_2680 basinSurface = style == BiomeStyle.DORNE_OASIS ? GRASS : SAND;
                final class_2680 basinSubsurface = style == BiomeStyle.DORNE_OASIS ? DIRT : SandstoneHolder.SANDSTONE;
                // Floor and surface sit at floorY with water up to the unlowered top.
                // motionBlockingY is the basin floor, not the water surface.
                return new ColumnProfile(floorY, floorY - 3, floorY, basinSurface, basinSubsurface, STONE, WATER, top, floorY, style);
            }
            if (style == BiomeStyle.DORNE_OASIS) {
                return land(top, GRASS, DIRT, STONE, style);
            }
            // Non-Dorne oases put grass over dirt where micro exceeds 0.72, and sand over
            // sandstone elsewhere.
            return land(top, micro > 0.72 ? GRASS : SAND, micro > 0.72 ? DIRT : SandstoneHolder.SANDSTONE, STONE, style);
        }

        return switch (style) {
            case SEA -> {
                // Sea floors are capped at 55 whatever the smoothed height. Water always reaches
                // SEA_LEVEL, and motionBlockingY reports the water surface.
                final int floorY = Math.min(top, 55);
                yield new ColumnProfile(floorY, floorY - 4, floorY, SAND, SAND, STONE, WATER, SEA_LEVEL, SEA_LEVEL, style);
            }
            case WALL -> {
                // wallInteriorness only yields 1/3, 2/3 or 1, so the ice height below takes one of
                // three base shapes plus noise.
                final double interior = wallInteriorness(worldX, worldZ, cache);
                // At interior 1/3 the clamped input is (0.333 - 0.12) / 0.76 ≈ 0.28, and
                // smoothstep gives about 0.19. At interior 1 it gives 1.
                final double solidify = smoothstep(class_3532.method_15350((interior - 0.12) / 0.76, 0.0, 1.0));
                // Interior 1/3 already gives (0.333 - 0.04) / 0.18 ≈ 1.63, clamped to 1. So
                // shoulder is 1 for every value wallInteriorness returns.
                final double shoulder = smoothstep(class_3532.method_15350((interior - 0.04) / 0.18, 0.0, 1.0));
                final double glacierFold = sample(DETAIL_NOISE, worldX + 97, worldZ - 53, 110.0) * 5.0
                        + sample(MICRO_NOISE, worldX - 41, worldZ + 73, 34.0) * 3.0;
                // Worked values: interior 1 gives 96 + 12 + 112 + 24 × ridges + 0.38 × 26 ≈ 230 +
                // 24 × ridges, plus glacierFold. Interior 1/3 gives about 96 + 12 + 21.5 = 129.5,
                // plus a small ridge term and the fold.
                final int iceTop = clampY((int) Math.round(96.0 + shoulder * 12.0 + solidify * 112.0 + solidify * ridges * 24.0
                        + Math.max(0.0, interior - 0.62) * 26.0 + glacierFold));
                // The surface is snow only at full interior (above 0.78) or where a separate micro
                // noise exceeds 0.63. The body and deep layers harden to packed ice and then blue
                // ice as interior grows.
                final class_2680 iceSurface = interior > 0.78 || normalizedSample(MICRO_NOISE, worldX + 211, worldZ - 101, 18.0) > 0.63 ? SNOW : PACKED_ICE;
                final class_2680 iceBody = interior > 0.52 ? PACKED_ICE : ICE;
                final class_2680 deepIce = interior > 0.66 ? BLUE_ICE : PACKED_ICE;
                // Ice extends 28 blocks below the top before the deep layer starts. Fluid is AIR
                // and fluidTopY equals the top, so no fluid is written.
                yield new ColumnProfile(iceTop, iceTop - 28, iceTop, iceSurface, iceBody, deepIce, AIR, iceTop, iceTop, style);
            }
            case THE_GIFT -> {
                // ridges lies in 0..1 while micro is the raw sample, so 0.68 and 0.58 sit on
                // different scales.
                final class_2680 surface = beach ? SAND : (ridges > 0.68 ? PODZOL : (micro > 0.58 ? COARSE_DIRT : GRASS));
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case THE_NORTH, THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD -> {
                // Hills and Wolfswood ignore the beach flag for the surface. The other northern
                // styles fall to the default arm, which turns beach columns to sand.
                final class_2680 surface = switch (style) {
                    case THE_NORTH_HILLS -> ridges > 0.60 ? PODZOL : (micro > 0.54 ? COARSE_DIRT : GRASS);
                    case THE_NORTH_WOLFSWOOD -> micro > 0.64 ? PODZOL : (micro > 0.40 ? COARSE_DIRT : GRASS);
                    default -> beach ? SAND : (ridges > 0.68 ? PODZOL : (micro > 0.58 ? COARSE_DIRT : GRASS));
                };
                yield land(top, surface, beach ? SAND : DIRT, STONE, style);
            }
            case ALWAYS_WINTER, ALWAYS_WINTER_FOREST, ALWAYS_WINTER_HILLS -> {
                // Winter hills are always packed ice on top, and other winter styles switch from
                // snow to packed ice on strong ridges. deepTopY is top - 5, one block deeper than
                // land() uses.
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
                // Gravel surfaces and beach columns get gravel beneath. STONE surfaces on ridges
                // still get dirt below.
                final class_2680 subsurface = surface == GRAVEL || beach ? GRAVEL : DIRT;
                yield land(top, surface, subsurface, STONE, style);
            }
            case THE_RIVERLANDS, THE_RIVERLANDS_FOREST, THE_RIVERLANDS_HILLS, THE_RIVERLANDS_MARSH -> {
                // Marsh tops are lowered by one. A top at SEA_LEVEL becomes 62, which land()
                // floods with one block of water up to 63.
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
                // Ridge columns become bare stone down to the deep layer, because the subsurface
                // follows a STONE surface.
                yield land(top, surface, surface == STONE ? STONE : DIRT, STONE, style);
            }
            case IRON_ISLANDS, IRON_ISLANDS_FOREST, IRON_ISLANDS_HILLS, IRON_ISLANDS_MOOR -> {
                final class_2680 surface = switch (style) {
                    case IRON_ISLANDS_HILLS -> GRASS;
                    case IRON_ISLANDS_MOOR -> micro > 0.52 ? GRAVEL : GRASS;
                    // Mossy cobblestone starts at ridges 0.50, a lower threshold than the 0.60
                    // STONE thresholds in other regions.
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
                // Four bands of one normalized noise: above 0.76 grass, above 0.54 andesite, above
                // 0.34 cobblestone, otherwise stone. Only grass gets dirt beneath.
                final class_2680 surface = garden > 0.76 ? GRASS : (garden > 0.54 ? ANDESITE : (garden > 0.34 ? COBBLESTONE : STONE));
                yield land(top, surface, surface == GRASS ? DIRT : STONE, STONE, style);
            }
            case DORNE, DORNE_HILLS, DORNE_SCRUBLAND -> {
                final class_2680 surface = switch (style) {
                    case DORNE_HILLS -> SAND;
                    case DORNE_SCRUBLAND -> micro > 0.48 ? COARSE_DIRT : RED_SAND;
                    // Plain Dorne is stone on ridges and otherwise red sand or sand by micro. The
                    // subsurface below mirrors the chosen surface.
                    default -> ridges > 0.58 ? STONE : (micro > 0.25 ? RED_SAND : SAND);
                };
                final class_2680 subsurface = switch (style) {
                    case DORNE_HILLS -> SandstoneHolder.SANDSTONE;
                    case DORNE_SCRUBLAND -> surface == COARSE_DIRT ? DIRT : RED_SAND;
                    default -> surface == STONE ? STONE : (surface == RED_SAND ? RED_SAND : SandstoneHolder.SANDSTONE);
                };
                yield land(top, surface, subsurface, STONE, style);
            }
            case BRAAVOS, BRAAVOS_FOREST, BRAAVOS_HILLS -> {
                // Braavos columns with coastalness over 0.50 get a gravel surface and subsurface;
                // others get grass over dirt.
                final class_2680 surface = style == BiomeStyle.BRAAVOS_HILLS ? (coastalness > 0.50 ? GRAVEL : GRASS) : (coastalness > 0.50 ? GRAVEL : GRASS);
                yield land(top, surface, coastalness > 0.50 ? GRAVEL : DIRT, STONE, style);
            }
            case SLAVERS_BAY, SLAVERS_BAY_HILLS -> {
                // Surface and subsurface use the same block.
                final class_2680 surface = micro > 0.20 ? RED_SAND : SAND;
                yield land(top, surface, surface, STONE, style);
            }
            case STEP_STONES, STEP_STONES_HILLS -> {
                yield land(top, SAND, SAND, STONE, style);
            }
            case DOTHRAKI_SEA, DOTHRAKI_SEA_STEPPE -> {
                final class_2680 surface = micro > 0.58 ? COARSE_DIRT : GRASS;
                yield land(top, surface, surface == COARSE_DIRT ? COARSE_DIRT : DIRT, STONE, style);
            }
            case VOLANTIS, VOLANTIS_FOREST, VOLANTIS_HILLS -> {
                final class_2680 surface = style == BiomeStyle.VOLANTIS_HILLS ? (coastalness > 0.55 ? SAND : GRASS) : (coastalness > 0.55 ? SAND : GRASS);
                // The Volantis deep layer is CLAY, so applyStoneDepthTransition leaves it
                // unchanged and isOreHost rejects it. These columns hold no ore host and get no
                // ores.
                yield land(top, surface, coastalness > 0.55 ? SAND : (surface == STONE ? STONE : DIRT), CLAY, style);
            }
            default -> land(top, GRASS, DIRT, STONE, style);
        };
    }

    private ColumnProfile land(int top, class_2680 surface, class_2680 subsurface, class_2680 deep, BiomeStyle style) {
        // From buildColumnProfile, only Riverlands marsh columns whose top was 63 reach this
        // branch, at 62. The column then carries water to SEA_LEVEL and reports SEA_LEVEL as
        // motionBlockingY.
        if (top < SEA_LEVEL) {
            return new ColumnProfile(top, top - 4, top, surface, subsurface, deep, WATER, SEA_LEVEL, SEA_LEVEL, style);
        }
        // Dry land: fluid is AIR with fluidTopY equal to top, so no fluid loop runs. deepTopY four
        // blocks down gives a four-block subsurface, from top - 4 to top - 1.
        return new ColumnProfile(top, top - 4, top, surface, subsurface, deep, AIR, top, top, style);
    }

    private void decorateColumn(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        // Decoration sits on the block above the surface. Columns at y 311 or higher are skipped,
        // and each tree placer also has its own ceiling.
        final int y = column.surfaceY + 1;
        if (y <= MIN_Y || y >= 311) return;
        // Sea columns get only placeSeaDecoration, and wall columns get nothing.
        if (column.style == BiomeStyle.SEA) {
            placeSeaDecoration(chunk, worldX, worldZ, localX, localZ, column);
            return;
        }
        if (column.style == BiomeStyle.WALL) return;
        // Requires the block above the surface to pass method_26215(). Submerged columns, such as
        // sea-level marsh and oasis basins, fail here because that block is water. Each of tree,
        // boulder and flora returns once it places something, so a column gets at most one of
        // them.
        if (!chunk.method_8320(new class_2338(worldX, y, worldZ)).method_26215()) return;

        // Place trees
        if (tryPlaceTree(chunk, worldX, worldZ, localX, localZ, column)) return;
        // Boulders
        if (tryPlaceBoulder(chunk, worldX, worldZ, localX, localZ, column)) return;
        // Vegetation
        tryPlaceFlora(chunk, worldX, worldZ, localX, localZ, column);
    }

    private void applySurfaceClimate(class_2791 chunk, int worldX, int worldZ, ColumnProfile column) {
        // Climate only touches seven northern and winter styles, and y 315 and above is skipped.
        final int y = column.surfaceY + 1;
        if (y <= MIN_Y || y >= 315) return;
        if (column.style == BiomeStyle.ALWAYS_WINTER || column.style == BiomeStyle.ALWAYS_WINTER_FOREST
                || column.style == BiomeStyle.ALWAYS_WINTER_HILLS || column.style == BiomeStyle.THE_NORTH
                || column.style == BiomeStyle.THE_NORTH_FOREST || column.style == BiomeStyle.THE_NORTH_HILLS
                || column.style == BiomeStyle.THE_NORTH_WOLFSWOOD) {
            placeNorthernSnow(chunk, worldX, worldZ, y, column);
        }
    }

    private void applyRoadOverlay(class_2791 chunk, int worldX, int worldZ, ColumnProfile column, BufferedImage roadMap) {
        // Roads only overwrite dry columns whose surface is exactly the GRASS state. Sand, snow,
        // stone or flooded columns are never paved.
        if (column.style == BiomeStyle.SEA || column.style == BiomeStyle.WALL || column.fluidBlock != AIR || column.surfaceBlock != GRASS) {
            return;
        }
        // One road-map pixel covers 32x32 blocks, offset so that world origin lies at pixel 1500.
        if (!isRoadPixel(roadMap, Math.floorDiv(worldX, 32) + 1500, Math.floorDiv(worldZ, 32) + 1500)) {
            return;
        }

        final int surfaceY = column.surfaceY;
        // Clears up to three blocks above the surface, capped at TOP_Y, removing whatever
        // decoration or snow the earlier passes left there.
        for (int clearY = surfaceY + 1; clearY <= Math.min(surfaceY + 3, TOP_Y); clearY++) {
            final class_2338 pos = new class_2338(worldX, clearY, worldZ);
            if (!chunk.method_8320(pos).method_26215()) {
                chunk.method_12010(pos, AIR, false);
            }
        }

        // A fine-scale noise (scale 6) breaks the road into patches: above 0.75 coarse dirt, above
        // 0.50 path, otherwise grass is written back. Only part of a road pixel's area is
        // therefore visibly paved.
        final double pathNoise = normalizedSample(DETAIL_NOISE, worldX + 17, worldZ - 41, 6.0);
        final class_2680 roadSurface = pathNoise > 0.75 ? COARSE_DIRT : (pathNoise > 0.50 ? DIRT_PATH : GRASS);
        chunk.method_12010(new class_2338(worldX, surfaceY, worldZ), roadSurface, false);
        // The block under the surface becomes coarse dirt unless it would be at MIN_Y or is
        // bedrock.
        if (surfaceY - 1 > MIN_Y) {
            final class_2338 underPos = new class_2338(worldX, surfaceY - 1, worldZ);
            if (chunk.method_8320(underPos) != BEDROCK) {
                chunk.method_12010(underPos, COARSE_DIRT, false);
            }
        }
    }

    private boolean isRoadPixel(BufferedImage image, int x, int z) {
        // With the offset of 1500, worldX -33 maps to floorDiv(-33, 32) + 1500 = 1498. Coordinates
        // past the image edge return false rather than reaching getRGB.
        if (x < 0 || z < 0 || x >= image.getWidth() || z >= image.getHeight()) {
            return false;
        }
        final int argb = image.getRGB(x, z);
        // Fully transparent pixels are never road, whatever their colour bits.
        final int alpha = argb >>> 24;
        if (alpha == 0) {
            return false;
        }
        final int rgb = argb & 0x00FFFFFF;
        // Roads are painted in one exact colour.
        return rgb == ROAD_COLOR;
    }

    /**
     * Result of resolveCustomFoliageSurface. floorY and foundationState are the solid
     * foliage-valid block. topY and surfaceState are the highest snow cover on that block, or the
     * block itself when there is no cover.
     */
    private record SurfacePlacement(int floorY, int topY, class_2680 surfaceState, class_2680 foundationState) {
    }

    /**
     * Per-style tree density. A coverage noise at coverageScale must reach coverageThreshold. The
     * anchor score at anchorScale must reach anchorThreshold and beat its neighbours within
     * spacingRadius.
     */
    private record TreePlacementProfile(
            double coverageThreshold,
            double anchorThreshold,
            int spacingRadius,
            double coverageScale,
            double anchorScale
    ) {
        /**
         * Sentinel for styles without trees. Callers compare against it by identity, and its 1.1
         * thresholds exceed any normalizedSample value, which is clamped to 1.
         */
        private static final TreePlacementProfile NONE = new TreePlacementProfile(1.1D, 1.1D, 0, 1.0D, 1.0D);
    }

    /**
     * Reads from the class loader. A missing resource and an IOException both become
     * IllegalStateException, which propagates out of the computeIfAbsent in method_12088.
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
     * Places a procedural tree rooted on the block above the surface. Three gates must pass in
     * order: regional coverage noise, being the strongest anchor score among neighbours, and the
     * anchor threshold. The style then picks a tree shape and blocks from mix or form noise.
     * Returns false when a gate fails, the style has no tree, or the shape placer refuses the
     * column for being too near the chunk edge.
     */
    private boolean tryPlaceTree(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        // Default log and leaves states for branches that do not name their own.
        class_2680 log = class_2246.field_10431.method_9564();
        class_2680 leaves = class_2246.field_10503.method_9564();
        int baseY = column.surfaceY + 1;
        TreePlacementProfile profile = treePlacementProfile(column.style);

        if (profile == TreePlacementProfile.NONE) {
            return false;
        }

        // placeCustomNaturalStructure reads the same field at the same offset and scale, so a
        // profile's coverage check gives the same answer there as here.
        double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale);
        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale);
        normalizedSample(TREE_NOISE, worldX, worldZ, 34.0D);
        double mix = normalizedSample(TREE_NOISE, worldX + 101, worldZ - 77, 23.0D);
        double form = normalizedSample(TREE_NOISE, worldX - 87, worldZ + 55, 29.0D);

        if (coverage < profile.coverageThreshold) {
            return false;
        }

        // isTreeAnchor samples every neighbour in the spacing diamond: with spacingRadius 6 that
        // is 108 extra noise samples for this column.
        if (!isTreeAnchor(worldX, worldZ, profile.spacingRadius, profile.anchorScale, anchor)) {
            return false;
        }

        if (anchor < profile.anchorThreshold) {
            return false;
        }

        // The style picks the shape. Where two shapes are listed, mix (or form for some Vale
        // styles) above the threshold takes the first. Styles with a profile but no case here,
        // such as THE_STORMLANDS_HILLS, return false.
        switch (column.style) {
            case ALWAYS_WINTER:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 4);
            case ALWAYS_WINTER_FOREST:
                return mix > 0.58D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseY, 6)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 5);
            case THE_NORTH:
                return mix > 0.78D
                        ? placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 5);
            case THE_NORTH_FOREST:
                return mix > 0.60D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseY, 6)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 6);
            case THE_NORTH_HILLS:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 4);
            // Three-way choice: mix above 0.72 gives a pine with trunk 7, above 0.40 a conifer
            // with trunk 6, otherwise a broad tree with trunk 5.
            case THE_NORTH_WOLFSWOOD:
                return mix > 0.72D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseY, 7)
                        : mix > 0.40D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 6)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 5);
            case THE_VALE:
            case THE_VALE_VALLEY:
                return form > 0.58D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 4);
            case THE_VALE_FOREST:
                return mix > 0.50D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5);
            case THE_VALE_FOOTHILL:
                return mix > 0.52D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_VALE_MEADOW:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, form > 0.5D ? class_2246.field_10511.method_9564() : log, form > 0.5D ? class_2246.field_10539.method_9564() : leaves, 4);
            case THE_RIVERLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case THE_RIVERLANDS_FOREST:
                return mix > 0.64D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_RIVERLANDS_MARSH:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case THE_WESTERLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case THE_WESTERLANDS_FOREST:
                return mix > 0.58D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10431.method_9564(), class_2246.field_10503.method_9564(), 5);
            case THE_WESTERLANDS_GOLDGRASS:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, mix > 0.62D ? class_2246.field_10511.method_9564() : log, mix > 0.62D ? class_2246.field_10539.method_9564() : leaves, 4);
            case IRON_ISLANDS:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 4);
            case IRON_ISLANDS_FOREST:
                return mix > 0.55D
                        ? placePine(chunk, worldX, worldZ, localX, localZ, baseY, 5)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 5);
            case IRON_ISLANDS_MOOR:
                return placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 4);
            case THE_REACH:
                return mix > 0.64D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 5);
            case THE_REACH_FOREST:
                return mix > 0.55D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10010.method_9564(), class_2246.field_10035.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 5);
            case THE_REACH_ORCHARD:
                return mix > 0.48D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10010.method_9564(), class_2246.field_10035.method_9564(), 4)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case THE_STORMLANDS:
                return mix > 0.66D
                        ? placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4)
                        : placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 5);
            case THE_STORMLANDS_FOREST:
                return mix > 0.58D
                        ? placeConifer(chunk, worldX, worldZ, localX, localZ, baseY, 6)
                        : placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 5);
            case THE_STORMLANDS_RAINWOOD:
                return mix > 0.44D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 6)
                        : placePine(chunk, worldX, worldZ, localX, localZ, baseY, 6);
            case THE_CROWNLANDS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case THE_CROWNLANDS_FOREST:
                return mix > 0.62D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case THE_CROWNLANDS_KINGSWOOD:
                return mix > 0.52D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case DRAGONSTONE_FOREST:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, mix > 0.68D ? class_2246.field_10010.method_9564() : log, mix > 0.68D ? class_2246.field_10035.method_9564() : leaves, 4);
            case DORNE_OASIS:
            case STEP_STONES_OASIS:
            case SLAVERS_BAY_OASIS:
                return mix > 0.5D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4);
            case DORNE_SCRUBLAND:
                return placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 4);
            case BRAAVOS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4);
            case BRAAVOS_FOREST:
                return mix > 0.55D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10511.method_9564(), class_2246.field_10539.method_9564(), 4)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, log, leaves, 4);
            case DOTHRAKI_SEA:
            case DOTHRAKI_SEA_STEPPE:
                return false;
            case VOLANTIS:
                return placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5);
            case VOLANTIS_FOREST:
                return mix > 0.52D
                        ? placeBroadTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5)
                        : placeRoundTree(chunk, worldX, worldZ, localX, localZ, baseY, class_2246.field_10533.method_9564(), class_2246.field_10098.method_9564(), 5);
            default:
                return false;
        }
    }

    /**
     * Adds custom templates to a chunk that received no wild structure. The chunk-level temperate
     * pass runs first, then every column of a snowy style gets its own spruce and rock attempts.
     * One random stream, seeded from region.method_8412(), chunkPos.method_8324() and a constant,
     * feeds both passes in that order. Changing attempt counts in the first pass therefore shifts
     * every later template choice.
     */
    private void addCustomFoliage(class_3233 region, class_2791 chunk) {
        // Only the first call in the process does any work; after that a volatile flag makes this
        // an early return.
        validateCustomNaturalStructureTemplates(region);
        class_1923 chunkPos = chunk.method_12004();
        class_5819 random = class_5819.method_43049(region.method_8412() ^ chunkPos.method_8324() ^ 0x4F4B54L);

        tryPlaceTemperateChunkCustomFoliage(region, chunkPos, random);

        // All 256 columns are visited, but only snowy ones go on to tryPlaceCustomFoliage.
        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.method_8326() + localX;

            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.method_8328() + localZ;
                // The style here comes from the biome source per column, not from the chunk's
                // stored biomes used by method_12088.
                class_6880<class_1959> biome = getBiomeAt(worldX, worldZ);
                BiomeStyle style = getStyle(biome);

                if (!isSnowyStyle(style)) {
                    continue;
                }

                tryPlaceCustomFoliage(region, chunkPos, worldX, worldZ, style, random);
            }
        }
    }

    /**
     * Tries to place one wild template for this chunk. The chunk must be the anchor of its
     * 24×24-chunk region. The target column is offset 2..13 blocks into the chunk by noise, and
     * its surface must lie within y -59..302 on an accepted foundation. Placement uses the wild
     * limits with no blend, support, cut or terrain shaping, and castle claims can still veto it.
     */
    private boolean tryPlaceWildStructure(class_3233 region, class_2791 chunk) {
        validateCustomNaturalStructureTemplates(region);
        class_1923 chunkPos = chunk.method_12004();
        int centerX = chunkPos.method_8326() + 8;
        int centerZ = chunkPos.method_8328() + 8;
        // The style gate uses the chunk centre, while the template goes to the noise-chosen column
        // below, which may lie in a different biome.
        BiomeStyle style = getStyle(getBiomeAt(centerX, centerZ));

        if (!isWildStructureStyle(style)) {
            return false;
        }

        // Only one chunk in each 24×24 region passes, so this reason is logged for the other 575.
        if (!isWildStructureAnchorChunk(chunkPos)) {
            logCustomStructureAttempt("wild_structure", "failed", "anchor gate rejected",
                    "chunk=" + chunkPos.field_9181 + "," + chunkPos.field_9180, centerX, centerZ, chunkPos, null, null);
            return false;
        }

        // Each axis offset comes from its own noise, giving a local coordinate from 2 to 13.
        int worldX = chunkPos.method_8326() + wildStructureLocalOffset(chunkPos, true);
        int worldZ = chunkPos.method_8328() + wildStructureLocalOffset(chunkPos, false);
        Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, worldX, worldZ);
        if (optionalSurface.isEmpty()) {
            logCustomStructureAttempt("wild_structure", "failed", "no valid surface",
                    describeSurfaceFailure(region, worldX, worldZ), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        SurfacePlacement surface = optionalSurface.get();
        if (surface.floorY() <= -60 || surface.floorY() >= 303) {
            logCustomStructureAttempt("wild_structure", "failed", "surface outside valid y range",
                    "floorY=" + surface.floorY(), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        // Only the exact states listed in isWildStructureSurface qualify. Snow-covered columns
        // still qualify when the block under the snow does, because foundationState is the block
        // beneath any cover.
        if (!isWildStructureSurface(surface.foundationState())) {
            logCustomStructureAttempt("wild_structure", "failed", "invalid foundation surface",
                    String.valueOf(class_7923.field_41175.method_10221(surface.foundationState().method_26204())), worldX, worldZ, chunkPos, null, null);
            return false;
        }

        // A separate random stream with its own constant, so wild template choice does not depend
        // on the foliage stream.
        class_5819 random = class_5819.method_43049(region.method_8412() ^ chunkPos.method_8324() ^ 0x57494C44L);
        // The shorter overload fills in the remaining arguments: no coverage profile and zero
        // bias.
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_WILD_STRUCTURES,
                random, 0, 0, WILD_STRUCTURE_MAX_FLOOR_DELTA, WILD_STRUCTURE_MAX_TERRAIN_DELTA, 0, false, "wild_structure");
    }

    /**
     * Makes up to 10 tree attempts and 5 nature-pack attempts at random columns 1..14 blocks into
     * the chunk. The first attempt to pass all gates calls the placer and ends its loop whether or
     * not the template fits. A chunk therefore gets at most one oak tree and one nature pack from
     * this pass.
     */
    private void tryPlaceTemperateChunkCustomFoliage(class_3233 region, class_1923 chunkPos, class_5819 random) {
        int treeAttempts = 10;
        int natureAttempts = 5;

        for (int attempt = 0; attempt < treeAttempts; attempt++) {
            // Each attempt draws two values from the shared random, even when it is rejected right
            // away.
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
            // The gates are checked here, so the placement call passes a null profile and skips
            // the coverage check inside placeCustomNaturalStructure.
            if (profile == TreePlacementProfile.NONE || !isTemperateCustomTreeAnchor(worldX, worldZ, style, profile)) {
                continue;
            }

            // Blend radius 0 lets the template use the full chunk width. supportDepth 5 is only
            // read when shapeTerrain is true, which it is not here.
            placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_OAK_TREE_STRUCTURES,
                    random, 0, 5, false, "oak_tree", null, 0.0);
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
            if (!isGrassCoveredNaturalSurface(surface.foundationState())
                    || !isTemperateNaturePackAnchor(worldX, worldZ, style)) {
                continue;
            }

            placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_NATURE_PACK_STRUCTURES,
                    random, 0, 4, false, "nature_pack", null, 0.0);
            // Returns on the first nature-pack attempt that passes its gates, matching the break
            // in the tree loop.
            return;
        }
    }

    /**
     * Length of a log counting window. After 10 s, the next logged attempt clears every bucket and
     * starts a new window.
     */
    private static final long CUSTOM_STRUCTURE_LOG_INTERVAL_MS = 10_000L;

    /**
     * Heights sampled over a template footprint. heights keeps every sample for
     * resolveNaturalStructureFloorY, and samples is 0 only in the fallback result for an empty
     * sampling loop.
     */
    private record SurfaceSampleStats(
            int averageY,
            int minY,
            int maxY,
            int samples,
            java.util.List<Integer> heights
    ) {
    }

    /**
     * Per-column attempt used for snowy styles. Each column may get both a spruce and a rock, each
     * behind its own anchor and density gate, and every rejection is counted in the log buckets.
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
        // Floors at y 307 and above are refused before any template is chosen.
        if (surface.floorY() <= MIN_Y || surface.floorY() >= 307) {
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
            // A spruce needs both the anchor test and a broad density gate. Styles that have a
            // profile but fail either gate are logged as anchor rejections.
            boolean snowyTreeAnchor = treeProfile != TreePlacementProfile.NONE && isSnowyTreeAnchor(worldX, worldZ, treeProfile);
            if (snowyTreeAnchor && passesSnowyTreeDensityGate(worldX, worldZ)) {
                // Snowy trees take blend radius 1, so the template must stay one block inside the
                // chunk on each side. They also use the looser snowy floor and terrain limits.
                placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, CUSTOM_SNOWY_SPRUCE_STRUCTURES,
                        random, 1, 6, SNOWY_STRUCTURE_MAX_FLOOR_DELTA, SNOWY_STRUCTURE_MAX_TERRAIN_DELTA, SNOWY_STRUCTURE_MAX_CUT_DEPTH, false, "snowy_spruce_tree");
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
            // Rocks are tried independently of the spruce result, so a column may get both
            // templates.
            if (isSnowyRockAnchor(worldX, worldZ) && passesSnowyRockDensityGate(worldX, worldZ)) {
                // Rocks use blend 1, floor delta 12 and terrain delta 14. The support depth 4 and
                // cut depth 3 are only read when terrain shaping is on.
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
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, NATURAL_STRUCTURE_MAX_FLOOR_DELTA, NATURAL_STRUCTURE_MAX_TERRAIN_DELTA, NATURAL_STRUCTURE_MAX_CUT_DEPTH, false, "custom_natural_structure", null, 0.0);
    }

    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, int maxFloorDelta, int maxTerrainDelta, int maxCutDepth, boolean shapeTerrain, String structureType) {
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, maxFloorDelta, maxTerrainDelta, maxCutDepth, shapeTerrain, structureType, null, 0.0);
    }

    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, boolean shapeTerrain, String structureType, TreePlacementProfile profile, double coverageBias) {
        return placeCustomNaturalStructure(region, chunkPos, worldX, worldZ, surface, structures, random, blendRadius, supportDepth, NATURAL_STRUCTURE_MAX_FLOOR_DELTA, NATURAL_STRUCTURE_MAX_TERRAIN_DELTA, NATURAL_STRUCTURE_MAX_CUT_DEPTH, shapeTerrain, structureType, profile, coverageBias);
    }

    /**
     * Core placement shared by every caller. It optionally checks coverage, picks a template,
     * derives a rotation and an origin clamped inside the chunk, and vetoes wild templates near
     * castles. It then samples the footprint surface, rejects uneven ground, sets the origin one
     * above the resolved floor and places the template. Every outcome, success or failure, is
     * recorded through logCustomStructureAttempt, and nothing is placed unless all checks pass.
     */
    private boolean placeCustomNaturalStructure(class_3233 region, class_1923 chunkPos, int worldX, int worldZ, SurfacePlacement surface, java.util.List<String> structures, class_5819 random, int blendRadius, int supportDepth, int maxFloorDelta, int maxTerrainDelta, int maxCutDepth, boolean shapeTerrain, String structureType, TreePlacementProfile profile, double coverageBias) {
        if (structures.isEmpty()) {
            logCustomStructureAttempt(structureType, "failed", "no structure paths configured", "", worldX, worldZ, chunkPos, null, null);
            return false;
        }
        // A non-null profile repeats tryPlaceTree's coverage gate at the same offset and scale.
        if (profile != null) {
            double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale);
            // coverageBias lowers the required coverage, but not below 0. Every caller here passes
            // 0.0, so the profile's own threshold applies.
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

        // One draw from random selects the template, uniformly among the list's entries.
        String structurePath = structures.get(random.method_43048(structures.size()));
        // Looks up the id "agob:<path>" through region.method_8410().method_14183().method_15094.
        // An empty result is logged as a missing template.
        Optional<class_3499> optionalTemplate = region.method_8410().method_14183().method_15094(class_2960.method_60655("agob", structurePath));
        if (optionalTemplate.isEmpty()) {
            logCustomStructureAttempt(structureType, "failed", "missing template " + structurePath, "", worldX, worldZ, chunkPos, null, structurePath);
            return false;
        }
        class_3499 template = optionalTemplate.get();

        // Rotation comes from noise at the target column and the type's hash, not from random, so
        // the same spot and type always rotate the same way.
        class_2470 rotation = randomNaturalStructureRotation(worldX, worldZ, structureType);
        class_2382 rotatedSize = rotateNaturalStructureSize(template.method_15160(), rotation);
        // Bounds of the rotated template as if placed at class_2338.field_10980.
        // offsetNaturalStructureBounds later shifts them by the real origin.
        class_3341 localBounds = calculateLocalNaturalStructureBounds(template, rotation);
        // Only x and z of this origin matter yet. Its y is the anchor floor until it is reset
        // after the footprint checks.
        class_2338 origin = alignNaturalStructureOrigin(chunkPos, worldX, worldZ, surface.floorY(), localBounds, blendRadius, structureType);
        class_3341 placedBounds = offsetNaturalStructureBounds(localBounds, origin);
        // Fails when the rotated template is wider than the chunk minus twice the blend radius.
        // alignNaturalStructureOrigin then returns the chunk's corner, and the bounds from it
        // reach past the allowed area.
        if (!canPlaceNaturalStructure(chunkPos, placedBounds, blendRadius)) {
            logCustomStructureAttempt(structureType, "failed", "origin outside current chunk bounds", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
            return false;
        }
        // Only wild templates consult castle claims; foliage templates may sit anywhere.
        if ("wild_structure".equals(structureType) && isReservedWildStructureArea(region, placedBounds)) {
            logCustomStructureAttempt(structureType, "failed", "reserved near castle placement", describeBlockBox(placedBounds), worldX, worldZ, chunkPos, origin, structurePath);
            return false;
        }

        // Samples the blocks currently in the region inside the footprint, so trees or templates
        // already placed there change the result.
        SurfaceSampleStats surfaceStats = sampleNaturalStructureSurface(region, placedBounds);
        if (!isValidNaturalStructureFootprint(surface, surfaceStats, maxFloorDelta, maxTerrainDelta)) {
            // The floor is recomputed only to build the log message; placement resolves it again
            // below.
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

        // The floor lies between the median and the upper quartile of the sampled heights.
        int floorY = resolveNaturalStructureFloorY(surfaceStats);
        int placedFloorY = floorY;
        // Snowy rocks are sunk two blocks, but not below -62: a floor of 70 places the origin at y
        // 69.
        if ("snowy_rock".equals(structureType)) {
            placedFloorY = Math.max(-62, floorY - 2);
        }
        // The template's origin sits one block above the chosen floor.
        origin = new class_2338(origin.method_10263(), placedFloorY + 1, origin.method_10260());
        if (shapeTerrain) {
            prepareNaturalStructurePad(region, origin, rotatedSize, floorY, blendRadius, supportDepth, maxCutDepth);
        }

        // Only the rotation varies between calls; every other setting in this chain is fixed.
        class_3492 placement = new class_3492()
                .method_15133(false)
                .method_15131(true)
                .method_27264(false)
                .method_15123(rotation)
                .method_16184(class_3793.field_16721);
        try {
            // Flag 3 is passed to method_15172. A false return is logged and counted as a failure,
            // with the origin recorded.
            if (!template.method_15172(region, origin, origin, placement, random, 3)) {
                logCustomStructureAttempt(structureType, "failed", "template.place returned false", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
                return false;
            }
        } catch (RuntimeException exception) {
            // Exceptions from the placement are caught and logged with a shortened message. The
            // method returns false, so one bad template does not abort the rest of the chunk's
            // decoration.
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
        // This post-processing step works on the bounds recomputed from the final origin.
        if ("snowy_spruce_tree".equals(structureType)) {
            replaceSnowySpruceTemplateBlocks(region, offsetNaturalStructureBounds(localBounds, origin));
        }
        if (shapeTerrain) {
            fillNaturalStructureSupports(region, origin, rotatedSize, origin.method_10264(), supportDepth);
        }
        // Success is counted in the same bucket scheme as failures, keyed by type, "success" and
        // "placed".
        logCustomStructureAttempt(structureType, "success", "placed", "size=" + template.method_15160(), worldX, worldZ, chunkPos, origin, structurePath);
        return true;
    }

    /**
     * Records one attempt in a bucket keyed "type|result|reason", keeping the latest sample
     * position, origin, template and detail. Callers pass free-form reasons, so a reason that
     * embeds a template path, such as "missing template ...", makes a separate bucket per path.
     */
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
        synchronized (CUSTOM_STRUCTURE_LOG_LOCK) {
            // Runs under the lock before counting, so an expired window is cleared before this
            // attempt is added to a fresh one.
            flushCustomStructureAttemptLogs(now, false);
            String key = structureType + "|" + result + "|" + reason;
            CustomStructureLogCounter counter = CUSTOM_STRUCTURE_LOG_COUNTS.computeIfAbsent(key,
                    ignored -> new CustomStructureLogCounter(structureType, result, reason));
            // Overwrites the sample fields on every call: after three attempts, count is 3 and the
            // samples come from the third.
            counter.count++;
            counter.sampleWorldX = worldX;
            counter.sampleWorldZ = worldZ;
            counter.sampleChunkX = chunkPos.field_9181;
            counter.sampleChunkZ = chunkPos.field_9180;
            counter.sampleOrigin = origin == null
                    ? "n/a"
                    : origin.method_10263() + "," + origin.method_10264() + "," + origin.method_10260();
            counter.sampleTemplate = structurePath == null ? "n/a" : structurePath;
            counter.sampleDetail = detail == null || detail.isBlank() ? "n/a" : detail;
        }
    }

    /**
     * When force is set, or at least CUSTOM_STRUCTURE_LOG_INTERVAL_MS has passed since the window
     * began, drops every bucket and restarts the window at now; otherwise does nothing. Callers
     * must hold CUSTOM_STRUCTURE_LOG_LOCK.
     */
    private void flushCustomStructureAttemptLogs(long now, boolean force) {
        if (!force && now - customStructureLogWindowStartMs < CUSTOM_STRUCTURE_LOG_INTERVAL_MS) {
            return;
        }

        if (!CUSTOM_STRUCTURE_LOG_COUNTS.isEmpty()) {
            CUSTOM_STRUCTURE_LOG_COUNTS.clear();
        }
        // The window restarts even when the map was already empty.
        customStructureLogWindowStartMs = now;
    }

    private boolean isCustomFoliageAnchor(int worldX, int worldZ, double thresholdOffset, TreePlacementProfile profile) {
        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale);
        if (!isTreeAnchor(worldX, worldZ, profile.spacingRadius + 1, profile.anchorScale, anchor)) {
            return false;
        }
        return anchor >= Math.min(0.88, profile.anchorThreshold + thresholdOffset * 0.06);
    }

    /**
     * Custom oak tree gate. A three-noise heat value must reach the style's heat threshold. The
     * anchor score at 0.92 of the profile scale must then be the strongest in a widened spacing
     * diamond and reach the relaxed anchor threshold. For THE_VALE (anchor 0.69, radius 6, scale
     * 21): heat must reach 0.62 after its 0.02 penalty, spacing is max(5, 6 + 2) = 8, the scale is
     * 19.32, and the anchor must reach 0.69 - 0.06 = 0.63.
     */
    private boolean isTemperateCustomTreeAnchor(int worldX, int worldZ, BiomeStyle style, TreePlacementProfile profile) {
        if (customTreeDensityHeat(worldX, worldZ, style) < customTreeHeatThreshold(style)) {
            return false;
        }

        double anchorScale = profile.anchorScale * 0.92;
        double anchor = treeAnchorScore(worldX, worldZ, anchorScale);
        int spacingRadius = Math.max(5, profile.spacingRadius + customTreeSpacingBonus(style));
        if (!isTreeAnchor(worldX, worldZ, spacingRadius, anchorScale, anchor)) {
            return false;
        }
        return anchor >= Math.max(0.0, profile.anchorThreshold - customTreeAnchorRelaxation(style));
    }

    /**
     * Nature-pack gate. A patch-weighted heat must reach the style threshold. An anchor noise at
     * scale 17 must then lead its spacing diamond and reach the style's anchor threshold. Default
     * styles need heat 0.79, spacing 10 and anchor 0.69; forest styles need 0.72, 8 and 0.64.
     */
    private boolean isTemperateNaturePackAnchor(int worldX, int worldZ, BiomeStyle style) {
        double patch = normalizedSample(DECORATION_NOISE, worldX + 173, worldZ - 211, 88.0);
        double detail = normalizedSample(DETAIL_NOISE, worldX - 59, worldZ + 101, 31.0);
        // Weights 0.7 and 0.3: patch 0.9 and detail 0.5 give 0.63 + 0.15 = 0.78, just short of the
        // default 0.79.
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

    /**
     * Stricter than tryPlaceTree's test for the same profile. Coverage at 0.82 of the scale must
     * beat the threshold by 0.04, spacing grows by 3 (at least 6), and the anchor must beat its
     * threshold by 0.06. For ALWAYS_WINTER_FOREST that means coverage 0.52 at scale 78.72, spacing
     * 7, anchor scale 16.2 and anchor 0.60.
     */
    private boolean isSnowyTreeAnchor(int worldX, int worldZ, TreePlacementProfile profile) {
        double coverage = normalizedSample(TREE_NOISE, worldX + 211, worldZ - 173, profile.coverageScale * 0.82);
        if (coverage < profile.coverageThreshold + 0.04) {
            return false;
        }

        double anchor = treeAnchorScore(worldX, worldZ, profile.anchorScale * 0.9);
        if (!isTreeAnchor(worldX, worldZ, Math.max(6, profile.spacingRadius + 3), profile.anchorScale * 0.9, anchor)) {
            return false;
        }

        return anchor >= profile.anchorThreshold + 0.06;
    }

    /**
     * Rocks need decoration noise of at least 0.82 and anchor noise of at least 0.72, then the
     * isTreeAnchor test with radius 7 at scale 13.
     */
    private boolean isSnowyRockAnchor(int worldX, int worldZ) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 37, worldZ - 29, 24.0);
        double anchor = normalizedSample(TREE_NOISE, worldX - 91, worldZ + 67, 13.0);
        return !(noise < 0.82) && !(anchor < 0.72) && isTreeAnchor(worldX, worldZ, 7, 13.0, anchor);
    }

    /**
     * Broad gate at scale 80: custom spruces grow only where this noise exceeds 0.70.
     */
    private boolean passesSnowyTreeDensityGate(int worldX, int worldZ) {
        return normalizedSample(DECORATION_NOISE, worldX - 143, worldZ + 89, 80.0) > 0.70;
    }

    /**
     * Broad gate at scale 72 for rocks: the noise must exceed 0.76.
     */
    private boolean passesSnowyRockDensityGate(int worldX, int worldZ) {
        return normalizedSample(DETAIL_NOISE, worldX + 57, worldZ - 131, 72.0) > 0.76;
    }

    private boolean isCustomRockAnchor(int worldX, int worldZ) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 37, worldZ - 29, 30.0);
        double anchor = normalizedSample(TREE_NOISE, worldX - 91, worldZ + 67, 15.0);
        return !(noise < 0.74) && !(anchor < 0.62) && isTreeAnchor(worldX, worldZ, 4, 15.0, anchor);
    }

    /**
     * Blocks a custom template may stand on. Most tests are exact-state matches against the
     * constants, but field_10477 is matched by block through method_27852, so any of its states
     * counts.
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

    /**
     * Stricter subset used for nature packs: only the four soil states, with no stone or snow.
     */
    private boolean isGrassCoveredNaturalSurface(class_2680 state) {
        return state == GRASS
                || state == DIRT
                || state == COARSE_DIRT
                || state == PODZOL;
    }

    /**
     * The seven styles that get northern snow and the snowy template path. applySurfaceClimate
     * tests the same seven styles inline, so the two lists must change together.
     */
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
     * Temperate means any style that is not snowy and not one of the twelve Dorne, Slaver's Bay,
     * Step Stones or Dothraki styles listed. SEA and WALL pass this test but have no tree profile
     * and are not nature-pack styles.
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

    private boolean isWildStructureStyle(BiomeStyle style) {
        return style != BiomeStyle.SEA && style != BiomeStyle.WALL;
    }

    /**
     * Styles that receive nature-pack templates. The Dothraki styles are in this set although
     * isTemperateStyle excludes them, so the chunk-level pass can still place packs there.
     */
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

	/**
	 * Chooses an origin so that the anchor column lands near the template's centre, shifted by
	 * jitter, with the whole rotated footprint kept blendRadius inside the chunk. minOrigin and
	 * maxOrigin are the origins at which the local bounds touch those limits. If they cross, the
	 * template cannot fit, and the chunk's corner is returned so the caller's bounds check fails.
	 */
	private class_2338 alignNaturalStructureOrigin(class_1923 chunkPos, int worldX, int worldZ, int floorY, class_3341 localBounds, int blendRadius, String structureType) {
		int minOriginX = chunkPos.method_8326() + blendRadius - localBounds.method_35415();
		int maxOriginX = chunkPos.method_8327() - blendRadius - localBounds.method_35418();
		int minOriginZ = chunkPos.method_8328() + blendRadius - localBounds.method_35417();
		int maxOriginZ = chunkPos.method_8329() - blendRadius - localBounds.method_35420();
		if (maxOriginX < minOriginX || maxOriginZ < minOriginZ) {
			return new class_2338(chunkPos.method_8326(), floorY, chunkPos.method_8328());
		}

		class_2382 boundsSize = new class_2382(
				localBounds.method_35418() - localBounds.method_35415() + 1,
				localBounds.method_35419() - localBounds.method_35416() + 1,
				localBounds.method_35420() - localBounds.method_35417() + 1
		);
		// Example: local x bounds 0..6 give centre round(3.0) = 3. With worldX 5 and jitter 2 in a
		// chunk starting at 0 with blend 0, x = clamp(5 + 2 - 3, 0, 9) = 4.
		int boundsCenterX = Math.round((localBounds.method_35415() + localBounds.method_35418()) / 2.0F);
		int boundsCenterZ = Math.round((localBounds.method_35417() + localBounds.method_35420()) / 2.0F);
		// The jitter radius depends on type and footprint size, so small templates wander further
		// from the anchor column.
		int jitterRadius = customNaturalStructureJitterRadius(structureType, boundsSize);
		int jitterX = naturalStructureJitter(worldX, worldZ, structureType, true, jitterRadius);
		int jitterZ = naturalStructureJitter(worldX, worldZ, structureType, false, jitterRadius);
		int x = class_3532.method_15340(worldX + jitterX - boundsCenterX, minOriginX, maxOriginX);
		int z = class_3532.method_15340(worldZ + jitterZ - boundsCenterZ, minOriginZ, maxOriginZ);
		return new class_2338(x, floorY, z);
	}

	private boolean canPlaceNaturalStructure(class_1923 chunkPos, class_2338 origin, class_2382 size, int blendRadius) {
		int minX = chunkPos.method_8326() + blendRadius;
		int maxX = chunkPos.method_8327() - blendRadius;
		int minZ = chunkPos.method_8328() + blendRadius;
		int maxZ = chunkPos.method_8329() - blendRadius;
		int structureMaxX = origin.method_10263() + size.method_10263() - 1;
		int structureMaxZ = origin.method_10260() + size.method_10260() - 1;
		return origin.method_10263() >= minX
				&& origin.method_10260() >= minZ
				&& structureMaxX <= maxX
				&& structureMaxZ <= maxZ;
	}

	/**
	 * True when all four horizontal edges of the placed bounds stay blendRadius blocks inside the
	 * chunk; y is not checked.
	 */
	private boolean canPlaceNaturalStructure(class_1923 chunkPos, class_3341 bounds, int blendRadius) {
		int minX = chunkPos.method_8326() + blendRadius;
		int maxX = chunkPos.method_8327() - blendRadius;
		int minZ = chunkPos.method_8328() + blendRadius;
		int maxZ = chunkPos.method_8329() - blendRadius;
		return bounds.method_35415() >= minX
				&& bounds.method_35418() <= maxX
				&& bounds.method_35417() >= minZ
				&& bounds.method_35420() <= maxZ;
	}

	private class_3341 calculateNaturalStructureBounds(class_3499 template, class_2338 origin, class_2470 rotation) {
		return template.method_27267(origin, rotation, class_2338.field_10980, class_2415.field_11302);
	}

	private class_3341 calculateLocalNaturalStructureBounds(class_3499 template, class_2470 rotation) {
		return calculateNaturalStructureBounds(template, class_2338.field_10980, rotation);
	}

	/**
	 * Adds the origin to each corner coordinate. It is called twice because the origin's y changes
	 * after the footprint checks.
	 */
	private class_3341 offsetNaturalStructureBounds(class_3341 localBounds, class_2338 origin) {
		return new class_3341(
				localBounds.method_35415() + origin.method_10263(),
				localBounds.method_35416() + origin.method_10264(),
				localBounds.method_35417() + origin.method_10260(),
				localBounds.method_35418() + origin.method_10263(),
				localBounds.method_35419() + origin.method_10264(),
				localBounds.method_35420() + origin.method_10260()
		);
	}

	/**
	 * Formats the first three accessors, then the last three, as "a,b,c -> d,e,f" for log details.
	 */
	private String describeBlockBox(class_3341 bounds) {
		return bounds.method_35415() + "," + bounds.method_35416() + "," + bounds.method_35417()
				+ " -> " + bounds.method_35418() + "," + bounds.method_35419() + "," + bounds.method_35420();
	}

	/**
	 * Null or blank messages become "no message", and longer ones are cut to their first 160
	 * characters.
	 */
	private String summarizeExceptionMessage(RuntimeException exception) {
		String message = exception.getMessage();
		if (message == null || message.isBlank()) {
		return "no message";
	}
	return message.length() > 160 ? message.substring(0, 160) : message;
}

// One anchor chunk per 24x24-chunk region, picked by noise and kept 3 chunks away from the region's low edges.
private boolean isWildStructureAnchorChunk(class_1923 chunkPos) {
	// floorDiv and floorMod keep negative chunks consistent: chunk -1 is in region -1 at local 23.
	int regionX = Math.floorDiv(chunkPos.field_9181, WILD_STRUCTURE_REGION_SPACING_CHUNKS);
	int regionZ = Math.floorDiv(chunkPos.field_9180, WILD_STRUCTURE_REGION_SPACING_CHUNKS);
	int localX = Math.floorMod(chunkPos.field_9181, WILD_STRUCTURE_REGION_SPACING_CHUNKS);
	int localZ = Math.floorMod(chunkPos.field_9180, WILD_STRUCTURE_REGION_SPACING_CHUNKS);
	// span = 24 - 2 × 3 = 18 candidate positions per axis.
	int span = Math.max(1, WILD_STRUCTURE_REGION_SPACING_CHUNKS - 2 * WILD_STRUCTURE_REGION_BORDER_CHUNKS);
	double targetNoiseX = normalizedSample(DECORATION_NOISE, regionX * 37 + 211, regionZ * 37 - 79, 1.0D);
	double targetNoiseZ = normalizedSample(DETAIL_NOISE, regionX * 37 - 113, regionZ * 37 + 167, 1.0D);
	// The noise is sampled once per region at integer coordinates with scale 1, picking a target
	// from 3 to 20. Noise 0.5 gives 3 + floor(9) = 12, and noise 1.0 gives 3 + min(17, 18) = 20,
	// which also leaves three chunks free at the high edge.
	int targetX = WILD_STRUCTURE_REGION_BORDER_CHUNKS + Math.min(span - 1, (int) Math.floor(targetNoiseX * span));
	int targetZ = WILD_STRUCTURE_REGION_BORDER_CHUNKS + Math.min(span - 1, (int) Math.floor(targetNoiseZ * span));
	return localX == targetX && localZ == targetZ;
}

private int wildStructureLocalOffset(class_1923 chunkPos, boolean xAxis) {
	double noise = normalizedSample(
			xAxis ? DETAIL_NOISE : DECORATION_NOISE,
			chunkPos.field_9181 * 29 + (xAxis ? 197 : -151),
			chunkPos.field_9180 * 29 + (xAxis ? -83 : 223),
			1.0D
	);
	// Gives 2..13: noise 0.5 yields 2 + 6 = 8, and noise 1.0 yields 2 + min(11, 12) = 13.
	return 2 + Math.min(11, (int) Math.floor(noise * 12.0D));
}

/**
 * Exact states only; sand, gravel, snow and ice foundations are refused.
 */
private boolean isWildStructureSurface(class_2680 state) {
	return state == GRASS
			|| state == DIRT
			|| state == COARSE_DIRT
			|| state == PODZOL
			|| state == STONE
			|| state == COBBLESTONE
			|| state == ANDESITE;
}

/**
 * An offset of up to ±radius along one axis, from decoration noise at offsets that differ per axis
 * and per structure type. A radius of 0 or less means no jitter.
 */
private int naturalStructureJitter(int worldX, int worldZ, String structureType, boolean xAxis, int radius) {
		if (radius <= 0) {
			return 0;
		}

		int xOffset = xAxis ? 0xAD : -0x5B;
		int zOffset = xAxis ? -0x2F : 0x83;
		double noise = normalizedSample(DECORATION_NOISE, worldX + xOffset + structureType.hashCode(), worldZ + zOffset - structureType.hashCode(), 11.0D);
		// Example: noise 0.75 with radius 3 gives 0.25 × 6 = 1.5, rounded to 2. The clamp keeps
		// noise 0 or 1 at exactly -3 or 3.
		return class_3532.method_15340(Math.round((float)((noise - 0.5D) * radius * 2.0D)), -radius, radius);
	}

	private int customNaturalStructureJitterRadius(String structureType, class_2382 size) {
		int maxSize = Math.max(size.method_10263(), size.method_10260());
		if ("oak_tree".equals(structureType)) {
			return Math.max(2, Math.min(4, 7 - maxSize / 2));
		}
		if ("nature_pack".equals(structureType)) {
			return Math.max(1, Math.min(3, 6 - maxSize / 2));
		}
		if ("snowy_spruce_tree".equals(structureType)) {
			return Math.max(1, Math.min(3, 6 - maxSize / 2));
		}
		if ("wild_structure".equals(structureType)) {
			return Math.max(2, Math.min(5, 8 - maxSize / 2));
		}
		return Math.max(1, Math.min(2, 5 - maxSize / 2));
	}

	private class_2470 randomNaturalStructureRotation(int worldX, int worldZ, String structureType) {
		int hash = structureType.hashCode();
		double noise = normalizedSample(DETAIL_NOISE, worldX + hash * 3, worldZ - hash * 5, 9.0D);
		int index = class_3532.method_15340((int) Math.floor(noise * 4.0D), 0, 3);
		class_2470 rotation;
		switch (index) {
			case 1 -> rotation = class_2470.field_11463;
			case 2 -> rotation = class_2470.field_11464;
			case 3 -> rotation = class_2470.field_11465;
			default -> rotation = class_2470.field_11467;
		}
		return rotation;
	}

	private class_2382 rotateNaturalStructureSize(class_2382 size, class_2470 rotation) {
		class_2382 rotatedSize;
		switch (rotation) {
			case field_11463, field_11465 -> rotatedSize = new class_2382(size.method_10260(), size.method_10264(), size.method_10263());
			default -> rotatedSize = size;
		}
		return rotatedSize;
	}

	private void validateCustomNaturalStructureTemplates(class_3233 region) {
		if (customNaturalTemplatesValidated) {
			return;
		}

		synchronized (MapChunkGenerator.class) {
			if (customNaturalTemplatesValidated) {
				return;
			}

			validateCustomNaturalStructureTemplates(region, CUSTOM_OAK_TREE_STRUCTURES, "oak_tree");
			validateCustomNaturalStructureTemplates(region, CUSTOM_SNOWY_SPRUCE_STRUCTURES, "snowy_spruce_tree");
			validateCustomNaturalStructureTemplates(region, CUSTOM_SNOWY_ROCK_STRUCTURES, "snowy_rock");
			validateCustomNaturalStructureTemplates(region, CUSTOM_NATURE_PACK_STRUCTURES, "nature_pack");
			validateCustomNaturalStructureTemplates(region, CUSTOM_WILD_STRUCTURES, "wild_structure");
			customNaturalTemplatesValidated = true;
		}
	}

	private boolean isReservedWildStructureArea(class_3233 region, class_3341 bounds) {
		CastleWorldState state = CastleWorldState.get(region.method_8410());

		int minChunkX = (bounds.method_35415() >> 4) - WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS;
		int maxChunkX = (bounds.method_35418() >> 4) + WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS;
		int minChunkZ = (bounds.method_35417() >> 4) - WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS;
		int maxChunkZ = (bounds.method_35420() >> 4) + WILD_STRUCTURE_CASTLE_BUFFER_CHUNKS;
		for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
			for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
				class_2338 testPos = new class_2338((chunkX << 4) + 8, 63, (chunkZ << 4) + 8);
				if (state.findClaimAt(testPos) != null) {
					return true;
				}
			}
		}

		int overlayBuffer = GotCastles.getClaimRadiusChunks() + 2;
		for (class_2338 anchor : GotCastles.getOverlayCastleAnchors()) {
			int anchorChunkX = anchor.method_10263() >> 4;
			int anchorChunkZ = anchor.method_10260() >> 4;
			if (anchorChunkX >= minChunkX - overlayBuffer
					&& anchorChunkX <= maxChunkX + overlayBuffer
					&& anchorChunkZ >= minChunkZ - overlayBuffer
					&& anchorChunkZ <= maxChunkZ + overlayBuffer) {
				return true;
			}
		}

		return false;
	}

	private void validateCustomNaturalStructureTemplates(class_3233 region, List<String> structures, String structureType) {
		for (String structurePath : structures) {
			if (region.method_8410().method_14183().method_15094(class_2960.method_60655("agob", structurePath)).isEmpty()) {
				GotMod.LOGGER.warn("Missing configured custom natural structure template type={} path={}", structureType, structurePath);
			}
		}
	}

	private SurfaceSampleStats sampleNaturalStructureSurface(class_3233 region, class_2338 origin, class_2382 size) {
		int totalY = 0;
		int samples = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		List<Integer> heights = new ArrayList<>();
		for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x += Math.max(1, size.method_10263() / 3)) {
			for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z += Math.max(1, size.method_10260() / 3)) {
				int y = resolveCustomFoliageSurface(region, x, z)
						.map(SurfacePlacement::floorY)
						.orElse(region.method_8624(class_2902.class_2903.field_13203, x, z) - 1);
				totalY += y;
				samples++;
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				heights.add(y);
			}
		}
		if (samples == 0) {
			return new SurfaceSampleStats(origin.method_10264(), origin.method_10264(), origin.method_10264(), 0, List.of());
		}
		int averageY = class_3532.method_15340(Math.round((float) totalY / samples), minY, maxY);
		return new SurfaceSampleStats(averageY, minY, maxY, samples, List.copyOf(heights));
	}

	private SurfaceSampleStats sampleNaturalStructureSurface(class_3233 region, class_3341 bounds) {
		int totalY = 0;
		int samples = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		List<Integer> heights = new ArrayList<>();
		int width = bounds.method_35418() - bounds.method_35415() + 1;
		int depth = bounds.method_35420() - bounds.method_35417() + 1;
		for (int x = bounds.method_35415(); x <= bounds.method_35418(); x += Math.max(1, width / 3)) {
			for (int z = bounds.method_35417(); z <= bounds.method_35420(); z += Math.max(1, depth / 3)) {
				int y = resolveCustomFoliageSurface(region, x, z)
						.map(SurfacePlacement::floorY)
						.orElse(region.method_8624(class_2902.class_2903.field_13203, x, z) - 1);
				totalY += y;
				samples++;
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				heights.add(y);
			}
		}
		if (samples == 0) {
			return new SurfaceSampleStats(bounds.method_35416(), bounds.method_35416(), bounds.method_35416(), 0, List.of());
		}
		int averageY = class_3532.method_15340(Math.round((float) totalY / samples), minY, maxY);
		return new SurfaceSampleStats(averageY, minY, maxY, samples, List.copyOf(heights));
	}

	private boolean isValidNaturalStructureFootprint(SurfacePlacement anchorSurface, SurfaceSampleStats sampledSurface, int maxFloorDelta, int maxTerrainDelta) {
		if (sampledSurface.samples() <= 0) {
			return false;
		}
		if (sampledSurface.minY() <= -60) {
			return false;
		}
		if (sampledSurface.maxY() - sampledSurface.minY() > maxTerrainDelta) {
			return false;
		}
		int floorY = resolveNaturalStructureFloorY(sampledSurface);
		return Math.abs(floorY - anchorSurface.floorY()) <= maxFloorDelta;
	}

	// Levels the footprint to floorY and blends the surrounding ring back towards the existing terrain.
	private void prepareNaturalStructurePad(class_3233 region, class_2338 origin, class_2382 size, int floorY, int blendRadius, int supportDepth, int maxCutDepth) {
		int minX = origin.method_10263();
		int maxX = origin.method_10263() + size.method_10263() - 1;
		int minZ = origin.method_10260();
		int maxZ = origin.method_10260() + size.method_10260() - 1;

		for (int x = minX - blendRadius; x <= maxX + blendRadius; x++) {
			for (int z = minZ - blendRadius; z <= maxZ + blendRadius; z++) {
				int distance = outsideDistance(x, z, minX, maxX, minZ, maxZ);
				if (distance > blendRadius) {
					continue;
				}

				int currentSurfaceY = region.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
				float alpha = distance == 0 ? 1.0F : 1.0F - (float) distance / (float) (blendRadius + 1);
				int desiredY = Math.round(class_3532.method_48781(alpha, currentSurfaceY, floorY));
				int targetY = Math.max(desiredY, currentSurfaceY - maxCutDepth);
				class_2680 surface = naturalSurfaceBlock(region, x, z);
				class_2680 subsurface = surface == SNOW ? DIRT : surface == PACKED_ICE ? PACKED_ICE : DIRT;

				int clearStart = Math.max(currentSurfaceY + 6, targetY + 6);
				for (int y = clearStart; y > targetY; y--) {
					region.method_8652(new class_2338(x, y, z), AIR, 2);
				}

				region.method_8652(new class_2338(x, targetY, z), surface, 2);
				for (int depth = 1; depth <= supportDepth; depth++) {
					int y = targetY - depth;
					if (y <= MIN_Y) {
						break;
					}
					region.method_8652(new class_2338(x, y, z), subsurface, 2);
				}
			}
		}
	}

	private int outsideDistance(int x, int z, int minX, int maxX, int minZ, int maxZ) {
		int dx = x < minX ? minX - x : Math.max(0, x - maxX);
		int dz = z < minZ ? minZ - z : Math.max(0, z - maxZ);
		return Math.max(dx, dz);
	}

	private void fillNaturalStructureSupports(class_3233 region, class_2338 origin, class_2382 size, int floorY, int supportDepth) {
		for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x++) {
			for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z++) {
				class_2680 surface = naturalSurfaceBlock(region, x, z);
				class_2680 fill = surface == SNOW ? DIRT : surface == PACKED_ICE ? PACKED_ICE : DIRT;
				int filledDepth = 0;
				int y = floorY - 1;
				for (; y > MIN_Y && filledDepth < Math.max(8, supportDepth * 2); y--, filledDepth++) {
					class_2338 pos = new class_2338(x, y, z);
					if (!region.method_8320(pos).method_26215()) {
						break;
					}
					region.method_8652(pos, fill, 2);
				}
			}
		}
	}

	private class_2680 naturalSurfaceBlock(class_3233 region, int x, int z) {
		Optional<SurfacePlacement> optionalSurface = resolveCustomFoliageSurface(region, x, z);
		if (optionalSurface.isPresent()) {
			class_2680 state = optionalSurface.get().surfaceState();
			if (state == SNOW || state == PACKED_ICE || state.method_27852(class_2246.field_10477)) {
				return state;
			}
			if (state == PODZOL) {
				return PODZOL;
			}
			if (state == COARSE_DIRT) {
				return COARSE_DIRT;
			}
			if (state == STONE || state == COBBLESTONE || state == ANDESITE) {
				return state;
			}
		}
		return GRASS;
	}

	// Scans down from just above the heightmap top for a valid foliage surface, tracking any snow cover above it.
	private Optional<SurfacePlacement> resolveCustomFoliageSurface(class_3233 region, int worldX, int worldZ) {
		int topY = region.method_8624(class_2902.class_2903.field_13203, worldX, worldZ) - 1;
		if (topY <= MIN_Y) {
			return Optional.empty();
		}

		int searchTop = Math.min(TOP_Y, topY + 3);
		int searchFloor = Math.max(-63, topY - 12);
		Integer topSnowY = null;
		class_2680 topSnowState = null;
		for (int y = searchTop; y >= searchFloor; y--) {
			class_2338 pos = new class_2338(worldX, y, worldZ);
			class_2680 state = region.method_8320(pos);
			if (state.method_26215()) {
				continue;
			}

			if (state.method_27852(class_2246.field_10477)) {
				if (topSnowY == null) {
					topSnowY = y;
					topSnowState = state;
				}
				continue;
			}

			if (state == SNOW) {
				if (topSnowY == null) {
					topSnowY = y;
					topSnowState = state;
				}
				continue;
			}

			if (isValidCustomFoliageSurface(state)) {
				int topSurfaceY = y;
				class_2680 topSurfaceState = state;
				for (int coverY = y + 1; coverY <= Math.min(TOP_Y, y + 4); coverY++) {
					class_2680 coverState = region.method_8320(new class_2338(worldX, coverY, worldZ));
					if (coverState.method_27852(class_2246.field_10477) || coverState == SNOW) {
						topSurfaceY = coverY;
						topSurfaceState = coverState;
						topSnowY = coverY;
						topSnowState = coverState;
						continue;
					}
					if (!coverState.method_26215()) {
						topSurfaceY = y;
						topSurfaceState = state;
					}
					break;
				}

				if (topSnowY != null && topSnowY > topSurfaceY) {
					topSurfaceY = topSnowY;
					topSurfaceState = topSnowState;
				}

				class_2338 topSurfacePos = new class_2338(worldX, topSurfaceY, worldZ);
				if (!isReplaceableCustomStructureCover(region.method_8320(topSurfacePos.method_10084()))) {
					continue;
				}
				return Optional.of(new SurfacePlacement(
						y,
						topSurfaceY,
						topSurfaceState,
						state
				));
			}
		}

		return Optional.empty();
	}

    private String describeSurfaceFailure(class_3233 region, int x, int z) {
        int topY = region.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
        if (topY <= MIN_Y) {
            return "topY=" + topY;
        }

        class_2680 top = region.method_8320(new class_2338(x, topY, z));
        class_2680 above = topY + 1 <= TOP_Y ? region.method_8320(new class_2338(x, topY + 1, z)) : AIR;
        class_2680 below = topY - 1 > MIN_Y ? region.method_8320(new class_2338(x, topY - 1, z)) : AIR;
        class_2680 belowTwo = topY - 2 > MIN_Y ? region.method_8320(new class_2338(x, topY - 2, z)) : AIR;

        return "topY=" + topY
                + " top=" + class_7923.field_41175.method_10221(top.method_26204())
                + " above=" + class_7923.field_41175.method_10221(above.method_26204())
                + " below=" + class_7923.field_41175.method_10221(below.method_26204())
                + " below2=" + class_7923.field_41175.method_10221(belowTwo.method_26204());
    }

    private boolean isReplaceableCustomStructureCover(class_2680 state) {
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
                    if (replacement != state) {
                        region.method_8652(pos, replacement, 2);
                    }
                }
            }
        }
    }

    private class_2680 mapSnowySpruceTemplateBlock(class_2680 state) {
        if (state.method_27852(class_2246.field_10127) || state.method_27852(class_2246.field_10311)) {
            return AIR;
        }
        if (state.method_27852(class_2246.field_10266)
                || state.method_27852(class_2246.field_9986)
                || state.method_27852(class_2246.field_23867)
                || state.method_27852(class_2246.field_23866)) {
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

    private class_2680 copySharedProperties(class_2680 source, class_2680 target) {
        class_2680 result = target;
        for (class_2769<?> property : source.method_28501()) {
            if (result.method_28498(property)) {
                result = withProperty(result, property, source);
            }
        }
        return result;
    }

    private static <T extends Comparable<T>> class_2680 withProperty(class_2680 state, class_2769<T> property, class_2680 source) {
        return state.method_11657(property, source.method_11654(property));
    }

    private int resolveNaturalStructureFloorY(SurfaceSampleStats sampledSurface) {
        List<Integer> heights = new ArrayList<>(sampledSurface.heights());
        if (heights.isEmpty()) {
            return sampledSurface.averageY();
        }

        heights.sort(Integer::compareTo);
        int median = percentile(heights, 0.5);
        int upperQuartile = percentile(heights, 0.75);
        return class_3532.method_15340(Math.round((median + upperQuartile) / 2.0F), median, sampledSurface.maxY());
    }

    private int percentile(List<Integer> sortedValues, double percentile) {
        int index = (int) Math.round((sortedValues.size() - 1) * percentile);
        index = Math.max(0, Math.min(index, sortedValues.size() - 1));
        return sortedValues.get(index);
    }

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
                if (neighborScore == score && (dx < 0 || (dx == 0 && dz < 0))) {
                    return false;
                }
            }
        }
        return true;
    }

    private TreePlacementProfile treePlacementProfile(BiomeStyle style) {
        return switch (style) {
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

    private boolean tryPlaceBoulder(class_2791 chunk, int worldX, int worldZ, int localX, int localZ, ColumnProfile column) {
        double noise = normalizedSample(DECORATION_NOISE, worldX + 19, worldZ - 11, 22.0);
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
        if (noise <= threshold) {
            return false;
        }

        int baseY = column.surfaceY + 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (Math.abs(dx) + Math.abs(dz) > 2) {
                    continue;
                }
                chunk.method_12010(new class_2338(worldX + dx, baseY, worldZ + dz), boulder, false);
            }
        }
        return true;
    }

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
        // Sea decoration needs a sea floor at y 53 or higher, within two blocks of the highest sea
        // floor (55), which keeps it to the shallowest water.
        if (column.surfaceY >= 53 && noise > 0.65) {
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
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 311) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), log, false);
        }

        int canopyBase = baseY + trunkHeight - 2;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    if (Math.abs(dx) + Math.abs(dz) + dy > 4) {
                        continue;
                    }
                    class_2338 pos = new class_2338(worldX + dx, canopyBase + dy, worldZ + dz);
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
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 309) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), class_2246.field_10037.method_9564(), false);
        }
        int top = baseY + trunkHeight;
        for (int layer = 0; layer < 4; layer++) {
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
        if (localX < 3 || localX > 12 || localZ < 3 || localZ > 12 || baseY >= 307) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), class_2246.field_10037.method_9564(), false);
        }
        int top = baseY + trunkHeight;
        for (int layer = 0; layer < 5; layer++) {
            int radius = layer < 2 ? 1 : 2 - Math.min(1, layer - 2);
            int layerY = top - layer;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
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
        if (localX < 4 || localX > 11 || localZ < 4 || localZ > 11 || baseY >= 310) {
            return false;
        }

        for (int i = 0; i < trunkHeight; i++) {
            chunk.method_12010(new class_2338(worldX, baseY + i, worldZ), log, false);
        }

        int canopyBase = baseY + trunkHeight - 2;
        for (int dy = 0; dy <= 3; dy++) {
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
        chunk.method_12010(new class_2338(worldX, canopyBase + 4, worldZ), leaves, false);
        return true;
    }

    private void placeShrub(class_2791 chunk, int x, int y, int z, class_2680 log, class_2680 leaves) {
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
        if (y >= TOP_Y) {
            return;
        }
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
        for (int i = 0; i < height && y + i <= TOP_Y; i++) {
            chunk.method_12010(new class_2338(x, y + i, z), class_2246.field_10029.method_9564(), false);
        }
    }

    private void placeNorthernSnow(class_2791 chunk, int worldX, int worldZ, int y, ColumnProfile column) {
        class_2338 basePos = new class_2338(worldX, y, worldZ);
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
        snowLayers = class_3532.method_15340(snowLayers, 1, 8);

        for (int i = 0; i < snowBlocks && y + i <= TOP_Y; i++) {
            chunk.method_12010(new class_2338(worldX, y + i, worldZ), SNOW, false);
        }
        int layerY = y + snowBlocks;
        if (layerY <= TOP_Y) {
            chunk.method_12010(
                    new class_2338(worldX, layerY, worldZ),
                    class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, snowLayers),
                    false
            );
        }
    }

    private class_2680 flowerForStyle(BiomeStyle style, int worldX, int worldZ) {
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
        return getBiomeAt(worldX, worldZ, null);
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
            return this.field_12761.method_38109(worldX >> 2, 0, worldZ >> 2, MultiNoiseSamplerHolder.INSTANCE);
        }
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
        if (style == BiomeStyle.WALL) {
            double broad = sample(BROAD_NOISE, worldX, worldZ, 720.0D);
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
            double slopeWarp = sample(DETAIL_NOISE, worldX - 413, worldZ + 229, 160.0D);
            double valleyDepth = normalizedSample(BROAD_NOISE, worldX + 177, worldZ - 301, 260.0D);
            double detailAdjusted = isDragonstoneStyle(style) ? detail + micro * 0.7D : detail;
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
        return ((long)worldX << 32) ^ (worldZ & 0xFFFFFFFFL);
    }

    private int applyCoastalShelf(int worldX, int worldZ, BiomeStyle style, int top, double coastalness, double ridges, double micro,
                                  GenerationCache cache) {
        if (style == BiomeStyle.SEA || style == BiomeStyle.WALL || isOasisStyle(style)) {
            return top;
        }

        // Even isolated columns should become shallow when they are immediately adjacent to sea.
        double immediateSea = immediateSeaAdjacency(worldX, worldZ, cache);
        double shelfStrength = Math.max(immediateSea * 1.1D, coastalness);
        if (shelfStrength < 0.10D) {
            return top;
        }

        int shorelineTop = applyShorelineSlope(worldX, worldZ, style, top, ridges, micro, cache);
        int coastalCap = Math.min(64, shorelineTop);
        double clampProgress = class_3532.method_15350((shelfStrength - 0.10D) / 0.65D, 0.0D, 1.0D);
        int clamped = (int)Math.round(class_3532.method_16436(clampProgress, top, coastalCap));
        if (shorelineTop < top) {
            clamped = Math.min(clamped, shorelineTop);
        }
        if (hasDirectSeaBorder(worldX, worldZ, cache)) {
            int minShoreY = 60;
            int withVariation = clampY(Math.min(clamped, shorelineTop));
            return Math.max(minShoreY, Math.min(top, withVariation));
        }
        return Math.max(SEA_LEVEL, Math.min(top, clamped));
    }

    private int applyShorelineSlope(int worldX, int worldZ, BiomeStyle style, int top, double ridges, double micro,
                                    GenerationCache cache) {
        int localX = Math.floorMod(worldX, 16);
        int localZ = Math.floorMod(worldZ, 16);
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
        int target = SEA_LEVEL - Math.min(maxDepth, shoreDepth);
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
        double waviness = normalizedSample(MICRO_NOISE, worldX + neighborX, worldZ + neighborZ, 10.0D);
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
                neighborTop = SEA_LEVEL;
            } else if (neighborStyle == BiomeStyle.WALL) {
                continue;
            } else {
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

        if (minAllowed > maxAllowed) {
            int target = Math.max(SEA_LEVEL, (minAllowed + maxAllowed) / 2);
            return clampY(target);
        }
        return clampY(class_3532.method_15340(top, minAllowed, maxAllowed));
    }

    private boolean shouldCarveCave(int worldX, int y, int worldZ, ColumnProfile column) {
        if (column.style == BiomeStyle.SEA || column.style == BiomeStyle.WALL || y <= -56 || y >= column.surfaceY - 5) {
            return false;
        }

        int caveRoof = column.surfaceY - 8;
        int caveFloor = -52;
        if (y < caveFloor || y > caveRoof) {
            return false;
        }

        double relativeDepth = (double)(y - caveFloor) / Math.max(1, caveRoof - caveFloor);
        double band = 1.0D - Math.abs(relativeDepth - 0.52D) * 1.62D;
        double upperBand = 1.0D - Math.abs(relativeDepth - 0.34D) * 2.2D;
        double lowerBand = 1.0D - Math.abs(relativeDepth - 0.70D) * 2.0D;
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
        boolean upperPocket = upperBand > 0.16D && chamber > 0.88D - upperBand * 0.08D && continuity < 0.62D;

        return mainTunnel || branchTunnel || fissureTunnel || chamberPocket || upperPocket;
    }

	private class_2680 caveFluid(int worldX, int y, int worldZ, ColumnProfile column) {
		if ((column.style == BiomeStyle.SEA || isOasisStyle(column.style)) && y <= 61) {
			double fillNoise = normalizedSample(CAVE_NOISE_B, worldX + 31, worldZ - 31 + y * 3, 26.0);
			if (fillNoise > 0.74) {
				return WATER;
			}
		}
		return AIR;
	}

	private boolean isOreHost(class_2680 state) {
		return state == STONE || state == DEEPSLATE || state == BLACKSTONE || state == BASALT;
	}

	private class_2680 oreFor(BiomeStyle style, int worldX, int y, int worldZ, class_2680 hostState) {
		boolean deepslate = hostState == DEEPSLATE;
		if (isDragonstoneStyle(style)) {
			if (matchesOreBlob(worldX, y, worldZ, 24.0, 11.0, 0.90, 0.80)) {
				return class_2246.field_10540.method_9564();
			}
			return null;
		}

		if (y < 26) {
			if (deepslate && allowsGold(style) && matchesOreBlob(worldX + 37, y, worldZ - 17, 28.0, 12.0, goldThreshold(style), 0.72)) {
				return class_2246.field_29026.method_9564();
			}
			if (deepslate && matchesOreBlob(worldX - 73, y, worldZ + 51, 24.0, 10.0, 0.95, 0.77)) {
				return class_2246.field_29029.method_9564();
			}
			if (matchesOreBlob(worldX + 19, y, worldZ + 91, 26.0, 11.0, boostedCopperThreshold(style), 0.68)) {
				return deepslate ? class_2246.field_29221.method_9564() : class_2246.field_27120.method_9564();
			}
			if (deepslate && allowsEmerald(style) && matchesOreBlob(worldX - 157, y, worldZ + 133, 22.0, 10.0, emeraldThreshold(style), 0.74)) {
				return class_2246.field_29220.method_9564();
			}
		}

		if (y >= 18 && y <= 44 && matchesOreBlob(worldX - 29, y, worldZ + 41, 30.0, 13.0, ironThreshold(style, deepslate, y), 0.62)) {
			return deepslate ? class_2246.field_29027.method_9564() : class_2246.field_10212.method_9564();
		}
		if (y >= 24 && y <= 72 && matchesOreBlob(worldX + 83, y, worldZ - 27, 32.0, 14.0, copperThreshold(style), 0.64)) {
			return deepslate ? class_2246.field_29221.method_9564() : class_2246.field_27120.method_9564();
		}
		if (y >= 12 && y <= 96 && matchesOreBlob(worldX - 113, y, worldZ - 63, 34.0, 15.0, coalThreshold(style), 0.58)) {
			return deepslate ? class_2246.field_29219.method_9564() : class_2246.field_10418.method_9564();
		}
		if (y >= 20 && y <= 38 && matchesOreBlob(worldX + 131, y, worldZ + 77, 26.0, 11.0, 0.93, 0.66)) {
			return deepslate ? class_2246.field_29028.method_9564() : class_2246.field_10090.method_9564();
		}
		return null;
	}

	private class_2680 applyStoneDepthTransition(class_2680 state, int worldX, int y, int worldZ) {
		if (state != STONE) {
			return state;
		}
		if (y <= DEEPSLATE_FULL_Y) {
			return class_2246.field_28888.method_9564();
		}
		if (y > DEEPSLATE_TRANSITION_TOP_Y) {
			return state;
		}

		double progress = (DEEPSLATE_TRANSITION_TOP_Y - y) / (double) DEEPSLATE_TRANSITION_TOP_Y;
		double blend = normalizedSample(ORE_NOISE, worldX + 37, worldZ - 19 + y * 3, 9.0);
		return blend < progress ? DEEPSLATE : state;
	}

	// An ore blob needs every one of several offset noise layers to pass its threshold.
	private boolean matchesOreBlob(int worldX, int y, int worldZ, double primaryScale, double detailScale, double primaryThreshold, double detailThreshold) {
		double primary = normalizedSample(ORE_NOISE, worldX + y * 11, worldZ - y * 7, primaryScale);
		if (primary <= Math.max(0.0, primaryThreshold - 0.035)) {
			return false;
		}

		double cluster = normalizedSample(ORE_NOISE, worldX - 83 + y * 3, worldZ + 57 - y * 5, detailScale);
		if (cluster <= Math.max(0.0, detailThreshold - 0.030)) {
			return false;
		}

		double falloff = normalizedSample(ORE_NOISE, worldX + 17 - y * 2, worldZ - 29 + y * 4, detailScale * 1.65);
		if (falloff <= 0.54) {
			return false;
		}

		double core = normalizedSample(ORE_NOISE, worldX - 41 + y, worldZ + 73 - y * 2, detailScale * 0.80);
		if (core <= 0.71) {
			return false;
		}

		double edgeMask = normalizedSample(ORE_NOISE, worldX + 103 - y * 3, worldZ - 151 + y, detailScale * 0.55);
		return edgeMask > 0.62;
	}

	private boolean allowsGold(BiomeStyle style) {
		return switch (style) {
			case THE_NORTH, THE_NORTH_HILLS, THE_NORTH_FOREST, ALWAYS_WINTER, ALWAYS_WINTER_FOREST, ALWAYS_WINTER_HILLS -> false;
			default -> true;
		};
	}

	private double coalThreshold(BiomeStyle style) {
		return switch (style) {
			case THE_NORTH, THE_NORTH_HILLS, THE_NORTH_FOREST, ALWAYS_WINTER, ALWAYS_WINTER_HILLS, ALWAYS_WINTER_FOREST, IRON_ISLANDS, IRON_ISLANDS_FOREST, IRON_ISLANDS_HILLS -> 0.79;
			case THE_WESTERLANDS, THE_WESTERLANDS_HILLS, THE_WESTERLANDS_FOREST -> 0.88;
			case THE_STORMLANDS, THE_STORMLANDS_HILLS, THE_STORMLANDS_FOREST -> 0.76;
			case DORNE, DORNE_HILLS, DORNE_OASIS, SLAVERS_BAY, SLAVERS_BAY_HILLS, SLAVERS_BAY_OASIS, STEP_STONES, STEP_STONES_HILLS, STEP_STONES_OASIS -> 0.87;
			default -> 0.83;
		};
	}

	private double ironThreshold(BiomeStyle style) {
		return switch (style) {
			case THE_VALE_HILLS, THE_WESTERLANDS, THE_WESTERLANDS_HILLS, THE_WESTERLANDS_FOREST, THE_STORMLANDS_HILLS -> 0.81;
			case DORNE, DORNE_HILLS, SLAVERS_BAY, SLAVERS_BAY_HILLS -> 0.87;
			default -> 0.84;
		};
	}

	private double ironThreshold(BiomeStyle style, boolean deepslate, int y) {
		double threshold = ironThreshold(style);
		if (!deepslate && y > 8) {
			return Math.min(0.97, threshold + 0.10);
		}
		return threshold;
	}

	private double copperThreshold(BiomeStyle style) {
		return switch (style) {
			case THE_NORTH, THE_NORTH_HILLS, THE_NORTH_FOREST, ALWAYS_WINTER, ALWAYS_WINTER_HILLS, ALWAYS_WINTER_FOREST -> 0.88;
			case DORNE, SLAVERS_BAY, DORNE_OASIS, SLAVERS_BAY_OASIS, DORNE_HILLS, SLAVERS_BAY_HILLS, VOLANTIS, VOLANTIS_HILLS, VOLANTIS_FOREST -> 0.79;
			default -> 0.84;
		};
	}

	private double boostedCopperThreshold(BiomeStyle style) {
		return Math.max(0.72, copperThreshold(style) - 0.08);
	}

	private double goldThreshold(BiomeStyle style) {
		return switch (style) {
			case THE_STORMLANDS, THE_STORMLANDS_HILLS, THE_STORMLANDS_FOREST -> 0.91;
			case THE_WESTERLANDS, THE_WESTERLANDS_HILLS, THE_WESTERLANDS_FOREST -> 0.82;
			case DORNE, SLAVERS_BAY, DORNE_OASIS, SLAVERS_BAY_OASIS, DORNE_HILLS, SLAVERS_BAY_HILLS -> 0.86;
			default -> 0.89;
		};
	}

	private boolean allowsEmerald(BiomeStyle style) {
		return switch (style) {
			case THE_NORTH_HILLS, THE_VALE_HILLS, THE_VALE_FOOTHILL, THE_WESTERLANDS_HILLS, THE_STORMLANDS_HILLS, DRAGONSTONE_HILLS -> true;
			default -> false;
		};
	}

	private double emeraldThreshold(BiomeStyle style) {
		return switch (style) {
			case THE_NORTH_HILLS, THE_WESTERLANDS_HILLS, THE_STORMLANDS_HILLS -> 0.88;
			case THE_VALE_HILLS -> 0.85;
			default -> 0.90;
		};
	}

	private static BiomeStyle getStyle(class_6880<class_1959> biome) {
		if (biome.method_40225(GotBiomeKeys.SEA)) return BiomeStyle.SEA;
		if (biome.method_40225(GotBiomeKeys.THE_GIFT)) return BiomeStyle.THE_GIFT;
		if (biome.method_40225(GotBiomeKeys.THE_WALL)) return BiomeStyle.WALL;
		if (biome.method_40225(GotBiomeKeys.ALWAYS_WINTER)) return BiomeStyle.ALWAYS_WINTER;
		if (biome.method_40225(GotBiomeKeys.ALWAYS_WINTER_FOREST)) return BiomeStyle.ALWAYS_WINTER_FOREST;
		if (biome.method_40225(GotBiomeKeys.ALWAYS_WINTER_HILLS)) return BiomeStyle.ALWAYS_WINTER_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_NORTH)) return BiomeStyle.THE_NORTH;
		if (biome.method_40225(GotBiomeKeys.THE_NORTH_FOREST)) return BiomeStyle.THE_NORTH_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_NORTH_HILLS)) return BiomeStyle.THE_NORTH_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_NORTH_WOLFSWOOD)) return BiomeStyle.THE_NORTH_WOLFSWOOD;
		if (biome.method_40225(GotBiomeKeys.THE_VALE)) return BiomeStyle.THE_VALE;
		if (biome.method_40225(GotBiomeKeys.THE_VALE_FOREST)) return BiomeStyle.THE_VALE_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_VALE_HILLS)) return BiomeStyle.THE_VALE_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_VALE_FOOTHILL)) return BiomeStyle.THE_VALE_FOOTHILL;
		if (biome.method_40225(GotBiomeKeys.THE_VALE_VALLEY)) return BiomeStyle.THE_VALE_VALLEY;
		if (biome.method_40225(GotBiomeKeys.THE_VALE_MEADOW)) return BiomeStyle.THE_VALE_MEADOW;
		if (biome.method_40225(GotBiomeKeys.THE_RIVERLANDS)) return BiomeStyle.THE_RIVERLANDS;
		if (biome.method_40225(GotBiomeKeys.THE_RIVERLANDS_FOREST)) return BiomeStyle.THE_RIVERLANDS_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_RIVERLANDS_HILLS)) return BiomeStyle.THE_RIVERLANDS_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_RIVERLANDS_MARSH)) return BiomeStyle.THE_RIVERLANDS_MARSH;
		if (biome.method_40225(GotBiomeKeys.THE_WESTERLANDS)) return BiomeStyle.THE_WESTERLANDS;
		if (biome.method_40225(GotBiomeKeys.THE_WESTERLANDS_FOREST)) return BiomeStyle.THE_WESTERLANDS_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_WESTERLANDS_HILLS)) return BiomeStyle.THE_WESTERLANDS_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_WESTERLANDS_GOLDGRASS)) return BiomeStyle.THE_WESTERLANDS_GOLDGRASS;
		if (biome.method_40225(GotBiomeKeys.IRON_ISLANDS)) return BiomeStyle.IRON_ISLANDS;
		if (biome.method_40225(GotBiomeKeys.IRON_ISLANDS_FOREST)) return BiomeStyle.IRON_ISLANDS_FOREST;
		if (biome.method_40225(GotBiomeKeys.IRON_ISLANDS_HILLS)) return BiomeStyle.IRON_ISLANDS_HILLS;
		if (biome.method_40225(GotBiomeKeys.IRON_ISLANDS_MOOR)) return BiomeStyle.IRON_ISLANDS_MOOR;
		if (biome.method_40225(GotBiomeKeys.THE_REACH)) return BiomeStyle.THE_REACH;
		if (biome.method_40225(GotBiomeKeys.THE_REACH_FOREST)) return BiomeStyle.THE_REACH_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_REACH_HILLS)) return BiomeStyle.THE_REACH_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_REACH_ORCHARD)) return BiomeStyle.THE_REACH_ORCHARD;
		if (biome.method_40225(GotBiomeKeys.THE_STORMLANDS)) return BiomeStyle.THE_STORMLANDS;
		if (biome.method_40225(GotBiomeKeys.THE_STORMLANDS_FOREST)) return BiomeStyle.THE_STORMLANDS_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_STORMLANDS_HILLS)) return BiomeStyle.THE_STORMLANDS_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_STORMLANDS_RAINWOOD)) return BiomeStyle.THE_STORMLANDS_RAINWOOD;
		if (biome.method_40225(GotBiomeKeys.THE_CROWNLANDS)) return BiomeStyle.THE_CROWNLANDS;
		if (biome.method_40225(GotBiomeKeys.THE_CROWNLANDS_FOREST)) return BiomeStyle.THE_CROWNLANDS_FOREST;
		if (biome.method_40225(GotBiomeKeys.THE_CROWNLANDS_HILLS)) return BiomeStyle.THE_CROWNLANDS_HILLS;
		if (biome.method_40225(GotBiomeKeys.THE_CROWNLANDS_KINGSWOOD)) return BiomeStyle.THE_CROWNLANDS_KINGSWOOD;
		if (biome.method_40225(GotBiomeKeys.DRAGONSTONE)) return BiomeStyle.DRAGONSTONE;
		if (biome.method_40225(GotBiomeKeys.DRAGONSTONE_FOREST)) return BiomeStyle.DRAGONSTONE_FOREST;
		if (biome.method_40225(GotBiomeKeys.DRAGONSTONE_HILLS)) return BiomeStyle.DRAGONSTONE_HILLS;
		if (biome.method_40225(GotBiomeKeys.DORNE)) return BiomeStyle.DORNE;
		if (biome.method_40225(GotBiomeKeys.DORNE_HILLS)) return BiomeStyle.DORNE_HILLS;
		if (biome.method_40225(GotBiomeKeys.DORNE_OASIS)) return BiomeStyle.DORNE_OASIS;
		if (biome.method_40225(GotBiomeKeys.DORNE_SCRUBLAND)) return BiomeStyle.DORNE_SCRUBLAND;
		if (biome.method_40225(GotBiomeKeys.BRAAVOS)) return BiomeStyle.BRAAVOS;
		if (biome.method_40225(GotBiomeKeys.BRAAVOS_FOREST)) return BiomeStyle.BRAAVOS_FOREST;
		if (biome.method_40225(GotBiomeKeys.BRAAVOS_HILLS)) return BiomeStyle.BRAAVOS_HILLS;
		if (biome.method_40225(GotBiomeKeys.SLAVERS_BAY)) return BiomeStyle.SLAVERS_BAY;
		if (biome.method_40225(GotBiomeKeys.SLAVERS_BAY_HILLS)) return BiomeStyle.SLAVERS_BAY_HILLS;
		if (biome.method_40225(GotBiomeKeys.SLAVERS_BAY_OASIS)) return BiomeStyle.SLAVERS_BAY_OASIS;
		if (biome.method_40225(GotBiomeKeys.STEP_STONES)) return BiomeStyle.STEP_STONES;
		if (biome.method_40225(GotBiomeKeys.STEP_STONES_HILLS)) return BiomeStyle.STEP_STONES_HILLS;
		if (biome.method_40225(GotBiomeKeys.STEP_STONES_OASIS)) return BiomeStyle.STEP_STONES_OASIS;
		if (biome.method_40225(GotBiomeKeys.DOTHRAKI_SEA)) return BiomeStyle.DOTHRAKI_SEA;
		if (biome.method_40225(GotBiomeKeys.DOTHRAKI_SEA_STEPPE)) return BiomeStyle.DOTHRAKI_SEA_STEPPE;
		if (biome.method_40225(GotBiomeKeys.VOLANTIS_FOREST)) return BiomeStyle.VOLANTIS_FOREST;
		if (biome.method_40225(GotBiomeKeys.VOLANTIS_HILLS)) return BiomeStyle.VOLANTIS_HILLS;
		return BiomeStyle.VOLANTIS;
	}

	// 0..1 measure of how far the column lies inside the wall, probed along the four axes.
	private double wallInteriorness(int worldX, int worldZ, GenerationCache cache) {
		int maxDistance = 48;
		int step = 16;
		int nearest = maxDistance;
		for (int distance = step; distance <= maxDistance; distance += step) {
			if (getStyle(getBiomeAt(worldX - distance, worldZ, cache)) != BiomeStyle.WALL
					|| getStyle(getBiomeAt(worldX + distance, worldZ, cache)) != BiomeStyle.WALL
					|| getStyle(getBiomeAt(worldX, worldZ - distance, cache)) != BiomeStyle.WALL
					|| getStyle(getBiomeAt(worldX, worldZ + distance, cache)) != BiomeStyle.WALL) {
				nearest = distance;
				break;
			}
		}
		return class_3532.method_15350((double) nearest / maxDistance, 0.0, 1.0);
	}

    private static TerrainSettings terrainSettings(BiomeStyle style) {
        return switch (style) {
            case SEA -> new TerrainSettings(42, 8, -10, 4, -10);
            case WALL -> new TerrainSettings(118, 10, 34, 8, 0);
            case THE_GIFT, THE_NORTH -> new TerrainSettings(74, 10, 12, 5, 10);
            case ALWAYS_WINTER -> new TerrainSettings(86, 12, 22, 7, 6);
            case ALWAYS_WINTER_FOREST -> new TerrainSettings(84, 10, 16, 5, 6);
            case ALWAYS_WINTER_HILLS -> new TerrainSettings(94, 14, 28, 7, 6);
            case THE_NORTH_FOREST -> new TerrainSettings(74, 8, 8, 4, 8);
            case THE_NORTH_HILLS -> new TerrainSettings(86, 14, 26, 7, 10);
            case THE_NORTH_WOLFSWOOD -> new TerrainSettings(76, 9, 10, 4, 8);
            case IRON_ISLANDS -> new TerrainSettings(74, 10, 26, 6, 18);
            case IRON_ISLANDS_FOREST -> new TerrainSettings(73, 8, 18, 4, 16);
            case IRON_ISLANDS_HILLS -> new TerrainSettings(81, 12, 30, 7, 18);
            case IRON_ISLANDS_MOOR -> new TerrainSettings(75, 9, 20, 5, 18);
            case THE_VALE -> new TerrainSettings(90, 18, 30, 7, 16);
            case THE_VALE_HILLS -> new TerrainSettings(103, 22, 38, 10, 16);
            case THE_VALE_FOREST -> new TerrainSettings(86, 12, 16, 5, 14);
            case THE_VALE_FOOTHILL -> new TerrainSettings(82, 11, 14, 4, 10);
            case THE_VALE_VALLEY -> new TerrainSettings(70, 5, 4, 3, 7);
            case THE_VALE_MEADOW -> new TerrainSettings(73, 6, 5, 3, 6);
            case THE_RIVERLANDS -> new TerrainSettings(69, 8, 6, 4, 10);
            case THE_RIVERLANDS_FOREST -> new TerrainSettings(70, 7, 5, 3, 8);
            case THE_RIVERLANDS_HILLS -> new TerrainSettings(77, 11, 16, 5, 10);
            case THE_RIVERLANDS_MARSH -> new TerrainSettings(67, 5, 3, 2, 8);
            case THE_WESTERLANDS -> new TerrainSettings(84, 14, 22, 6, 12);
            case THE_WESTERLANDS_HILLS -> new TerrainSettings(96, 18, 36, 8, 12);
            case THE_WESTERLANDS_FOREST -> new TerrainSettings(79, 11, 10, 4, 10);
            case THE_WESTERLANDS_GOLDGRASS -> new TerrainSettings(80, 10, 12, 4, 10);
            case THE_REACH -> new TerrainSettings(71, 7, 5, 4, 8);
            case THE_REACH_FOREST -> new TerrainSettings(72, 6, 4, 3, 6);
            case THE_REACH_HILLS -> new TerrainSettings(79, 10, 14, 5, 8);
            case THE_REACH_ORCHARD -> new TerrainSettings(72, 6, 4, 3, 6);
            case THE_STORMLANDS -> new TerrainSettings(81, 12, 20, 6, 10);
            case THE_STORMLANDS_FOREST -> new TerrainSettings(78, 10, 12, 5, 8);
            case THE_STORMLANDS_HILLS -> new TerrainSettings(94, 16, 34, 8, 10);
            case THE_STORMLANDS_RAINWOOD -> new TerrainSettings(79, 9, 10, 5, 8);
            case THE_CROWNLANDS -> new TerrainSettings(75, 9, 10, 4, 10);
            case THE_CROWNLANDS_FOREST -> new TerrainSettings(76, 8, 8, 4, 8);
            case THE_CROWNLANDS_HILLS -> new TerrainSettings(85, 12, 22, 6, 10);
            case THE_CROWNLANDS_KINGSWOOD -> new TerrainSettings(77, 8, 8, 4, 8);
            case DRAGONSTONE -> new TerrainSettings(86, 14, 24, 7, 16);
            case DRAGONSTONE_FOREST -> new TerrainSettings(82, 10, 12, 5, 14);
            case DRAGONSTONE_HILLS -> new TerrainSettings(98, 16, 34, 9, 16);
            case DORNE -> new TerrainSettings(71, 8, 16, 5, 6);
            case DORNE_HILLS -> new TerrainSettings(86, 12, 30, 7, 6);
            case DORNE_SCRUBLAND -> new TerrainSettings(72, 6, 10, 4, 5);
            case DORNE_OASIS -> new TerrainSettings(65, 4, 2, 2, 2);
            case BRAAVOS -> new TerrainSettings(66, 5, 4, 3, 4);
            case BRAAVOS_HILLS -> new TerrainSettings(73, 8, 12, 5, 4);
            case BRAAVOS_FOREST -> new TerrainSettings(67, 5, 3, 3, 3);
            case SLAVERS_BAY -> new TerrainSettings(70, 8, 12, 4, 6);
            case SLAVERS_BAY_HILLS -> new TerrainSettings(84, 11, 24, 6, 6);
            case SLAVERS_BAY_OASIS -> new TerrainSettings(66, 4, 3, 2, 2);
            case STEP_STONES -> new TerrainSettings(67, 7, 18, 5, 22);
            case STEP_STONES_HILLS -> new TerrainSettings(80, 10, 28, 6, 20);
            case STEP_STONES_OASIS -> new TerrainSettings(64, 3, 3, 2, 4);
            case DOTHRAKI_SEA -> new TerrainSettings(74, 9, 4, 4, 0);
            case DOTHRAKI_SEA_STEPPE -> new TerrainSettings(83, 6, 5, 2, 0);
            case VOLANTIS -> new TerrainSettings(72, 7, 5, 4, 5);
            case VOLANTIS_FOREST -> new TerrainSettings(73, 6, 4, 3, 4);
            case VOLANTIS_HILLS -> new TerrainSettings(79, 9, 14, 5, 5);
        };
    }

    private static boolean isDragonstoneStyle(BiomeStyle style) {
        return style == BiomeStyle.DRAGONSTONE || style == BiomeStyle.DRAGONSTONE_FOREST || style == BiomeStyle.DRAGONSTONE_HILLS;
    }

    private static boolean isOasisStyle(BiomeStyle style) {
        return style == BiomeStyle.DORNE_OASIS || style == BiomeStyle.SLAVERS_BAY_OASIS || style == BiomeStyle.STEP_STONES_OASIS;
    }

    private static int clampY(int y) {
        return class_3532.method_15340(y, -60, 315);
    }

    private static double sample(class_3541 sampler, int x, int z, double scale) {
        return sampler.method_15433((double)x / scale, (double)z / scale);
    }

    private static double normalizedSample(class_3541 sampler, int x, int z, double scale) {
        return class_3532.method_15350((sample(sampler, x, z, scale) + 1.0) * 0.5, 0.0, 1.0);
    }

    private static double smoothstep(double value) {
        double clamped = class_3532.method_15350(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    private static enum BiomeStyle {
        SEA, WALL, THE_GIFT, ALWAYS_WINTER, ALWAYS_WINTER_FOREST, ALWAYS_WINTER_HILLS, THE_NORTH,
        THE_NORTH_FOREST, THE_NORTH_HILLS, THE_NORTH_WOLFSWOOD, THE_VALE, THE_VALE_FOREST, THE_VALE_HILLS,
        THE_VALE_FOOTHILL, THE_VALE_VALLEY, THE_VALE_MEADOW, THE_RIVERLANDS, THE_RIVERLANDS_FOREST,
        THE_RIVERLANDS_HILLS, THE_RIVERLANDS_MARSH, THE_WESTERLANDS, THE_WESTERLANDS_FOREST,
        THE_WESTERLANDS_HILLS, THE_WESTERLANDS_GOLDGRASS, IRON_ISLANDS, IRON_ISLANDS_FOREST,
        IRON_ISLANDS_HILLS, IRON_ISLANDS_MOOR, THE_REACH, THE_REACH_FOREST, THE_REACH_HILLS,
        THE_REACH_ORCHARD, THE_STORMLANDS, THE_STORMLANDS_FOREST, THE_STORMLANDS_HILLS,
        THE_STORMLANDS_RAINWOOD, THE_CROWNLANDS, THE_CROWNLANDS_FOREST, THE_CROWNLANDS_HILLS,
        THE_CROWNLANDS_KINGSWOOD, DRAGONSTONE, DRAGONSTONE_FOREST, DRAGONSTONE_HILLS, DORNE, DORNE_HILLS,
        DORNE_OASIS, DORNE_SCRUBLAND, BRAAVOS, BRAAVOS_FOREST, BRAAVOS_HILLS, SLAVERS_BAY, SLAVERS_BAY_HILLS,
        SLAVERS_BAY_OASIS, STEP_STONES, STEP_STONES_HILLS, STEP_STONES_OASIS, DOTHRAKI_SEA,
        DOTHRAKI_SEA_STEPPE, VOLANTIS, VOLANTIS_FOREST, VOLANTIS_HILLS
    }
}
