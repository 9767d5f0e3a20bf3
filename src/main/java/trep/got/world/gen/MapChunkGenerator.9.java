package trep.got.world.gen;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3532;
import net.minecraft.class_3541;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import trep.got.world.biome.GotBiomeKeys;

public class MapChunkGenerator extends class_2794 {
	private static final class_2680 AIR = class_2246.field_10124.method_9564();
	private static final class_2680 STONE = class_2246.field_10340.method_9564();
	private static final class_2680 DEEPSLATE = class_2246.field_28888.method_9564();
	private static final class_2680 WATER = class_2246.field_10382.method_9564();
	private static final class_2680 BLACKSTONE = class_2246.field_23869.method_9564();
	private static final class_2680 BASALT = class_2246.field_22091.method_9564();
	private static final class_3541 CAVE_NOISE_B = new class_3541(class_5819.method_43049(829154L));
	private static final class_3541 ORE_NOISE = new class_3541(class_5819.method_43049(44625L));

	/**
	 * Per-pass caches keyed by packed column coordinates; the maps are not synchronized, so one
	 * instance must not be shared across threads.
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
			BiomeStyle style) {
	}

	private class_2680 caveFluid(int worldX, int y, int worldZ, ColumnProfile column) {
		// Only sea and oasis columns, at y 61 or below, can flood caves; elsewhere caves stay air.
		if ((column.style == BiomeStyle.SEA || isOasisStyle(column.style)) && y <= 61) {
			// Mixing y into the z input varies the fill pattern with depth; only noise above 0.74
			// gives water.
			double fillNoise = normalizedSample(CAVE_NOISE_B, worldX + 31, worldZ - 31 + y * 3, 26.0);
			if (fillNoise > 0.74) {
				return WATER;
			}
		}
		return AIR;
	}

	/**
	 * Ores only replace these four stone states; any other block is never given ore.
	 */
	private boolean isOreHost(class_2680 state) {
		return state == STONE || state == DEEPSLATE || state == BLACKSTONE || state == BASALT;
	}

	private class_2680 oreFor(BiomeStyle style, int worldX, int y, int worldZ, class_2680 hostState) {
		boolean deepslate = hostState == DEEPSLATE;
		// Dragonstone styles get only the one ore, and never any of the banded ores below.
		if (isDragonstoneStyle(style)) {
			if (matchesOreBlob(worldX, y, worldZ, 24.0, 11.0, 0.90, 0.80)) {
				return class_2246.field_10540.method_9564();
			}
			return null;
		}

		// Order sets priority: the first matching blob wins, so gold, then deep ores, then boosted
		// copper are tried before the wider bands below.
		if (y < 26) {
			// Gold is tried only where allowsGold holds, which excludes the northern and winter
			// styles.
			if (deepslate && allowsGold(style) && matchesOreBlob(worldX + 37, y, worldZ - 17, 28.0, 12.0, goldThreshold(style), 0.72)) {
				return class_2246.field_29026.method_9564();
			}
			// Two ores below y 26 are only placed in a deepslate host.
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

		// Bands overlap (iron 18..44, copper 24..72, coal 12..96, the last 20..38), so at a shared
		// height the earlier check takes the spot.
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
		// Only plain STONE is changed; every other state passes through untouched.
		if (y <= 0) {
			return class_2246.field_28888.method_9564();
		}
		if (y > 8) {
			return state;
		}

		// Below y 9, stone turns to deepslate with a chance that grows as y falls; at y 4 progress
		// is 0.5, so noise below 0.5 gives deepslate, and at y 0 and below it always does.
		double progress = (8 - y) / 8.0;
		double blend = normalizedSample(ORE_NOISE, worldX + 37, worldZ - 19 + y * 3, 9.0);
		return blend < progress ? DEEPSLATE : state;
	}

	// An ore blob needs every one of several offset noise layers to pass its threshold.
	private boolean matchesOreBlob(int worldX, int y, int worldZ, double primaryScale, double detailScale, double primaryThreshold, double detailThreshold) {
		// Offsets shift by y so blobs are not vertical columns; every layer reads the same
		// ORE_NOISE, which only different offsets and scales keep apart.
		double primary = normalizedSample(ORE_NOISE, worldX + y * 11, worldZ - y * 7, primaryScale);
		// Each threshold is lowered by a small margin and floored at 0, so the tuned values are
		// slightly looser than written; a 0.90 primary threshold passes above 0.865.
		if (primary <= Math.max(0.0, primaryThreshold - 0.035)) {
			return false;
		}

		double cluster = normalizedSample(ORE_NOISE, worldX - 83 + y * 3, worldZ + 57 - y * 5, detailScale);
		if (cluster <= Math.max(0.0, detailThreshold - 0.030)) {
			return false;
		}

		// Scales are derived from detailScale, so retuning detailScale for an ore shifts the
		// falloff, core and edge layers with it; for detailScale 10 they sample at 16.5, 8 and
		// 5.5.
		double falloff = normalizedSample(ORE_NOISE, worldX + 17 - y * 2, worldZ - 29 + y * 4, detailScale * 1.65);
		if (falloff <= 0.54) {
			return false;
		}

		double core = normalizedSample(ORE_NOISE, worldX - 41 + y, worldZ + 73 - y * 2, detailScale * 0.80);
		if (core <= 0.71) {
			return false;
		}

		// The last three layers use fixed cutoffs, so only the first two respond to per-ore and
		// per-style tuning.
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
		// Outside deepslate above y 8, iron becomes rarer: threshold rises by 0.10, capped at
		// 0.97, so 0.84 becomes 0.94.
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
		// Deep copper is easier to find than banded copper but never below 0.72; 0.79 becomes 0.72
		// rather than 0.71.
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

	/**
	 * Emerald is limited to hill and foothill styles; emeraldThreshold only matters for those.
	 */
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

	/**
	 * Checks run in a fixed order and the first key matched wins; a biome matching none of these
	 * keys falls through to VOLANTIS.
	 */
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
		// Probes at 16, 32 and 48 blocks; the first distance where any axis leaves the wall sets
		// the result, so values are 1/3, 2/3 or 1.
		int maxDistance = 48;
		int step = 16;
		int nearest = maxDistance;
		// If all probes stay in the wall, nearest stays at 48 and the result is 1.0.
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
}
