/*
 * Builds and caches one translucent overlay texture per kingdom that marks the map territory that
 * kingdom currently holds. Castle positions from the map payload are projected onto the bundled
 * region-colour image. Each castle is snapped to the nearest land pixel, and the land is split
 * into connected same-colour regions by flood fill. A region goes to its only castle, or pixel by
 * pixel to the nearest castle, and is painted only where that castle's current kingdom is the
 * requested one. The static texture maps are shared by all calls and are emptied whenever a
 * signature of the castle list changes.
 */
package trep.got.client.map;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import trep.got.GotMod;
import trep.got.network.CastleMapPayload;

@Environment(EnvType.CLIENT)
public final class KingdomTerritoryClientState {
	private static final class_2960 MAP_AREAS_TEXTURE = class_2960.method_60655("agob", "map_areas.png");
	/**
	 * Alpha written into every painted overlay pixel; for example, 210 gives a top byte of 0xD2.
	 */
	private static final int OVERLAY_ALPHA = 210;
	/**
	 * Largest ring, in image pixels, searched around a castle's projected pixel for land before
	 * the castle is dropped.
	 */
	private static final int SEARCH_RADIUS = 96;

	/**
	 * Keyed by kingdom id, like KINGDOM_IDS; a kingdom counts as cached only when both maps hold
	 * it.
	 */
	private static final Map<String, class_1043> KINGDOM_TEXTURES = new HashMap<>();
	private static final Map<String, class_2960> KINGDOM_IDS = new HashMap<>();
	/**
	 * Signature of the castle list the cached textures were built from; hasCachedSignature
	 * separates "never built" from a genuine signature of 0.
	 */
	private static int cachedSignature;
	private static boolean hasCachedSignature;

	private KingdomTerritoryClientState() {
	}

	public static class_2960 getTexture(List<CastleMapPayload.Entry> castles, String kingdomId, class_310 client) {
		// Returns null for any missing input without touching the cache.
		if (client == null || castles == null || castles.isEmpty() || kingdomId == null || kingdomId.isBlank()) {
			return null;
		}

		int signature = computeSignature(castles);
		// Any change to the castle list discards the textures of every kingdom, not only the
		// requested one, because one castle changing hands can move borders for several kingdoms.
		if (!hasCachedSignature || cachedSignature != signature) {
			clear(client);
			cachedSignature = signature;
			hasCachedSignature = true;
		}

		class_2960 textureId = KINGDOM_IDS.get(kingdomId);
		if (textureId != null && KINGDOM_TEXTURES.containsKey(kingdomId)) {
			return textureId;
		}

		// Builds on a cache miss; when buildTexture returns null nothing is stored, so the build
		// is retried on the next call.
		return buildTexture(castles, kingdomId, client);
	}

	public static void clear(class_310 client) {
		if (client != null) {
			// Release each registered id before closing the textures so the texture manager keeps
			// no entry pointing at a closed texture.
			for (class_2960 textureId : KINGDOM_IDS.values()) {
				client.method_1531().method_4615(textureId);
			}
		}

		for (class_1043 texture : KINGDOM_TEXTURES.values()) {
			texture.close();
		}

		KINGDOM_TEXTURES.clear();
		KINGDOM_IDS.clear();
		hasCachedSignature = false;
		cachedSignature = 0;
	}

	private static class_2960 buildTexture(List<CastleMapPayload.Entry> castles, String kingdomId, class_310 client) {
		// The source image is closed when the method exits. The overlay is not closed here because
		// the dynamic texture built from it is kept and closed later by clear.
		try (class_1011 areas = loadAreasImage(client)) {
			List<CastleSeed> seeds = buildSeeds(castles, areas);
			if (seeds.isEmpty()) {
				return null;
			}

			Map<String, Integer> kingdomColors = resolveKingdomColors(seeds);
			class_1011 overlay = buildKingdomOverlay(areas, seeds, kingdomColors, kingdomId);

			// Colons in kingdom ids are replaced because a resource path may not contain one;
			// "a:b" becomes "dynamic/kingdom_territory/a_b".
			class_2960 textureId = class_2960.method_60655("agob", "dynamic/kingdom_territory/" + kingdomId.replace(':', '_'));
			class_1043 texture = new class_1043(overlay);
			client.method_1531().method_4616(textureId, texture);
			KINGDOM_TEXTURES.put(kingdomId, texture);
			KINGDOM_IDS.put(kingdomId, textureId);
			return textureId;
		} catch (IOException e) {
			GotMod.LOGGER.warn("Failed to build kingdom territory texture for {}", kingdomId, e);
			return null;
		}
	}

	private static class_1011 loadAreasImage(class_310 client) throws IOException {
		class_3298 resource = client.method_1478().getResourceOrThrow(MAP_AREAS_TEXTURE);
		try (InputStream stream = resource.method_14482()) {
			return class_1011.method_4309(stream);
		}
	}

	/**
	 * Order-sensitive 31-multiplier hash over every field that affects the overlay, so reordering
	 * the same castles also counts as a change.
	 */
	private static int computeSignature(List<CastleMapPayload.Entry> castles) {
		int hash = 1;
		for (CastleMapPayload.Entry castle : castles) {
			hash = 31 * hash + castle.id().hashCode();
			hash = 31 * hash + castle.worldX();
			hash = 31 * hash + castle.worldZ();
			hash = 31 * hash + castle.kingdomId().hashCode();
			hash = 31 * hash + castle.originalKingdomId().hashCode();
		}
		return hash;
	}

	private static List<CastleSeed> buildSeeds(List<CastleMapPayload.Entry> castles, class_1011 areas) {
		List<CastleSeed> seeds = new ArrayList<>();
		for (CastleMapPayload.Entry castle : castles) {
			// Castles without an original kingdom take no part in colouring or ownership.
			if (castle.originalKingdomId().isBlank()) {
				continue;
			}

			int initialX = worldToPixel(castle.worldX(), areas.method_4307());
			int initialZ = worldToPixel(castle.worldZ(), areas.method_4323());
			// A castle whose projected pixel is water or off-map is moved to nearby land; if none
			// lies within SEARCH_RADIUS it is left out.
			PixelMatch match = findNearestLandPixel(areas, initialX, initialZ);
			if (match == null) {
				continue;
			}

			seeds.add(new CastleSeed(
					castle.id(),
					match.x(),
					match.z(),
					match.color(),
					castle.kingdomId(),
					castle.originalKingdomId()
			));
		}
		return List.copyOf(seeds);
	}

	/**
	 * Gives each original kingdom the region colour most of its castles sit on. For example, three
	 * castles on red land and one on blue make the kingdom red; ties fall to whichever entry the
	 * stream's max meets last.
	 */
	private static Map<String, Integer> resolveKingdomColors(List<CastleSeed> seeds) {
		Map<String, Map<Integer, Integer>> colorCountsByKingdom = new LinkedHashMap<>();
		for (CastleSeed seed : seeds) {
			colorCountsByKingdom
					.computeIfAbsent(seed.originalKingdomId(), ignored -> new HashMap<>())
					.merge(seed.regionColor(), 1, Integer::sum);
		}

		Map<String, Integer> kingdomColors = new HashMap<>();
		for (Map.Entry<String, Map<Integer, Integer>> entry : colorCountsByKingdom.entrySet()) {
			int color = entry.getValue().entrySet().stream()
					.max(Map.Entry.comparingByValue())
					.map(Map.Entry::getKey)
					.orElse(0x00FFFFFF);
			kingdomColors.put(entry.getKey(), color);
		}
		return kingdomColors;
	}

	private static class_1011 buildKingdomOverlay(
			class_1011 areas,
			List<CastleSeed> seeds,
			Map<String, Integer> kingdomColors,
			String selectedKingdomId
	) {
		int width = areas.method_4307();
		int height = areas.method_4323();
		// Walks the whole image row by row. The shared visited array makes each land pixel join
		// exactly one component, so each flood fill runs once per region piece.
		class_1011 overlay = new class_1011(width, height, true);
		boolean[] visited = new boolean[width * height];
		Map<Integer, List<CastleSeed>> seedsByPixel = indexSeedsByPixel(seeds, width);
		Map<Integer, List<CastleSeed>> seedsByRegion = indexSeedsByRegion(seeds);
		Map<String, Integer> castleColors = resolveCastleColors(seeds, kingdomColors);

		for (int z = 0; z < height; z++) {
			for (int x = 0; x < width; x++) {
				int startIndex = indexOf(x, z, width);
				if (visited[startIndex] || !isLandPixel(areas.method_4315(x, z))) {
					continue;
				}
				fillComponent(
						areas,
						overlay,
						visited,
						seedsByPixel,
						seedsByRegion,
						castleColors,
						selectedKingdomId,
						x,
						z,
						width,
						height
				);
			}
		}
		return overlay;
	}

	private static void fillComponent(
			class_1011 areas,
			class_1011 overlay,
			boolean[] visited,
			Map<Integer, List<CastleSeed>> seedsByPixel,
			Map<Integer, List<CastleSeed>> seedsByRegion,
			Map<String, Integer> castleColors,
			String selectedKingdomId,
			int startX,
			int startZ,
			int width,
			int height
	) {
		// The fill compares RGB only, so pixels with the same colour but different alpha still
		// join the same region.
		int regionColor = rgb(areas.method_4315(startX, startZ));
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		List<Integer> pixels = new ArrayList<>();
		// Keyed by castle id so a castle listed at one pixel is counted once, in discovery order.
		Map<String, CastleSeed> componentSeeds = new LinkedHashMap<>();
		queue.add(indexOf(startX, startZ, width));
		visited[indexOf(startX, startZ, width)] = true;

		while (!queue.isEmpty()) {
			int index = queue.removeFirst();
			pixels.add(index);

			List<CastleSeed> seedsAtPixel = seedsByPixel.get(index);
			if (seedsAtPixel != null) {
				for (CastleSeed seed : seedsAtPixel) {
					componentSeeds.putIfAbsent(seed.castleId(), seed);
				}
			}

			// Decodes the row-major index back to coordinates; with width 1024, index 2051 gives x
			// 3 and z 2.
			int x = index % width;
			int z = index / width;
			visitNeighbor(areas, visited, queue, width, height, x + 1, z, regionColor);
			visitNeighbor(areas, visited, queue, width, height, x - 1, z, regionColor);
			visitNeighbor(areas, visited, queue, width, height, x, z + 1, regionColor);
			visitNeighbor(areas, visited, queue, width, height, x, z - 1, regionColor);
		}

		// A component with no castle inside, such as an island cut off from its region, falls back
		// to every castle anywhere on the same region colour.
		List<CastleSeed> candidates = componentSeeds.isEmpty() ? seedsByRegion.getOrDefault(regionColor, List.of()) : List.copyOf(componentSeeds.values());
		if (candidates.isEmpty()) {
			return;
		}

		// A lone candidate owns the whole component, so it is painted in one pass with no distance
		// checks.
		if (candidates.size() == 1) {
			CastleSeed only = candidates.getFirst();
			if (selectedKingdomId.equals(only.currentKingdomId())) {
				paintPixels(
						overlay,
						pixels,
						width,
						withAlpha(castleColors.getOrDefault(only.castleId(), regionColor))
				);
			}
			return;
		}

		// With several candidates, each pixel goes to the nearest one. For castles at (10,0) and
		// (20,0), pixel (14,0) has squared distances 16 and 36, so it goes to the first.
		for (int pixel : pixels) {
			int x = pixel % width;
			int z = pixel / width;
			CastleSeed closest = nearestSeed(candidates, x, z);
			if (selectedKingdomId.equals(closest.currentKingdomId())) {
				overlay.method_4305(x, z, withAlpha(castleColors.getOrDefault(closest.castleId(), regionColor)));
			}
		}
	}

	private static void paintPixels(class_1011 overlay, List<Integer> pixels, int width, int color) {
		for (int pixel : pixels) {
			overlay.method_4305(pixel % width, pixel / width, color);
		}
	}

	private static Map<Integer, List<CastleSeed>> indexSeedsByPixel(List<CastleSeed> seeds, int width) {
		Map<Integer, List<CastleSeed>> indexed = new HashMap<>();
		for (CastleSeed seed : seeds) {
			indexed.computeIfAbsent(indexOf(seed.pixelX(), seed.pixelZ(), width), ignored -> new ArrayList<>()).add(seed);
		}
		return indexed;
	}

	private static Map<Integer, List<CastleSeed>> indexSeedsByRegion(List<CastleSeed> seeds) {
		Map<Integer, List<CastleSeed>> indexed = new HashMap<>();
		for (CastleSeed seed : seeds) {
			indexed.computeIfAbsent(seed.regionColor(), ignored -> new ArrayList<>()).add(seed);
		}
		return indexed;
	}

	/**
	 * Picks a castle's colour from its current kingdom first, then from its original kingdom, then
	 * from its own region. A captured castle thus shows its captor's majority colour whenever the
	 * captor is itself some castle's original kingdom.
	 */
	private static Map<String, Integer> resolveCastleColors(List<CastleSeed> seeds, Map<String, Integer> kingdomColors) {
		Map<String, Integer> colors = new HashMap<>();
		for (CastleSeed seed : seeds) {
			int color = kingdomColors.getOrDefault(
					seed.currentKingdomId(),
					kingdomColors.getOrDefault(seed.originalKingdomId(), seed.regionColor())
			);
			colors.put(seed.castleId(), color);
		}
		return colors;
	}

	/**
	 * Needs a non-empty list. Because the comparison is strict, a tie keeps the candidate that
	 * appears earlier in the list.
	 */
	private static CastleSeed nearestSeed(List<CastleSeed> seeds, int pixelX, int pixelZ) {
		CastleSeed closest = seeds.getFirst();
		long bestDistance = squaredDistance(closest, pixelX, pixelZ);
		for (int index = 1; index < seeds.size(); index++) {
			CastleSeed candidate = seeds.get(index);
			long distance = squaredDistance(candidate, pixelX, pixelZ);
			if (distance < bestDistance) {
				bestDistance = distance;
				closest = candidate;
			}
		}
		return closest;
	}

	private static long squaredDistance(CastleSeed seed, int pixelX, int pixelZ) {
		// The squares and their sum are computed as longs.
		long dx = pixelX - seed.pixelX();
		long dz = pixelZ - seed.pixelZ();
		return (dx * dx) + (dz * dz);
	}

	private static void visitNeighbor(
			class_1011 areas,
			boolean[] visited,
			ArrayDeque<Integer> queue,
			int width,
			int height,
			int x,
			int z,
			int regionColor
	) {
		if (x < 0 || z < 0 || x >= width || z >= height) {
			return;
		}

		int index = indexOf(x, z, width);
		if (visited[index]) {
			return;
		}

		int color = areas.method_4315(x, z);
		if (!isLandPixel(color) || rgb(color) != regionColor) {
			return;
		}

		visited[index] = true;
		queue.addLast(index);
	}

	private static PixelMatch findNearestLandPixel(class_1011 image, int centerX, int centerZ) {
		int width = image.method_4307();
		int height = image.method_4323();
		// A castle already on land keeps its exact pixel, and the ring search is skipped.
		int centerColor = image.method_4315(centerX, centerZ);
		if (isLandPixel(centerColor)) {
			return new PixelMatch(centerX, centerZ, rgb(centerColor));
		}

		// Grows a square ring one pixel at a time. Its bounds are clamped to the image, so rings
		// near an edge never read outside it.
		for (int radius = 1; radius <= SEARCH_RADIUS; radius++) {
			int minX = Math.max(0, centerX - radius);
			int maxX = Math.min(width - 1, centerX + radius);
			int minZ = Math.max(0, centerZ - radius);
			int maxZ = Math.min(height - 1, centerZ + radius);
			PixelMatch match = scanRing(image, centerX, centerZ, minX, maxX, minZ, maxZ);
			if (match != null) {
				return match;
			}
		}

		return null;
	}

	/**
	 * Scans the top and bottom rows in full, then only the inner part of the side columns so
	 * corners are not read twice. Returns the land pixel in the box closest by Euclidean distance,
	 * or null.
	 */
	private static PixelMatch scanRing(
			class_1011 image,
			int centerX,
			int centerZ,
			int minX,
			int maxX,
			int minZ,
			int maxZ
	) {
		PixelMatch best = null;
		long bestDistance = Long.MAX_VALUE;

		for (int x = minX; x <= maxX; x++) {
			best = chooseCloserMatch(image, centerX, centerZ, x, minZ, best, bestDistance);
			if (best != null) {
				// The distance is recomputed after each call because chooseCloserMatch returns
				// only the match, not its distance.
				bestDistance = squaredDistance(best.x(), best.z(), centerX, centerZ);
			}
			best = chooseCloserMatch(image, centerX, centerZ, x, maxZ, best, bestDistance);
			if (best != null) {
				bestDistance = squaredDistance(best.x(), best.z(), centerX, centerZ);
			}
		}

		for (int z = minZ + 1; z < maxZ; z++) {
			best = chooseCloserMatch(image, centerX, centerZ, minX, z, best, bestDistance);
			if (best != null) {
				bestDistance = squaredDistance(best.x(), best.z(), centerX, centerZ);
			}
			best = chooseCloserMatch(image, centerX, centerZ, maxX, z, best, bestDistance);
			if (best != null) {
				bestDistance = squaredDistance(best.x(), best.z(), centerX, centerZ);
			}
		}
		return best;
	}

	private static PixelMatch chooseCloserMatch(
			class_1011 image,
			int centerX,
			int centerZ,
			int x,
			int z,
			PixelMatch currentBest,
			long currentBestDistance
	) {
		int color = image.method_4315(x, z);
		if (!isLandPixel(color)) {
			return currentBest;
		}

		long distance = squaredDistance(x, z, centerX, centerZ);
		// When distances are equal the earlier match is kept, so the pixel scanned first wins.
		if (currentBest != null && distance >= currentBestDistance) {
			return currentBest;
		}
		return new PixelMatch(x, z, rgb(color));
	}

	private static long squaredDistance(int x, int z, int centerX, int centerZ) {
		long dx = x - centerX;
		long dz = z - centerZ;
		return (dx * dx) + (dz * dz);
	}

	// Maps world coordinates in [-48000, 48000] onto the image, clamped to its bounds.
	private static int worldToPixel(int worldCoordinate, int imageSize) {
		// With a 1024-pixel image, world 0 gives 0.5 times 1023, or 511.5, which rounds to 512.
		// World 60000 gives 1150.9, which is clamped to 1023.
		double normalized = (worldCoordinate + 48_000) / 96_000.0;
		return Math.max(0, Math.min(imageSize - 1, (int) Math.round(normalized * (imageSize - 1))));
	}

	private static boolean isLandPixel(int argb) {
		// Transparent pixels and opaque pure black (0xFF000000, RGB 0) both count as not land.
		int alpha = (argb >>> 24) & 0xFF;
		if (alpha == 0) {
			return false;
		}
		return rgb(argb) != 0;
	}

	private static int rgb(int argb) {
		return argb & 0x00FFFFFF;
	}

	private static int withAlpha(int rgb) {
		// Replaces any alpha with OVERLAY_ALPHA; RGB 0x336699 becomes 0xD2336699.
		return (OVERLAY_ALPHA << 24) | (rgb & 0x00FFFFFF);
	}

	private static int indexOf(int x, int z, int width) {
		// Row-major index used by visited and the seed indexes; (3,2) at width 1024 gives 2051.
		return (z * width) + x;
	}

	/**
	 * color holds RGB only, with alpha already removed, so it matches the region keys used in the
	 * flood fill.
	 */
	@Environment(EnvType.CLIENT)
	private record PixelMatch(int x, int z, int color) {
	}

	/**
	 * pixelX and pixelZ are the snapped land pixel, not the raw projection, so each seed lies
	 * inside the region it is indexed under.
	 */
	@Environment(EnvType.CLIENT)
	private record CastleSeed(
			String castleId,
			int pixelX,
			int pixelZ,
			int regionColor,
			String currentKingdomId,
			String originalKingdomId
	) {
	}
}
