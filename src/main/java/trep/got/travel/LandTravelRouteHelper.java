/*
 * Answers whether two world points are joined by land on the world map image. Each point is turned
 * into a pixel and moved to a nearby non-water pixel; a breadth-first flood over the four side
 * neighbours then decides reachability. Results go into ROUTES, a concurrent map keyed by the pair
 * of pixel indices, so later calls for the same pair skip the search.
 */
package trep.got.travel;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import trep.got.voyage.VoyageMapResources;

/**
 * Whether two world positions are joined by land on the world map: a search over the pixels that
 * are not water, moving only sideways, with each answer kept for later calls.
 */
public final class LandTravelRouteHelper {
    private static final int BLOCKS_PER_PIXEL = 32;
    /**
     * Pixel = floorDiv(world, 32) + 1500; world x -33 gives floorDiv -2 and pixel 1498.
     */
    private static final int ORIGIN_PIXEL = 1500;
    /** A point on a water pixel (a coastal castle) starts from the nearest land pixel this close. */
    private static final int SHORE_SEARCH_PIXELS = 4;
    private static final Map<Long, Boolean> ROUTES = new ConcurrentHashMap<>();

    private LandTravelRouteHelper() {
    }

    public static boolean canTravelByLand(int fromX, int fromZ, int toX, int toZ) {
        BufferedImage image = VoyageMapResources.worldMapImage();
        Set<Integer> water = VoyageMapResources.waterMapColors();
        int start = landPixel(image, water, fromX, fromZ);
        int goal = landPixel(image, water, toX, toZ);
        if (start < 0 || goal < 0) {
            return false;
        }
        // Ordering the pair makes A to B and B to A share one key; since max is below
        // width*height, min*width*height + max is unique per pair, and the long cast keeps the
        // product from overflowing int.
        long key = (long) Math.min(start, goal) * image.getWidth() * image.getHeight() + Math.max(start, goal);
        // Both points on the same pixel return true without touching the cache.
        return start == goal || ROUTES.computeIfAbsent(key, ignored -> search(image, water, start, goal));
    }

    private static int landPixel(BufferedImage image, Set<Integer> water, int worldX, int worldZ) {
        int pixelX = Math.floorDiv(worldX, BLOCKS_PER_PIXEL) + ORIGIN_PIXEL;
        int pixelZ = Math.floorDiv(worldZ, BLOCKS_PER_PIXEL) + ORIGIN_PIXEL;
        // Squares of growing radius are scanned row by row, so the first land pixel found is the
        // closest in square distance, ties going to the smallest z and then x.
        for (int radius = 0; radius <= SHORE_SEARCH_PIXELS; radius++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int x = pixelX + dx;
                    int z = pixelZ + dz;
                    // The alpha byte is masked off because the water colours are plain RGB.
                    if (x >= 0 && z >= 0 && x < image.getWidth() && z < image.getHeight() && !water.contains(image.getRGB(x, z) & 0xFFFFFF)) {
                        return z * image.getWidth() + x;
                    }
                }
            }
        }
        return -1;
    }

    private static boolean search(BufferedImage image, Set<Integer> water, int start, int goal) {
        int width = image.getWidth();
        // Pixels are marked when queued, not when dequeued, so each enters the queue at most once.
        BitSet seen = new BitSet(width * image.getHeight());
        int[] queue = new int[1024];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        seen.set(start);
        while (head < tail) {
            int index = queue[head++];
            if (index == goal) {
                return true;
            }
            int x = index % width;
            int z = index / width;
            for (int direction = 0; direction < 4; direction++) {
                int nx = x + (direction == 0 ? 1 : direction == 1 ? -1 : 0);
                int nz = z + (direction == 2 ? 1 : direction == 3 ? -1 : 0);
                if (nx < 0 || nz < 0 || nx >= width || nz >= image.getHeight()) {
                    continue;
                }
                int next = nz * width + nx;
                if (seen.get(next) || water.contains(image.getRGB(nx, nz) & 0xFFFFFF)) {
                    continue;
                }
                seen.set(next);
                // The array queue doubles when full; head never moves items back, so its length
                // bounds all pixels ever queued.
                if (tail == queue.length) {
                    queue = Arrays.copyOf(queue, queue.length * 2);
                }
                queue[tail++] = next;
            }
        }
        // The flood has used up every land pixel joined to the start without reaching the goal.
        return false;
    }
}
