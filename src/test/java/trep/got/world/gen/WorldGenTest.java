/*
 * Loads chunks of the iceandfire dimension through the running server and checks the generated
 * blocks column by column: bottom layer, stone below, surface set, road, sea depth and plants. It
 * also asks the map biome source directly for the biome at chosen points. The helper top finds
 * each column's ground, and block reads one position, so every check works on real world state.
 */
package trep.got.world.gen;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 21: chunks of agob:iceandfire follow the painted map (layers, biome surface, sea, road), and the biome source gives the painted biome. */
class WorldGenTest {
    /**
     * These are the only blocks the gift test accepts as a column's top ground block.
     */
    private static final Set<class_2248> GIFT_SURFACE = Set.of(class_2246.field_10219, class_2246.field_10520, class_2246.field_10253,
            class_2246.field_10102, class_2246.field_10194);
    /**
     * All tests read the same dimension from the host server.
     */
    private final class_3218 map = Host.get().server.method_3847(GotDimensionKeys.ICEANDFIRE);

    @Test
    void giftChunkOnTheRoadHasLayersSurfaceAndRoad() {
        // Loads chunk (0, 40) so the loops can read it: 40 × 16 = 640, so it covers x 0..15 and z
        // 640..655.
        map.method_8497(0, 40);
        int stone = 0;
        int road = 0;
        int paths = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 640; z < 656; z++) {
                // Every column must have this block at the world's bottom, y -64.
                assertSame(class_2246.field_9987, block(x, -64, z));
                stone += block(x, 20, z) == class_2246.field_10340 ? 1 : 0;
                int top = top(x, z);
                assertTrue(GIFT_SURFACE.contains(block(x, top, z)), x + "," + z + ": " + block(x, top, z));
                // A road column is one whose block just beneath the top is field_10253. Its top
                // must then be one of the three road-compatible blocks.
                if (block(x, top - 1, z) == class_2246.field_10253) {
                    road++;
                    assertTrue(Set.of(class_2246.field_10194, class_2246.field_10253, class_2246.field_10219).contains(block(x, top, z)));
                }
                paths += block(x, top, z) == class_2246.field_10194 ? 1 : 0;
            }
        }
        // More than 200 of the 256 columns must have the stone block at y 20.
        assertTrue(stone > 200, "stone below the surface: " + stone);
        assertTrue(road > 16 && paths > 0, "road columns " + road + ", paths " + paths);
    }

    @Test
    void roadsStayOnRoadPixelsAndSeaIsWaterToSeaLevel() {
        // Chunk (0, 38), at z 608..623, is off the road, so no column may show path on top or the
        // road block beneath it.
        map.method_8497(0, 38);
        for (int x = 0; x < 16; x++) {
            for (int z = 608; z < 624; z++) {
                int top = top(x, z);
                assertTrue(block(x, top, z) != class_2246.field_10194 && block(x, top - 1, z) != class_2246.field_10253, "no road off the road pixels");
            }
        }
        // Chunk (-200, 0) covers x -3200..-3185, which biomeSourceGivesThePaintedBiome expects to
        // be sea at x -3200.
        map.method_8497(-200, 0);
        for (int x = -3200; x < -3184; x++) {
            for (int z = 0; z < 16; z++) {
                assertSame(class_2246.field_9987, block(x, -64, z));
                assertSame(class_2246.field_10382, block(x, 63, z));
                assertTrue(block(x, 64, z) == class_2246.field_10124);
                int floor = 63;
                // Walks down from 63 until the water ends, so floor is the first non-water y.
                while (block(x, floor, z) == class_2246.field_10382) {
                    floor--;
                }
                // A floor at 55 or lower means at least eight blocks of water from y 56 to 63.
                assertTrue(floor <= 55, "sea floor at " + floor);
            }
        }
        // Chunk (-230, 100) covers x -3680..-3665 and z 1600..1615; here the test expects seagrass
        // on the sea floor.
        map.method_8497(-230, 100);
        int seagrass = 0;
        for (int x = -3680; x < -3664; x++) {
            for (int z = 1600; z < 1616; z++) {
                seagrass += block(x, top(x, z) + 1, z) == class_2246.field_10376 ? 1 : 0;
            }
        }
        assertTrue(seagrass > 0, "seagrass on the shallow sea floor");
    }

    @Test
    void biomeSourceGivesThePaintedBiome() {
        // The cast makes the test fail at once if the dimension's generator does not use
        // MapBiomeSource.
        MapBiomeSource source = (MapBiomeSource) map.method_14178().method_12129().method_12098();
        assertBiome(source, "the_gift", 0, 0);
        assertBiome(source, "always_winter", 0, -3520);
        assertBiome(source, "the_wall", 0, -1920);
        assertBiome(source, "the_north", 0, 3200);
        assertBiome(source, "dorne", 0, 6400);
        assertBiome(source, "sea", -3200, 0);
        assertBiome(source, "sea", 3300, 0);
    }

    @Test
    void northernChunkHasSnowAndPlants() {
        map.method_8497(20, 180);
        int snow = 0;
        int ferns = 0;
        for (int x = 320; x < 336; x++) {
            for (int z = 2880; z < 2896; z++) {
                class_2248 above = block(x, top(x, z) + 1, z);
                snow += above == class_2246.field_10477 ? 1 : 0;
                ferns += above == class_2246.field_10112 ? 1 : 0;
            }
        }
        // More than 100 of the 256 columns must be capped with the snow block, and at least one
        // with the fern block.
        assertTrue(snow > 100 && ferns > 0, "snow " + snow + ", ferns " + ferns);
    }

    private static void assertBiome(MapBiomeSource source, String painted, int x, int z) {
        // Block coordinates are shifted right by two for the biome call. For example, z -3520
        // becomes -880 and z 6400 becomes 1600, while y is passed as 16 directly. The key's path
        // is compared against the painted name.
        String biome = source.method_38109(x >> 2, 16, z >> 2, null).method_40230().orElseThrow().method_29177().method_12832();
        // An exact name or a name followed by an underscore suffix passes. So "sea" also accepts
        // any biome whose path starts with "sea_".
        assertTrue(biome.equals(painted) || biome.startsWith(painted + "_"), painted + " at " + x + "," + z + ": " + biome);
    }

    /** The highest block of the column that blocks movement (ground, not plants). */
    private int top(int x, int z) {
        // Scans down from y 319 and stops at the first state for which method_51366 is true.
        int y = 319;
        while (!map.method_8320(new class_2338(x, y, z)).method_51366()) {
            y--;
        }
        return y;
    }

    private class_2248 block(int x, int y, int z) {
        return map.method_8320(new class_2338(x, y, z)).method_26204();
    }
}
