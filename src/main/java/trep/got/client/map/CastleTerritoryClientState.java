/*
 * Turns the castle list into a tinted territory image drawn over a land-region image loaded from
 * resources. apply hashes castle IDs, positions and kingdom IDs in list order, and rebuilds only
 * when that hash changes or no texture exists. A rebuild snaps each castle to a nearby land pixel
 * and picks one dominant region color per original kingdom. Each castle takes the color of its
 * current kingdom; every connected area of same-colored land is then flood-filled and split among
 * its castles by nearest seed. The result is registered under a fixed identifier that getTexture
 * returns, and clear releases it.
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
import net.minecraft.class_3532;

import trep.got.GotMod;
import trep.got.network.CastleMapPayload;

/**
 * Builds a dynamic territory overlay so castle ownership changes can be shown
 * as soon as updates arrive from the server.
 */
@Environment(EnvType.CLIENT)
public final class CastleTerritoryClientState {
    /**
     * Source image read afresh on every rebuild: a pixel with alpha above zero counts as land, and
     * its RGB value names the region it belongs to.
     */
    private static final class_2960 MAP_AREAS_TEXTURE = class_2960.method_60655("agob", "map_areas.png");
    /**
     * Identifier under which the generated overlay is passed to method_4616, and which clear
     * passes to method_4615.
     */
    private static final class_2960 TERRITORY_TEXTURE = class_2960.method_60655("agob", "dynamic/castle_territories");
    /**
     * Alpha written into every painted overlay pixel, 112 out of 255.
     */
    private static final int OVERLAY_ALPHA = 0x70;
    /**
     * Largest square-ring radius, in image pixels, searched around a castle for land before the
     * castle is dropped.
     */
    private static final int SEARCH_RADIUS = 96;

    /**
     * Owned here: closed and nulled by clear before any replacement is created.
     */
    private static class_1043 territoryTexture;
    private static int cachedSignature;
    /**
     * Needed next to cachedSignature because any int, including 0 or 1, can be a real signature.
     */
    private static boolean hasCachedSignature;

    private CastleTerritoryClientState() {
    }

    /**
     * Rebuilds the dynamic overlay only when the relevant castle ownership data
     * changes.
     */
    public static void apply(List<CastleMapPayload.Entry> castles, class_310 client) {
        client.execute(() -> {
            int signature = computeSignature(castles);
            // The territoryTexture check means a rebuild that produced no texture is retried on
            // every apply, even with an unchanged signature.
            if (hasCachedSignature && cachedSignature == signature && territoryTexture != null) {
                return;
            }

            rebuild(client, castles);
            cachedSignature = signature;
            hasCachedSignature = true;
        });
    }

    /**
     * Returns the generated territory texture identifier, or {@code null} when
     * no overlay is currently available.
     */
    public static class_2960 getTexture() {
        return territoryTexture != null ? TERRITORY_TEXTURE : null;
    }

    /**
     * Releases the cached texture and clears the dynamic state.
     */
    public static void clear(class_310 client) {
        if (territoryTexture != null) {
            territoryTexture.close();
            territoryTexture = null;
        }
        hasCachedSignature = false;
        cachedSignature = 0;

        if (client != null) {
            client.method_1531().method_4615(TERRITORY_TEXTURE);
        }
    }

    /**
     * Order-sensitive: the same castles in a different list order give a different hash. Both a
     * null list and an empty list give 1.
     */
    private static int computeSignature(List<CastleMapPayload.Entry> castles) {
        int hash = 1;
        if (castles == null) {
            return hash;
        }

        for (CastleMapPayload.Entry castle : castles) {
            hash = 31 * hash + castle.id().hashCode();
            hash = 31 * hash + castle.worldX();
            hash = 31 * hash + castle.worldZ();
            hash = 31 * hash + castle.kingdomId().hashCode();
            hash = 31 * hash + castle.originalKingdomId().hashCode();
        }
        return hash;
    }

    private static void rebuild(class_310 client, List<CastleMapPayload.Entry> castles) {
        // Clearing first releases the previous texture, so every early return below leaves
        // getTexture returning null.
        clear(client);

        if (client == null || castles == null || castles.isEmpty()) {
            return;
        }

        // The areas image is closed by try-with-resources; only the separate overlay image
        // outlives this block, handed to the new texture.
        try (class_1011 areas = loadAreasImage(client)) {
            List<CastleSeed> seeds = buildSeeds(castles, areas);
            if (seeds.isEmpty()) {
                return;
            }

            Map<String, Integer> kingdomColors = resolveKingdomColors(seeds);
            class_1011 overlay = buildTerritoryOverlay(areas, seeds, kingdomColors);
            territoryTexture = new class_1043(overlay);
            client.method_1531().method_4616(TERRITORY_TEXTURE, territoryTexture);
        } catch (IOException exception) {
            // On a read failure the overlay stays absent.
            GotMod.LOGGER.warn("Failed to rebuild castle territory overlay", exception);
        }
    }

    private static class_1011 loadAreasImage(class_310 client) throws IOException {
        // Throws IOException when the areas image resource is missing; rebuild catches it.
        class_3298 resource = client.method_1478().getResourceOrThrow(MAP_AREAS_TEXTURE);
        try (InputStream stream = resource.method_14482()) {
            return class_1011.method_4309(stream);
        }
    }

    /**
     * Places each castle with an original kingdom on the nearest land pixel of
     * the areas image; castles without land nearby are skipped.
     */
    private static List<CastleSeed> buildSeeds(List<CastleMapPayload.Entry> castles, class_1011 areas) {
        List<CastleSeed> seeds = new ArrayList<>();

        for (CastleMapPayload.Entry castle : castles) {
            if (castle.originalKingdomId().isBlank()) {
                continue;
            }

            int initialX = worldToPixel(castle.worldX(), areas.method_4307());
            int initialZ = worldToPixel(castle.worldZ(), areas.method_4323());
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

        // Returns an unmodifiable copy.
        return List.copyOf(seeds);
    }

    /**
     * For each original kingdom, picks the region color found under most of its seeds. For
     * example, seeds on red, red and blue give red. Ties go to whichever color the HashMap yields
     * first.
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

    /**
     * Repaints each connected land component from its local castle seeds. Land
     * pixels are flood-filled by region color, then split between the castles
     * inside the component by nearest seed. Components without a castle fall
     * back to the castles sharing their region color.
     */
    private static class_1011 buildTerritoryOverlay(class_1011 areas, List<CastleSeed> seeds, Map<String, Integer> kingdomColors) {
        // Overlay has the same size as the areas image, so pixel indexes are shared between the
        // two.
        int width = areas.method_4307();
        int height = areas.method_4323();
        class_1011 overlay = new class_1011(width, height, true);
        // Only land pixels are ever marked visited; water pixels are rechecked cheaply on each
        // pass of the scan.
        boolean[] visited = new boolean[width * height];
        Map<Integer, List<CastleSeed>> seedsByPixel = indexSeedsByPixel(seeds, width);
        Map<Integer, List<CastleSeed>> seedsByRegion = indexSeedsByRegion(seeds);
        Map<String, Integer> castleColors = resolveCastleColors(seeds, kingdomColors);

        // Row-major scan: each unvisited land pixel starts one flood fill, which marks its whole
        // component visited so it is painted once. Pixels that are not land are never written to
        // the overlay.
        for (int z = 0; z < height; z++) {
            for (int x = 0; x < width; x++) {
                int startIndex = indexOf(x, z, width);
                if (visited[startIndex]) {
                    continue;
                }

                int argb = areas.method_4315(x, z);
                if (!isLandPixel(argb)) {
                    continue;
                }

                fillComponent(
                        areas,
                        overlay,
                        visited,
                        seedsByPixel,
                        seedsByRegion,
                        castleColors,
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
            int startX,
            int startZ,
            int width,
            int height
    ) {
        // The component is limited to land pixels with exactly this RGB, so neighbouring regions
        // of different colors fill separately even when they touch.
        int regionColor = rgb(areas.method_4315(startX, startZ));
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        List<Integer> pixels = new ArrayList<>();
        // Keyed by castle ID so a seed is collected once. Insertion order follows flood order and
        // decides the tie-break in nearestSeed.
        Map<String, CastleSeed> componentSeeds = new java.util.LinkedHashMap<>();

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

            int x = index % width;
            int z = index / width;
            visitNeighbor(areas, visited, queue, width, height, x + 1, z, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x - 1, z, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x, z + 1, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x, z - 1, regionColor);
        }

        // With no castle inside the component, falls back to every seed with the same region color
        // anywhere on the map. If there is none, the component is left unpainted.
        List<CastleSeed> candidates = componentSeeds.isEmpty()
                ? seedsByRegion.getOrDefault(regionColor, List.of())
                : List.copyOf(componentSeeds.values());
        if (candidates.isEmpty()) {
            return;
        }

        // With one candidate, the whole component takes one color and no distance work is done.
        if (candidates.size() == 1) {
            int argb = withAlpha(castleColors.getOrDefault(candidates.getFirst().castleId(), regionColor));
            for (int pixel : pixels) {
                overlay.method_4305(pixel % width, pixel / width, argb);
            }
            return;
        }

        // Each pixel goes to its nearest candidate by squared pixel distance, giving straight
        // borders between castles within one component.
        for (int pixel : pixels) {
            int x = pixel % width;
            int z = pixel / width;
            CastleSeed closest = nearestSeed(candidates, x, z);
            int argb = withAlpha(castleColors.getOrDefault(closest.castleId(), regionColor));
            overlay.method_4305(x, z, argb);
        }
    }

    private static Map<Integer, List<CastleSeed>> indexSeedsByPixel(List<CastleSeed> seeds, int width) {
        Map<Integer, List<CastleSeed>> indexed = new HashMap<>();
        for (CastleSeed seed : seeds) {
            indexed.computeIfAbsent(indexOf(seed.pixelX(), seed.pixelZ(), width), ignored -> new ArrayList<>())
                    .add(seed);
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
     * Color priority: the current kingdom's dominant color, then the original kingdom's, then the
     * seed's own region color. A castle taken by a kingdom that owns no original seeds thus keeps
     * its original kingdom's color.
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
     * Strict less-than keeps the earliest candidate on ties. Expects a non-empty list, since
     * getFirst is read unconditionally.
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
        // Differences are widened to long before squaring, so the product cannot overflow int.
        long dx = pixelX - seed.pixelX();
        long dz = pixelZ - seed.pixelZ();
        return dx * dx + dz * dz;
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
        // Out-of-bounds neighbours are ignored; the fill is 4-connected, so diagonal contact does
        // not join components.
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

        // Marked visited on enqueue rather than on dequeue, so no pixel enters the queue twice.
        visited[index] = true;
        queue.addLast(index);
    }

    /**
     * A castle already on land keeps its own pixel. Otherwise square rings of growing radius are
     * scanned, and the first ring holding any land returns its land pixel closest to the center.
     * Null after radius 96 drops the castle.
     */
    private static PixelMatch findNearestLandPixel(class_1011 image, int centerX, int centerZ) {
        int width = image.method_4307();
        int height = image.method_4323();

        int centerColor = image.method_4315(centerX, centerZ);
        if (isLandPixel(centerColor)) {
            return new PixelMatch(centerX, centerZ, rgb(centerColor));
        }

        for (int radius = 1; radius <= SEARCH_RADIUS; radius++) {
            // Ring edges are clamped to the image, so near a border a ring collapses onto the
            // border rows or columns.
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

        // Top and bottom rows are scanned in full; the column loop below starts one past minZ and
        // stops before maxZ so corners are not checked twice.
        for (int x = minX; x <= maxX; x++) {
            best = chooseCloserMatch(image, centerX, centerZ, x, minZ, best, bestDistance);
            if (best != null) {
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
        // Ties keep the earlier pixel, so rows are preferred over columns and smaller x over
        // larger.
        if (currentBest != null && distance >= currentBestDistance) {
            return currentBest;
        }

        return new PixelMatch(x, z, rgb(color));
    }

    private static long squaredDistance(int x1, int z1, int x2, int z2) {
        long dx = x1 - x2;
        long dz = z1 - z2;
        return dx * dx + dz * dz;
    }

    /**
     * Shifts the world coordinate by 48000, divides by 32, scales by imageSize/3000, floors, and
     * clamps to the image. For example, world 0 on a 3000-pixel image gives 48000/32 = 1500, so
     * pixel 1500.
     */
    private static int worldToPixel(int worldCoordinate, int imageSize) {
        double mapPixel = (worldCoordinate + 48_000) / 32.0D;
        double scaled = mapPixel * (imageSize / 3000.0D);
        return class_3532.method_15340((int) Math.floor(scaled), 0, imageSize - 1);
    }

    private static int withAlpha(int color) {
        // Replaces any existing alpha: 0xFF3366AA becomes 0x703366AA.
        return (OVERLAY_ALPHA << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Minimal seed data needed to recolor one connected region.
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

    /**
     * Land pixel found near a castle position, with its region color.
     */
    @Environment(EnvType.CLIENT)
    private record PixelMatch(int x, int z, int color) {
    }

    private static boolean isLandPixel(int argb) {
        // Any nonzero alpha counts as land, however faint.
        return ((argb >>> 24) & 0xFF) > 0;
    }

    private static int rgb(int argb) {
        return argb & 0x00FFFFFF;
    }

    private static int indexOf(int x, int z, int width) {
        // Row-major index decoded elsewhere as index % width and index / width. For example, width
        // 3000 with x=5 and z=2 gives 6005.
        return z * width + x;
    }
}
