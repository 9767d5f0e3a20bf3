/*
 * Builds sea lanes between harbours over a downsampled water mask of the map image. build collects
 * the harbours by id, bounds their pixels with a margin and hands that rectangle to a Grid, which
 * samples water once. Each harbour is snapped to a nearby water cell, and each pair is routed by
 * A*, then turned into sea-level world points and a summed length. The Grid's cost, parent and
 * stamp arrays are shared by every route, so routes run one at a time on one Grid.
 */
package trep.got.voyage;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.class_243;

/**
 * Builds the sea lanes between harbours: for each pair, an A* search over the water pixels of the
 * world map from the water nearest one harbour to the water nearest the other.
 */
public final class VoyageNetworkBuilder {
    /**
     * Each map pixel covers 32 blocks on each axis, and world coordinate 0 falls in pixel 1500;
     * toPixel and points convert with these two values.
     */
    private static final int BLOCKS_PER_PIXEL = 32;
    private static final int ORIGIN_PIXEL = 1500;
    private static final int HARBOUR_WATER_RADIUS_PIXELS = 8;
    /**
     * Padding added around the harbours' bounding box, so routes can run out to sea beyond the
     * outermost harbours.
     */
    private static final int MARGIN_PIXELS = 128;
    /** The search grid samples every n-th pixel, with n chosen so it has at most this many cells. */
    private static final double MAX_CELLS = 600_000.0D;
    /**
     * points keeps every fourth cell of a path plus its last cell.
     */
    private static final int POINT_SPACING_CELLS = 4;
    private static final double SEA_LEVEL = 63.0D;

    private VoyageNetworkBuilder() {
    }

    public static VoyageNetwork build(BufferedImage image, Set<Integer> waterColors, List<VoyageHarbourNode> harbours) {
        // Harbours are keyed by id in insertion order; a repeated id replaces the earlier
        // harbour's value but keeps its first position, so that id takes part in only one set of
        // pairs.
        Map<String, VoyageHarbourNode> nodes = new LinkedHashMap<>();
        for (VoyageHarbourNode harbour : harbours) {
            nodes.put(harbour.id(), harbour);
        }
        List<VoyageLane> lanes = new ArrayList<>();
        // Fewer than two distinct ids leave nothing to pair, but the network still carries the
        // nodes.
        if (nodes.size() < 2) {
            return new VoyageNetwork(nodes, lanes);
        }
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (VoyageHarbourNode node : nodes.values()) {
            minX = Math.min(minX, toPixel(node.worldX()));
            minZ = Math.min(minZ, toPixel(node.worldZ()));
            maxX = Math.max(maxX, toPixel(node.worldX()));
            maxZ = Math.max(maxZ, toPixel(node.worldZ()));
        }
        // Clamping can invert the box when every harbour lies more than the margin past one image
        // edge, for example every pixel x above width + 127; then no grid is built.
        minX = Math.max(0, minX - MARGIN_PIXELS);
        minZ = Math.max(0, minZ - MARGIN_PIXELS);
        maxX = Math.min(image.getWidth() - 1, maxX + MARGIN_PIXELS);
        maxZ = Math.min(image.getHeight() - 1, maxZ + MARGIN_PIXELS);
        if (minX > maxX || minZ > maxZ) {
            return new VoyageNetwork(nodes, lanes);
        }
        Grid grid = new Grid(image, waterColors, minX, minZ, maxX, maxZ);
        List<VoyageHarbourNode> list = List.copyOf(nodes.values());
        // -1 marks a harbour with no water in reach, and every pair that includes it is skipped
        // below.
        int[] starts = list.stream().mapToInt(grid::nearestWater).toArray();
        // Each unordered pair is routed once, with lanes running from the earlier harbour to the
        // later one, so n harbours cost up to n(n-1)/2 searches.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                List<class_243> points = starts[i] < 0 || starts[j] < 0 ? null : grid.route(starts[i], starts[j]);
                if (points == null) {
                    continue;
                }
                // Length is measured along the kept points, not every walked cell. Two harbours
                // snapped to the same cell give a one-point lane of length 0.
                double length = 0.0D;
                for (int k = 1; k < points.size(); k++) {
                    length += points.get(k).method_1022(points.get(k - 1));
                }
                lanes.add(new VoyageLane(list.get(i).id(), list.get(j).id(), points, length));
            }
        }
        return new VoyageNetwork(nodes, lanes);
    }

    /**
     * Floor division keeps negative coordinates in the right pixel: world -1 gives -1 + 1500 =
     * 1499, world 0 to 31 give 1500, and world 64 gives 1502.
     */
    private static int toPixel(int worldCoordinate) {
        return Math.floorDiv(worldCoordinate, BLOCKS_PER_PIXEL) + ORIGIN_PIXEL;
    }

    /**
     * Water mask of the bounded image region, sampled every step pixels, plus per-cell A* scratch
     * arrays that are reused across searches.
     */
    private static final class Grid {
        private final int originX;
        private final int originZ;
        private final int step;
        private final int width;
        private final int height;
        private final boolean[] water;
        private final float[] cost;
        private final int[] parent;
        private final int[] seen;
        private final int[] closed;
        /**
         * Search stamp: a cell whose seen or closed value equals the current search number has a
         * cost or closed state from this search, so the arrays are never cleared between routes.
         */
        private int search;

        private Grid(BufferedImage image, Set<Integer> waterColors, int minX, int minZ, int maxX, int maxZ) {
            this.originX = minX;
            this.originZ = minZ;
            // Step is the smallest integer with area / step² ≤ MAX_CELLS. A 2000 by 1500 pixel box
            // gives sqrt(5) ≈ 2.24, so step 3 and a 667 by 500 grid of 333,500 cells.
            this.step = Math.max(1, (int) Math.ceil(Math.sqrt((maxX - minX + 1.0D) * (maxZ - minZ + 1.0D) / MAX_CELLS)));
            this.width = (maxX - minX) / this.step + 1;
            this.height = (maxZ - minZ) / this.step + 1;
            int cells = this.width * this.height;
            this.water = new boolean[cells];
            for (int z = 0; z < this.height; z++) {
                for (int x = 0; x < this.width; x++) {
                    // Each cell takes the colour of its top-left pixel. The alpha byte is masked
                    // off, so waterColors must hold plain 0xRRGGBB values.
                    this.water[z * this.width + x] = waterColors.contains(image.getRGB(minX + x * this.step, minZ + z * this.step) & 0xFFFFFF);
                }
            }
            this.cost = new float[cells];
            this.parent = new int[cells];
            this.seen = new int[cells];
            this.closed = new int[cells];
        }

        /** The closest water cell within the harbour radius, or -1. */
        private int nearestWater(VoyageHarbourNode node) {
            int cellX = Math.floorDiv(toPixel(node.worldX()) - this.originX, this.step);
            int cellZ = Math.floorDiv(toPixel(node.worldZ()) - this.originZ, this.step);
            // The pixel radius becomes cells, rounded up by one: at step 3 it is 8 / 3 + 1 = 3
            // cells.
            int radius = HARBOUR_WATER_RADIUS_PIXELS / this.step + 1;
            int best = -1;
            int bestDistance = Integer.MAX_VALUE;
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int x = cellX + dx;
                    int z = cellZ + dz;
                    // Uses squared cell distance with a strict comparison, so on a tie the first
                    // cell in row order from the top-left of the square wins. Cells off the grid
                    // are skipped.
                    if (x >= 0 && z >= 0 && x < this.width && z < this.height && this.water[z * this.width + x] && dx * dx + dz * dz < bestDistance) {
                        bestDistance = dx * dx + dz * dz;
                        best = z * this.width + x;
                    }
                }
            }
            return best;
        }

        /** Octile A* over water cells; diagonals may not cut past land corners. */
        private List<class_243> route(int start, int goal) {
            // A new stamp invalidates every cell's state from earlier searches.
            this.search++;
            PriorityQueue<Long> open = new PriorityQueue<>();
            this.cost[start] = 0.0F;
            this.parent[start] = -1;
            this.seen[start] = this.search;
            open.add(entry(this.estimate(start, goal), start));
            while (!open.isEmpty()) {
                // The low 32 bits of an entry hold the cell index. A cell can be queued several
                // times with falling costs, and the older copies, found already closed, are
                // dropped here.
                int index = (int) (long) open.poll();
                if (this.closed[index] == this.search) {
                    continue;
                }
                this.closed[index] = this.search;
                // The octile estimate never overestimates, so the goal's first removal carries its
                // cheapest cost.
                if (index == goal) {
                    return this.points(goal);
                }
                int x = index % this.width;
                int z = index / this.width;
                for (int dz = -1; dz <= 1; dz++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int nz = z + dz;
                        if ((dx == 0 && dz == 0) || nx < 0 || nz < 0 || nx >= this.width || nz >= this.height) {
                            continue;
                        }
                        int next = nz * this.width + nx;
                        // Land, closed cells and diagonal steps whose two side cells are not both
                        // water are refused, so a path never slips between two land cells that
                        // touch at a corner.
                        if (!this.water[next] || this.closed[next] == this.search
                                || (dx != 0 && dz != 0 && (!this.water[z * this.width + nx] || !this.water[nz * this.width + x]))) {
                            continue;
                        }
                        // Costs are counted in cells, not pixels or blocks.
                        float nextCost = this.cost[index] + (dx != 0 && dz != 0 ? 1.4142135F : 1.0F);
                        if (this.seen[next] != this.search || nextCost < this.cost[next]) {
                            this.seen[next] = this.search;
                            this.cost[next] = nextCost;
                            this.parent[next] = index;
                            open.add(entry(nextCost + this.estimate(next, goal), next));
                        }
                    }
                }
            }
            return null;
        }

        private float estimate(int from, int to) {
            int dx = Math.abs(from % this.width - to % this.width);
            int dz = Math.abs(from / this.width - to / this.width);
            // Octile distance: dx 5 and dz 2 give 5 + 0.414 × 2 ≈ 5.83, which is the cost of 3
            // straight steps and 2 diagonal ones.
            return Math.max(dx, dz) + 0.41421357F * Math.min(dx, dz);
        }

        /** Non-negative floats order like their bits, so the queue orders by estimate. */
        private static long entry(float priority, int index) {
            // Puts the priority in the high word and the index in the low word, so equal
            // priorities fall back to the lower index. The index is never negative, so widening it
            // sets no high bits.
            return ((long) Float.floatToIntBits(priority) << 32) | index;
        }

        /** Every few cells of the path plus both ends, as world points at sea level. */
        private List<class_243> points(int goal) {
            List<Integer> cells = new ArrayList<>();
            // Walks the parents from the goal back to the start, whose parent is -1, inserting at
            // the front so the cells run from start to goal.
            for (int index = goal; index >= 0; index = this.parent[index]) {
                cells.addFirst(index);
            }
            List<class_243> points = new ArrayList<>();
            for (int i = 0; i < cells.size(); i++) {
                // A path of ten cells keeps indices 0, 4, 8 and 9.
                if (i % POINT_SPACING_CELLS == 0 || i == cells.size() - 1) {
                    int pixelX = this.originX + cells.get(i) % this.width * this.step;
                    int pixelZ = this.originZ + cells.get(i) / this.width * this.step;
                    // Inverse of toPixel, aimed at the middle of the pixel's block span: pixel
                    // 1502 gives 2 × 32 + 16 = 80.
                    points.add(new class_243(
                            (pixelX - ORIGIN_PIXEL) * BLOCKS_PER_PIXEL + BLOCKS_PER_PIXEL / 2.0D,
                            SEA_LEVEL,
                            (pixelZ - ORIGIN_PIXEL) * BLOCKS_PER_PIXEL + BLOCKS_PER_PIXEL / 2.0D));
                }
            }
            return List.copyOf(points);
        }
    }
}
