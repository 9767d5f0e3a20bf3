/*
 * Works out, on the client, which castle area and kingdom the local player is standing in, and
 * shows a timed kingdom title with an optional sigil on the HUD when the player crosses into a
 * different kingdom. The castle list from CastleMapClientState and a bundled areas image are
 * turned into a per-pixel ownership table. Each image pixel gets the index of the castle that owns
 * it, and this table is cached under a hash of the castle list. Each client tick calls getAreaAt,
 * which goes through getOrBuild (rebuilding only when the hash changes) and then
 * CachedOwnership.findAt. The tick also updates the static announcement state that the HUD
 * callback reads, and a disconnect resets it all.
 */
package trep.got.client.map;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1011;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

import trep.got.GotMod;
import trep.got.kingdom.Kingdom;
import trep.got.network.CastleMapPayload;
import trep.got.registry.GotKingdoms;

/**
 * Holds only static state and has a private constructor, so every caller shares one cache and one
 * announcement.
 */
@Environment(EnvType.CLIENT)
public final class KingdomAreaClientState {
    private static final class_2960 MAP_AREAS_TEXTURE = class_2960.method_60655("agob", "map_areas.png");
    /**
     * Maximum ring radius, in image pixels, searched around a castle's mapped pixel for a land
     * pixel before the castle is dropped.
     */
    private static final int SEARCH_RADIUS = 96;
    /**
     * Length of the announcement in client ticks; tick counts it down once per tick after it is
     * set.
     */
    private static final int ENTRY_DISPLAY_TICKS = 80;
    private static final float TITLE_SCALE = 1.75F;
    /**
     * Drawn width and height of the sigil in GUI pixels; the text is shifted right by this plus a
     * 6 pixel gap.
     */
    private static final int ICON_SIZE = 18;
    /**
     * Kingdom ids without an entry here are announced as text only, because renderAnnouncement
     * then reserves no icon width.
     */
    private static final Map<String, class_2960> SIGILS = Map.of(
            "agob:the_north", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_north.png"),
            "agob:the_nights_watch", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_nights_watch.png"),
            "agob:the_vale", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_vale.png"),
            "agob:the_riverlands", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_riverlands.png"),
            "agob:the_westerlands", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_westerlands.png"),
            "agob:iron_islands", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_ironborn.png"),
            "agob:the_reach", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_reach.png"),
            "agob:the_stormlands", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_stormlands.png"),
            "agob:dorne", class_2960.method_60655("agob", "textures/ui/sigil/sigil_dorne.png"),
            "agob:the_crownlands", class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_crownlands.png")
    );

    /**
     * Last built ownership table, or null when there are no castles; replaced whenever the castle
     * list signature changes.
     */
    private static CachedOwnership cachedOwnership;
    /**
     * Kingdom id seen on the previous tick, with "" meaning no owned area; a change to a non-empty
     * id starts a new announcement.
     */
    private static String currentKingdomId = "";
    private static String currentCastleId = "";
    /**
     * Area shown by the announcement; it is kept after the player leaves the kingdom, and
     * activeEntryTicks alone decides whether it is drawn.
     */
    private static AreaEntry activeEntry;
    private static int activeEntryTicks;

    private KingdomAreaClientState() {
    }

    /**
     * Call once during client setup; each call registers another tick, HUD and disconnect listener
     * with Fabric.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(KingdomAreaClientState::tick);
        HudRenderCallback.EVENT.register((context, tickCounter) -> renderAnnouncement(context));
        // Resetting on disconnect drops the cache and current ids, so joining another world
        // rebuilds the table and announces the first kingdom again.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    @Nullable
    public static AreaEntry getAreaAt(class_2338 pos) {
        // Goes through getOrBuild on every lookup, so any lookup may trigger a full image rebuild
        // when the castle list has changed since the last one.
        CachedOwnership ownership = getOrBuild(class_310.method_1551());
        if (ownership == null || pos == null) {
            return null;
        }
        return ownership.findAt(pos);
    }

    /**
     * Returns null when there is no player (currentPlayerPos is null), no castles, or the player's
     * pixel belongs to no castle.
     */
    @Nullable
    public static String getCurrentKingdomName() {
        AreaEntry entry = getAreaAt(currentPlayerPos());
        return entry == null ? null : entry.kingdomName();
    }

    @Nullable
    public static String getCurrentCastleName() {
        AreaEntry entry = getAreaAt(currentPlayerPos());
        return entry == null ? null : entry.castleName();
    }

    public static void clear() {
        cachedOwnership = null;
        currentKingdomId = "";
        currentCastleId = "";
        activeEntry = null;
        activeEntryTicks = 0;
    }

    /**
     * Runs at the end of every client tick; compares the player's kingdom with the previous tick's
     * to decide when to start a new announcement.
     */
    private static void tick(class_310 client) {
        // Without a player or world, the ids are blanked, so the next real area counts as a
        // change, and a running announcement still counts down.
        if (client.field_1724 == null || client.field_1687 == null) {
            currentKingdomId = "";
            currentCastleId = "";
            if (activeEntryTicks > 0) {
                activeEntryTicks--;
            }
            return;
        }

        AreaEntry entry = getAreaAt(client.field_1724.method_24515());
        String kingdomId = entry == null ? "" : entry.kingdomId();
        String castleId = entry == null ? "" : entry.castleId();

        // Only a kingdom change restarts the timer; moving between castles of the same kingdom
        // just updates currentCastleId. Example: walking from unowned land into a kingdom sets 80
        // ticks, and each later tick inside it subtracts one until zero.
        if (!kingdomId.equals(currentKingdomId)) {
            currentKingdomId = kingdomId;
            // Stepping onto unowned land changes currentKingdomId to "" but starts no
            // announcement, and that tick does not decrement the timer.
            if (entry != null) {
                activeEntry = entry;
                activeEntryTicks = ENTRY_DISPLAY_TICKS;
            }
        } else if (activeEntryTicks > 0) {
            activeEntryTicks--;
        }

        currentCastleId = castleId;
    }

    private static void renderAnnouncement(class_332 context) {
        class_310 client = class_310.method_1551();
        // Draws nothing once the timer reaches zero, even though activeEntry is still set.
        if (client.field_1724 == null || client.field_1687 == null || activeEntry == null || activeEntryTicks <= 0) {
            return;
        }

        String kingdomName = activeEntry.kingdomName();
        class_2960 sigil = SIGILS.get(activeEntry.kingdomId());
        int centerX = client.method_22683().method_4486() / 2;
        int y = client.method_22683().method_4502() / 4;
        // Width is measured unscaled and multiplied by TITLE_SCALE to match the scaled drawing.
        // Example: a 100 pixel name gives 175, plus 24 with a sigil makes 199, so drawing starts
        // 99 pixels left of centre.
        int textWidth = Math.round(client.field_1772.method_1727(kingdomName) * TITLE_SCALE);
        int totalWidth = textWidth + (sigil != null ? ICON_SIZE + 6 : 0);
        int startX = centerX - totalWidth / 2;

        if (sigil != null) {
            // The icon is placed one pixel below the text top; the text then starts after the icon
            // and its 6 pixel gap.
            drawScaledFullTexture(context, sigil, startX, y + 1, ICON_SIZE, ICON_SIZE);
            startX += ICON_SIZE + 6;
        }
        drawScaledText(context, kingdomName, startX, y, TITLE_SCALE);
    }

    /**
     * Scales around (x, y) by translating first and then scaling, so the text's top-left stays at
     * (x, y); push and pop keep the transform from leaking into later HUD drawing.
     */
    private static void drawScaledText(class_332 context, String text, int x, int y, float scale) {
        class_310 client = class_310.method_1551();
        context.method_51448().method_22903();
        context.method_51448().method_46416((float) x, (float) y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        // Draws in white at the origin of the translated and scaled matrix.
        context.method_27535(client.field_1772, class_2561.method_43470(text), 0, 0, 0xFFFFFFFF);
        context.method_51448().method_22909();
    }

    /**
     * Assumes every sigil texture is 32 by 32 and shrinks the whole texture to the requested size
     * with a matrix scale. For an 18 pixel icon that is 18/32 = 0.5625 on each axis.
     */
    private static void drawScaledFullTexture(class_332 context, class_2960 texture, int x, int y, int drawWidth, int drawHeight) {
        int sourceWidth = 32;
        int sourceHeight = 32;
        context.method_51448().method_22903();
        context.method_51448().method_46416((float) x, (float) y, 0.0F);
        context.method_51448().method_22905((float) drawWidth / (float) sourceWidth, (float) drawHeight / (float) sourceHeight, 1.0F);
        // Resets the shader color to opaque white so the texture is drawn without a tint from
        // earlier rendering.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        context.method_51448().method_22909();
    }

    @Nullable
    private static class_2338 currentPlayerPos() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.method_24515();
    }

    /**
     * Returns the cached table when the castle list signature is unchanged, otherwise loads the
     * image and rebuilds. An empty castle list clears the cache and yields null.
     */
    @Nullable
    private static CachedOwnership getOrBuild(class_310 client) {
        if (client == null) {
            return null;
        }

        List<CastleMapPayload.Entry> castles = CastleMapClientState.getCastles();
        if (castles.isEmpty()) {
            cachedOwnership = null;
            return null;
        }

        int signature = computeSignature(castles);
        if (cachedOwnership != null && cachedOwnership.signature() == signature) {
            return cachedOwnership;
        }

        // The image is closed by try-with-resources as soon as rebuild returns; the cache keeps
        // only the copied ownership array, not the image.
        try (class_1011 areas = loadAreasImage(client)) {
            cachedOwnership = rebuild(castles, areas, signature);
            return cachedOwnership;
        } catch (IOException exception) {
            // On failure the old cache stays in place, and because its signature still differs,
            // the next call tries to load and rebuild again.
            GotMod.LOGGER.warn("Failed to rebuild client kingdom area cache", exception);
            return null;
        }
    }

    /**
     * Order-sensitive hash over id, position and kingdom of each castle, in the style of
     * List.hashCode. Reordering castles or changing any of these fields gives a new signature and
     * a rebuild, while fields not hashed here, such as the name, do not.
     */
    private static int computeSignature(List<CastleMapPayload.Entry> castles) {
        int hash = 1;
        for (CastleMapPayload.Entry castle : castles) {
            hash = 31 * hash + castle.id().hashCode();
            hash = 31 * hash + castle.worldX();
            hash = 31 * hash + castle.worldZ();
            hash = 31 * hash + castle.kingdomId().hashCode();
        }
        return hash;
    }

    /**
     * Reads the areas image from the client's resources; the input stream is closed after
     * decoding, whether or not decoding succeeds.
     */
    private static class_1011 loadAreasImage(class_310 client) throws IOException {
        class_3298 resource = client.method_1478().getResourceOrThrow(MAP_AREAS_TEXTURE);
        try (InputStream stream = resource.method_14482()) {
            return class_1011.method_4309(stream);
        }
    }

    /**
     * Builds the ownership table in two stages: each castle is snapped to a land pixel (its seed),
     * then every connected same-colour land region is flood-filled and handed to seeds. Pixels
     * that stay -1 belong to no castle.
     */
    private static CachedOwnership rebuild(List<CastleMapPayload.Entry> castles, class_1011 areas, int signature) {
        List<CastleSeed> seeds = buildSeeds(castles, areas);
        int width = areas.method_4307();
        int height = areas.method_4323();
        short[] ownershipByPixel = new short[width * height];
        Arrays.fill(ownershipByPixel, (short) -1);
        // With no seeds, the table stays all -1 and the castle list is empty, so findAt returns
        // null everywhere.
        if (seeds.isEmpty()) {
            return new CachedOwnership(signature, width, height, ownershipByPixel, List.of());
        }
        boolean[] visited = new boolean[width * height];
        Map<Integer, List<CastleSeed>> seedsByPixel = indexSeedsByPixel(seeds, width);
        Map<Integer, List<CastleSeed>> seedsByRegion = indexSeedsByRegion(seeds);

        // Row-major scan; the visited array makes each connected region start exactly one fill, at
        // its first pixel in scan order.
        for (int z = 0; z < height; z++) {
            for (int x = 0; x < width; x++) {
                int startIndex = indexOf(x, z, width);
                if (visited[startIndex] || !isLandPixel(areas.method_4315(x, z))) {
                    continue;
                }
                fillComponent(areas, ownershipByPixel, visited, seedsByPixel, seedsByRegion, x, z, width, height);
            }
        }

        // The list is in seed order, so position i holds the castle whose castleIndex is i, which
        // findAt relies on.
        return new CachedOwnership(signature, width, height, ownershipByPixel, seeds.stream().map(CastleSeed::entry).toList());
    }

    /**
     * Castles with no land pixel within SEARCH_RADIUS are skipped, and castleIndex only advances
     * for kept castles, so indices stay dense from zero.
     */
    private static List<CastleSeed> buildSeeds(List<CastleMapPayload.Entry> castles, class_1011 areas) {
        List<CastleSeed> seeds = new ArrayList<>();
        short castleIndex = 0;
        for (CastleMapPayload.Entry castle : castles) {
            int initialX = worldToPixel(castle.worldX(), areas.method_4307());
            int initialZ = worldToPixel(castle.worldZ(), areas.method_4323());
            PixelMatch match = findNearestLandPixel(areas, initialX, initialZ);
            if (match == null) {
                continue;
            }
            seeds.add(new CastleSeed(castle, castleIndex++, match.x(), match.z(), match.color()));
        }
        return List.copyOf(seeds);
    }

    /**
     * Breadth-first fill of the 4-connected land pixels sharing the start pixel's RGB, collecting
     * its pixels and any seeds standing on them. The region is then assigned to one castle or,
     * with several candidates, split by nearest seed.
     */
    private static void fillComponent(
            class_1011 areas,
            short[] ownershipByPixel,
            boolean[] visited,
            Map<Integer, List<CastleSeed>> seedsByPixel,
            Map<Integer, List<CastleSeed>> seedsByRegion,
            int startX,
            int startZ,
            int width,
            int height
    ) {
        int regionColor = rgb(areas.method_4315(startX, startZ));
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        List<Integer> pixels = new ArrayList<>();
        // Keyed by castle id, so a second seed with the same id keeps the first one found;
        // insertion order fixes tie-breaking in nearestSeed.
        Map<String, CastleSeed> componentSeeds = new LinkedHashMap<>();

        int startIndex = indexOf(startX, startZ, width);
        queue.add(startIndex);
        // Marked when queued, not when dequeued, so no pixel is queued twice.
        visited[startIndex] = true;

        while (!queue.isEmpty()) {
            int pixelIndex = queue.removeFirst();
            pixels.add(pixelIndex);

            List<CastleSeed> seedsAtPixel = seedsByPixel.get(pixelIndex);
            if (seedsAtPixel != null) {
                for (CastleSeed seed : seedsAtPixel) {
                    componentSeeds.putIfAbsent(seed.entry().id(), seed);
                }
            }

            int x = pixelIndex % width;
            int z = pixelIndex / width;
            visitNeighbor(areas, visited, queue, width, height, x + 1, z, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x - 1, z, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x, z + 1, regionColor);
            visitNeighbor(areas, visited, queue, width, height, x, z - 1, regionColor);
        }

        // Components without a castle of their own fall back to castles in the same colored region
        List<CastleSeed> candidates = componentSeeds.isEmpty()
                ? seedsByRegion.getOrDefault(regionColor, List.of())
                : List.copyOf(componentSeeds.values());
        // A region with no seed inside it and none of its colour anywhere stays unowned (-1).
        if (candidates.isEmpty()) {
            return;
        }

        // A single candidate owns the whole region, including when it was borrowed from another
        // region of the same colour.
        if (candidates.size() == 1) {
            short ownerIndex = candidates.getFirst().castleIndex();
            for (int pixelIndex : pixels) {
                ownershipByPixel[pixelIndex] = ownerIndex;
            }
            return;
        }

        // Splits the region pixel by pixel by squared distance to each candidate seed, which gives
        // straight-edged cells between castles.
        for (int pixelIndex : pixels) {
            int x = pixelIndex % width;
            int z = pixelIndex / width;
            ownershipByPixel[pixelIndex] = nearestSeed(candidates, x, z).castleIndex();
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
     * Ties go to the earliest seed in the list, since only a strictly smaller distance replaces
     * the current choice. The list must not be empty, because getFirst is read unconditionally.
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

    /**
     * Differences are widened to long before squaring so the products cannot overflow int.
     */
    private static long squaredDistance(CastleSeed seed, int pixelX, int pixelZ) {
        long dx = pixelX - seed.pixelX();
        long dz = pixelZ - seed.pixelZ();
        return dx * dx + dz * dz;
    }

    /**
     * Queues the neighbour only if it lies inside the image, is unvisited, is land, and has the
     * region's exact RGB, so a one pixel colour change or a transparent pixel ends the fill.
     */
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

    /**
     * Uses the castle's own pixel if it is land, otherwise searches square rings of growing
     * radius, clipped to the image, and returns the closest land pixel on the first ring that
     * holds any.
     */
    @Nullable
    private static PixelMatch findNearestLandPixel(class_1011 image, int centerX, int centerZ) {
        int centerColor = image.method_4315(centerX, centerZ);
        if (isLandPixel(centerColor)) {
            return new PixelMatch(centerX, centerZ, rgb(centerColor));
        }

        int width = image.method_4307();
        int height = image.method_4323();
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
     * Walks the top and bottom rows across the full width, then the left and right columns without
     * their corners, so each border pixel is checked once.
     */
    @Nullable
    private static PixelMatch scanRing(class_1011 image, int centerX, int centerZ, int minX, int maxX, int minZ, int maxZ) {
        PixelMatch best = null;
        long bestDistance = Long.MAX_VALUE;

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

    /**
     * Replaces the current best only with a land pixel that is strictly closer, so among equal
     * distances the first pixel scanned wins.
     */
    @Nullable
    private static PixelMatch chooseCloserMatch(
            class_1011 image,
            int centerX,
            int centerZ,
            int x,
            int z,
            @Nullable PixelMatch currentBest,
            long currentBestDistance
    ) {
        int color = image.method_4315(x, z);
        if (!isLandPixel(color)) {
            return currentBest;
        }

        long distance = squaredDistance(x, z, centerX, centerZ);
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
     * Maps a world coordinate onto image pixels and clamps it to the image. Example: with a 3000
     * pixel image, x = 0 gives 48000 / 32 = 1500, then times 1.0 stays 1500; with a 1500 pixel
     * image the same point lands on 750.
     */
    private static int worldToPixel(int worldCoordinate, int imageSize) {
        double mapPixel = (worldCoordinate + 48000) / 32.0D;
        double scaled = mapPixel * ((double) imageSize / 3000.0D);
        // Clamping means positions beyond the image read its edge pixels, so findAt never indexes
        // out of range.
        return class_3532.method_15340((int) Math.floor(scaled), 0, imageSize - 1);
    }

    /**
     * Any non-zero alpha counts as land; fully transparent pixels are never filled or chosen as
     * seeds.
     */
    private static boolean isLandPixel(int argb) {
        return ((argb >>> 24) & 0xFF) > 0;
    }

    /**
     * Drops alpha so regions are compared by RGB only. Example: 0x80FF0000 and 0xFFFF0000 both
     * give 0xFF0000 and join the same region.
     */
    private static int rgb(int argb) {
        return argb & 0x00FFFFFF;
    }

    private static int indexOf(int x, int z, int width) {
        return z * width + x;
    }

    @Environment(EnvType.CLIENT)
    private record PixelMatch(int x, int z, int color) {
    }

    @Environment(EnvType.CLIENT)
    public record AreaEntry(String kingdomId, String kingdomName, String castleId, String castleName) {
    }

    /**
     * Immutable snapshot of one build. ownershipByPixel holds castle indices into castlesByIndex
     * in row-major order, and signature identifies the castle list it was built from.
     */
    @Environment(EnvType.CLIENT)
    private record CachedOwnership(
            int signature,
            int width,
            int height,
            short[] ownershipByPixel,
            List<CastleMapPayload.Entry> castlesByIndex
    ) {
        @Nullable
        private AreaEntry findAt(class_2338 pos) {
            int pixelX = worldToPixel(pos.method_10263(), width);
            int pixelZ = worldToPixel(pos.method_10260(), height);
            // Uses the same worldToPixel mapping and row-major index as the build, so lookups line
            // up with the filled pixels.
            short ownerIndex = ownershipByPixel[indexOf(pixelX, pixelZ, width)];
            if (ownerIndex < 0 || ownerIndex >= castlesByIndex.size()) {
                return null;
            }
            CastleMapPayload.Entry castle = castlesByIndex.get(ownerIndex);
            String kingdomId = castle.kingdomId();
            // If the kingdom id does not parse or the kingdom is not found, the raw id is used as
            // the display name.
            Kingdom kingdom = class_2960.method_12829(kingdomId) == null ? null : GotKingdoms.get(class_2960.method_12829(kingdomId));
            String kingdomName = kingdom == null ? kingdomId : kingdom.getName();
            return new AreaEntry(kingdomId, kingdomName, castle.id(), castle.name());
        }
    }

    /**
     * A castle snapped to the image. castleIndex is its slot in the ownership table, and
     * regionColor is the RGB of its snapped pixel, used for the same-colour fallback.
     */
    @Environment(EnvType.CLIENT)
    private record CastleSeed(
            CastleMapPayload.Entry entry,
            short castleIndex,
            int pixelX,
            int pixelZ,
            int regionColor
    ) {
    }
}
