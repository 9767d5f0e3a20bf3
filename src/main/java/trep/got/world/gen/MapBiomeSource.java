/*
 * Maps positions to biomes by reading a palette image in which each pixel's 24-bit colour picks a
 * biome from the configured entries, and then refines most base biomes into variants using
 * sine-based noise fields and how much of the surrounding image has the same base biome.
 * method_38109 turns quart coordinates into a pixel using the scale and offsets, getBaseBiome
 * reads the colour, and pickVariant chooses a variant by path name through variantOrBase. Decoded
 * images are shared across all instances through a static cache keyed by id, and a separate road
 * image keeps road pixels on their base biome. findBiomeCenter and findSpawnCandidates scan the
 * same image in the other direction, turning pixels back into positions.
 */
package trep.got.world.gen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6910;
import net.minecraft.class_6916;

import trep.got.GotMod;

public class MapBiomeSource extends class_1966 {
    /**
     * The map id, default_biome and entries are required; horizontal_scale falls back to 8 and
     * both pixel offsets to 1500 when absent.
     */
    public static final MapCodec<MapBiomeSource> CODEC =
            RecordCodecBuilder.mapCodec((instance) -> instance.group(
                            class_2960.field_25139.fieldOf("map").forGetter(MapBiomeSource::mapId),
                            class_1959.field_24677.fieldOf("default_biome").forGetter(MapBiomeSource::defaultBiome),
                            MapBiomeEntry.CODEC.listOf().fieldOf("entries").forGetter(MapBiomeSource::entries),
                            Codec.INT.optionalFieldOf("horizontal_scale", 8).forGetter(MapBiomeSource::horizontalScale),
                            Codec.INT.optionalFieldOf("pixel_offset_x", 1500).forGetter(MapBiomeSource::pixelOffsetX),
                            Codec.INT.optionalFieldOf("pixel_offset_z", 1500).forGetter(MapBiomeSource::pixelOffsetZ)
                    )
                    .apply(instance, MapBiomeSource::new));

    /**
     * Shared by every instance and keyed only by id, so two sources naming the same map decode it
     * once; if loadImage throws, computeIfAbsent stores nothing and the next lookup tries again.
     */
    private static final Map<class_2960, BufferedImage> IMAGE_CACHE = new ConcurrentHashMap<>();
    /**
     * Passed to method_38109 by findSpawnCandidates, which has no real sampler of its own.
     */
    private static final class_6544.class_6552 ZERO_SAMPLER = MultiNoiseSamplerHolder.INSTANCE;
    /**
     * Read through the same cache as the main map and addressed with this instance's scale and
     * offsets, so it must line up pixel for pixel with the main image.
     */
    private static final class_2960 ROAD_MAP_ID = class_2960.method_60655("agob", "map_road.png");
    private static final int ROAD_COLOR = 13154156;
    private final class_2960 mapId;
    private final class_6880<class_1959> defaultBiome;
    private final List<MapBiomeEntry> entries;
    /**
     * Keyed by the value of toRgb24, which getBaseBiome matches by masking each pixel down to its
     * low 24 bits.
     */
    private final Map<Integer, class_6880<class_1959>> biomeByColor;
    /**
     * Keyed by the path part of each biome key's id, without the namespace, so biomes sharing a
     * path collide; holders without a key are left out.
     */
    private final Map<String, class_6880<class_1959>> biomeByPath;
    private final int horizontalScale;
    private final int pixelOffsetX;
    private final int pixelOffsetZ;

    public MapBiomeSource(class_2960 mapId, class_6880<class_1959> defaultBiome, List<MapBiomeEntry> entries, int horizontalScale, int pixelOffsetX, int pixelOffsetZ) {
        this.mapId = mapId;
        this.defaultBiome = defaultBiome;
        this.horizontalScale = horizontalScale;
        this.pixelOffsetX = pixelOffsetX;
        this.pixelOffsetZ = pixelOffsetZ;
        this.entries = List.copyOf(entries);
        this.biomeByColor = new LinkedHashMap<>();
        this.biomeByPath = new LinkedHashMap<>();

        for (MapBiomeEntry entry : entries) {
            // putIfAbsent lets the first entry win when two entries share a colour, while the path
            // map below uses put, so the last entry with a given path wins there.
            this.biomeByColor.putIfAbsent(entry.color().toRgb24(), entry.biome());
            entry.biome().method_40230().ifPresent((key) -> this.biomeByPath.put(key.method_29177().method_12832(), entry.biome()));
        }

        // Done after the loop so the default biome replaces any entry holding the same path.
        this.defaultBiome.method_40230().ifPresent((key) -> this.biomeByPath.put(key.method_29177().method_12832(), this.defaultBiome));
    }

    public class_2960 mapId() {
        return this.mapId;
    }

    public class_6880<class_1959> defaultBiome() {
        return this.defaultBiome;
    }

    public List<MapBiomeEntry> entries() {
        return this.entries;
    }

    public int horizontalScale() {
        return this.horizontalScale;
    }

    public int pixelOffsetX() {
        return this.pixelOffsetX;
    }

    public int pixelOffsetZ() {
        return this.pixelOffsetZ;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        // The default biome comes first and distinct() drops it again if an entry repeats it.
        return Stream.concat(Stream.of(this.defaultBiome), this.entries.stream().map(MapBiomeEntry::biome)).distinct();
    }

    @Override
    protected MapCodec<? extends class_1966> method_28442() {
        return CODEC;
    }

    /**
     * Every position off the image, transparent, of an unknown colour or mapped to the default
     * biome resolves to the default biome without going through the variant rules.
     */
    @Override
    public class_6880<class_1959> method_38109(int quartX, int quartY, int quartZ, class_6544.class_6552 sampler) {
        BufferedImage image = IMAGE_CACHE.computeIfAbsent(this.mapId, MapBiomeSource::loadImage);
        // floorDiv rounds toward negative infinity, so with scale 8 and offset 1500, quartX -9
        // gives -2 + 1500 = 1498 and not 1499.
        int imageX = Math.floorDiv(quartX, this.horizontalScale) + this.pixelOffsetX;
        int imageY = Math.floorDiv(quartZ, this.horizontalScale) + this.pixelOffsetZ;

        if (imageX < 0 || imageY < 0 || imageX >= image.getWidth() || imageY >= image.getHeight()) {
            return this.defaultBiome;
        }

        class_6880<class_1959> baseBiome = this.getBaseBiome(image, imageX, imageY);
        // Compared by reference, which works because getBaseBiome hands back the defaultBiome
        // field itself for any fallback.
        if (baseBiome == this.defaultBiome) {
            return this.defaultBiome;
        }

        return this.pickVariant(baseBiome, quartX, quartZ, imageX, imageY, image);
    }

    private class_6880<class_1959> getBaseBiome(BufferedImage image, int imageX, int imageY) {
        int argb = image.getRGB(imageX, imageY);
        // Unsigned shift so the alpha byte reads as 0 to 255; only a fully transparent pixel
        // counts as empty.
        int alpha = argb >>> 24;
        if (alpha == 0) {
            return this.defaultBiome;
        }

        return this.biomeByColor.getOrDefault(argb & 0x00FFFFFF, this.defaultBiome);
    }

    /**
     * Rules are checked in order within each region and the first match wins; variantOrBase
     * returns the base biome when the variant path is not registered, so a missing variant never
     * fails.
     */
    private class_6880<class_1959> pickVariant(class_6880<class_1959> baseBiome, int quartX, int quartZ, int imageX, int imageY, BufferedImage image) {
        String basePath = baseBiome.method_40230().map((key) -> key.method_29177().method_12832()).orElse("");
        // A base biome with no key yields an empty path and is never varied, as are the three
        // named regions.
        if (basePath.isEmpty() || basePath.equals("sea") || basePath.equals("the_wall") || basePath.equals("the_gift")) {
            return baseBiome;
        }
        // Road pixels keep the base biome so roads are not broken up by variants.
        if (this.isRoadPixel(quartX, quartZ)) {
            return baseBiome;
        }

        // Each field uses its own coordinate shift, scale and seed, so the fields vary
        // independently; each value lies between 0 and 1.
        double hills = normalizedNoise(quartX, quartZ, 220.0, 12638);
        double forest = normalizedNoise(quartX + 541, quartZ - 213, 180.0, 15760983);
        double canyon = normalizedNoise(quartX - 317, quartZ + 611, 140.0, 42261);
        double mesa = normalizedNoise(quartX + 91, quartZ + 91, 260.0, 5761438);
        double stone = normalizedNoise(quartX - 701, quartZ + 433, 96.0, 12690810);
        double lowland = normalizedNoise(quartX + 287, quartZ - 517, 150.0, 7253825);
        // Fraction of the 49 nearby pixels with the same base path, so it falls toward 0 near
        // region borders and reaches 1 deep inside a region.
        double interior = sameBiomeRatio(image, imageX, imageY, basePath, 10);

        if (basePath.equals("the_north")) {
            if (interior > 0.87 && forest > 0.68 && stone > 0.59) {
                return this.variantOrBase("the_north_wolfswood", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_north_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_north_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_vale")) {
            // Checked first, so any vale pixel near a border becomes foothill whatever the noise;
            // at interior 0.85 the noise values are never consulted.
            if (interior < 0.90) {
                return this.variantOrBase("the_vale_foothill", baseBiome);
            }
            if (interior > 0.94 && valleyMask(quartX, quartZ) > 0.67) {
                return this.variantOrBase("the_vale_valley", baseBiome);
            }
            if (interior > 0.88 && valleyMask(quartX - 41, quartZ + 23) > 0.58 && lowland > 0.63) {
                return this.variantOrBase("the_vale_meadow", baseBiome);
            }
            if (hills > 0.61 && stone > 0.48) {
                return this.variantOrBase("the_vale_hills", baseBiome);
            }
            if (forest > 0.58) {
                return this.variantOrBase("the_vale_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_riverlands")) {
            if (interior > 0.84 && valleyMask(quartX + 63, quartZ - 91) > 0.56 && lowland > 0.60) {
                return this.variantOrBase("the_riverlands_marsh", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_riverlands_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_riverlands_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_westerlands")) {
            if (interior > 0.84 && lowland > 0.64 && hills < 0.55) {
                return this.variantOrBase("the_westerlands_goldgrass", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_westerlands_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_westerlands_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("iron_islands")) {
            if (interior > 0.81 && lowland > 0.61 && hills > 0.46 && forest < 0.52) {
                return this.variantOrBase("iron_islands_moor", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("iron_islands_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("iron_islands_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_reach")) {
            if (interior > 0.86 && lowland > 0.63 && stone > 0.52) {
                return this.variantOrBase("the_reach_orchard", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_reach_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_reach_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_stormlands")) {
            if (interior > 0.84 && forest > 0.66 && lowland > 0.46) {
                return this.variantOrBase("the_stormlands_rainwood", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_stormlands_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_stormlands_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("the_crownlands")) {
            if (interior > 0.84 && forest > 0.62 && stone > 0.50) {
                return this.variantOrBase("the_crownlands_kingswood", baseBiome);
            }
            if (hills > 0.58 && stone > 0.46) {
                return this.variantOrBase("the_crownlands_hills", baseBiome);
            }
            if (forest > 0.57 && interior > 0.72) {
                return this.variantOrBase("the_crownlands_forest", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("dothraki_sea")) {
            if (interior > 0.86 && mesa > 0.57) {
                return this.variantOrBase("dothraki_sea_steppe", baseBiome);
            }
            return baseBiome;
        }

        if (basePath.equals("dorne")) {
            if (interior > 0.82 && lowland > 0.58 && canyon < 0.69 && hills < 0.55) {
                return this.variantOrBase("dorne_scrubland", baseBiome);
            }
            if (hills > 0.54) {
                return this.variantOrBase("dorne_hills", baseBiome);
            }
            return baseBiome;
        }

        // The generic fallback for paths with no branch of their own, so any region not named
        // above can still take _hills or _forest variants when such biomes are registered.
        if (this.isDesertBase(basePath)) {
            if (interior > 0.88 && canyon > 0.76 && stone > 0.52) {
                return this.variantOrBase(basePath + "_oasis", baseBiome);
            }
            if (hills > 0.54) {
                return this.variantOrBase(basePath + "_hills", baseBiome);
            }
            return baseBiome;
        }

        if (hills > 0.58 && stone > 0.46) {
            return this.variantOrBase(basePath + "_hills", baseBiome);
        }

        if (forest > 0.57 && interior > 0.72) {
            return this.variantOrBase(basePath + "_forest", baseBiome);
        }

        return baseBiome;
    }

    /**
     * Looks up by path alone, so a variant is picked only when a configured entry or the default
     * biome registered that exact path.
     */
    private class_6880<class_1959> variantOrBase(String variantPath, class_6880<class_1959> fallback) {
        return this.biomeByPath.getOrDefault(variantPath, fallback);
    }

    private boolean isDesertBase(String path) {
        return path.equals("dorne") || path.equals("slavers_bay") || path.equals("step_stones");
    }

    /**
     * Sample points off the image are skipped and not counted, so near the image edge the ratio
     * uses fewer samples; returns 0.0 if every sample falls outside.
     */
    private double sameBiomeRatio(BufferedImage image, int imageX, int imageY, String basePath, int radius) {
        int same = 0;
        int total = 0;

        // The step is max(2, radius / 3): for radius 10 it is 3, giving offsets -10, -7, -4, -1,
        // 2, 5, 8, so 7 by 7 = 49 samples; for radius 18 it is 6, giving -18 to 18, again 49.
        for (int dx = -radius; dx <= radius; dx += Math.max(2, radius / 3)) {
            for (int dy = -radius; dy <= radius; dy += Math.max(2, radius / 3)) {
                int sampleX = imageX + dx;
                int sampleY = imageY + dy;
                if (sampleX < 0 || sampleY < 0 || sampleX >= image.getWidth() || sampleY >= image.getHeight()) {
                    continue;
                }

                total++;
                class_6880<class_1959> sampled = this.getBaseBiome(image, sampleX, sampleY);
                String sampledPath = sampled.method_40230().map((key) -> key.method_29177().method_12832()).orElse("");
                if (sampledPath.equals(basePath)) {
                    same++;
                }
            }
        }

        return total == 0 ? 0.0 : (double) same / (double) total;
    }

    /**
     * Weights of 0.7 and 0.3 sum to 1, so the mix of two fields that each lie between 0 and 1 also
     * stays between 0 and 1.
     */
    private double valleyMask(int quartX, int quartZ) {
        double broad = normalizedNoise(quartX + 177, quartZ - 301, 340.0, 659943);
        double detail = normalizedNoise(quartX - 611, quartZ + 87, 120.0, 721998);
        return broad * 0.7 + detail * 0.3;
    }

    /**
     * (n + 1) * 0.5 maps a sine result from -1..1 onto 0..1, and the clamp keeps the result inside
     * that range.
     */
    private static double normalizedNoise(int x, int z, double scale, int seed) {
        double n = Math.sin((x + seed) / scale) + Math.cos((z - seed) / scale * 1.113);
        n = Math.sin(n * 2.173 + (x - z) / (scale * 0.7));
        return Math.max(0.0, Math.min(1.0, (n + 1.0) * 0.5));
    }

    /**
     * The id's two parts become a classpath path under assets, and the image is read from this
     * class's loader.
     */
    private static BufferedImage loadImage(class_2960 id) {
        String resourcePath = "assets/" + id.method_12836() + "/" + id.method_12832();

        try (InputStream stream = MapBiomeSource.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new IllegalStateException("Missing map resource " + resourcePath);
            }

            return ImageIO.read(stream);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load map resource " + resourcePath, e);
        } catch (RuntimeException e) {
            GotMod.LOGGER.error("Unable to initialize map biome source from {}", resourcePath, e);
            throw e;
        }
    }

    /**
     * Off-image and transparent road pixels count as not road, so variants stay allowed there.
     */
    private boolean isRoadPixel(int quartX, int quartZ) {
        BufferedImage image = IMAGE_CACHE.computeIfAbsent(ROAD_MAP_ID, MapBiomeSource::loadImage);
        int imageX = Math.floorDiv(quartX, this.horizontalScale) + this.pixelOffsetX;
        int imageY = Math.floorDiv(quartZ, this.horizontalScale) + this.pixelOffsetZ;

        if (imageX < 0 || imageY < 0 || imageX >= image.getWidth() || imageY >= image.getHeight()) {
            return false;
        }

        int argb = image.getRGB(imageX, imageY);
        int alpha = argb >>> 24;
        if (alpha == 0) {
            return false;
        }

        return (argb & 0x00FFFFFF) == ROAD_COLOR;
    }

    /**
     * Averages the pixel coordinates of every pixel whose base biome has this path; variant biomes
     * are never seen here, only base ones, and an absent path gives an empty result.
     */
    public Optional<class_2338> findBiomeCenter(String biomePath) {
        BufferedImage image = IMAGE_CACHE.computeIfAbsent(this.mapId, MapBiomeSource::loadImage);
        long sumX = 0;
        long sumY = 0;
        int count = 0;

        for (int imageX = 0; imageX < image.getWidth(); imageX++) {
            for (int imageY = 0; imageY < image.getHeight(); imageY++) {
                class_6880<class_1959> baseBiome = this.getBaseBiome(image, imageX, imageY);
                String path = baseBiome.method_40230().map((key) -> key.method_29177().method_12832()).orElse("");
                if (path.equals(biomePath)) {
                    sumX += imageX;
                    sumY += imageY;
                    count++;
                }
            }
        }

        if (count == 0) {
            return Optional.empty();
        }

        // Float division before rounding; with very large sums float precision can move the centre
        // by a pixel.
        int centerImageX = Math.round((float) sumX / (float) count);
        int centerImageY = Math.round((float) sumY / (float) count);
        // Reverses the mapping in method_38109: with offset 1500 and scale 8, centre pixel 1510
        // gives quart 80 and then 320 after the multiply by 4 below, with y fixed at 0.
        int quartX = (centerImageX - this.pixelOffsetX) * this.horizontalScale;
        int quartZ = (centerImageY - this.pixelOffsetZ) * this.horizontalScale;

        return Optional.of(new class_2338(quartX * 4, 0, quartZ * 4));
    }

    /**
     * Returns up to maxResults positions ordered by how deep they lie inside their base region; a
     * maxResults of zero or less always yields an empty list.
     */
    public List<class_2338> findSpawnCandidates(List<String> biomePaths, int maxResults) {
        BufferedImage image = IMAGE_CACHE.computeIfAbsent(this.mapId, MapBiomeSource::loadImage);
        Set<String> targetPaths = new HashSet<>(biomePaths);
        Set<String> targetBasePaths = new HashSet<>();
        for (String path : biomePaths) {
            // Variant names are reduced to their base path so the coarse pixel filter below can
            // reject other regions before the costlier variant check.
            targetBasePaths.add(toBaseBiomePath(path));
        }
        List<Candidate> candidates = new ArrayList<>();

        // Steps 4 pixels at a time on both axes, scanning one pixel in 16.
        for (int imageX = 0; imageX < image.getWidth(); imageX += 4) {
            for (int imageY = 0; imageY < image.getHeight(); imageY += 4) {
                class_6880<class_1959> baseBiome = this.getBaseBiome(image, imageX, imageY);
                String basePath = baseBiome.method_40230().map((key) -> key.method_29177().method_12832()).orElse("");
                if (!targetBasePaths.contains(basePath)) {
                    continue;
                }

                // Adding half the scale moves the point from the pixel's corner to its middle in
                // quart units: with scale 8, pixel 1500 gives quart 4.
                int quartX = (imageX - this.pixelOffsetX) * this.horizontalScale + (this.horizontalScale / 2);
                int quartZ = (imageY - this.pixelOffsetZ) * this.horizontalScale + (this.horizontalScale / 2);
                // Runs the full lookup, road and noise rules included, so the candidate's actual
                // biome can be checked against the request.
                class_6880<class_1959> resolved = this.method_38109(quartX, 0, quartZ, ZERO_SAMPLER);
                String resolvedPath = resolved.method_40230().map((key) -> key.method_29177().method_12832()).orElse("");
                // Accepts either an exact requested path or the plain base path, so a candidate
                // can still match on its unvaried base biome.
                if (!targetPaths.contains(resolvedPath) && !targetBasePaths.contains(resolvedPath)) {
                    continue;
                }

                // Radius 18 scores over a wider area than the 10 used for variants, favouring
                // positions far from region borders.
                double score = sameBiomeRatio(image, imageX, imageY, basePath, 18);
                insertCandidate(candidates, new Candidate(quartX * 4, quartZ * 4, score), maxResults);
            }
        }

        return candidates.stream()
                .map((candidate) -> new class_2338(candidate.worldX(), 0, candidate.worldZ()))
                .toList();
    }

    /**
     * Keeps the list sorted by descending score; with equal scores the new candidate goes after
     * the existing ones, so earlier scan positions win ties.
     */
    private static void insertCandidate(List<Candidate> candidates, Candidate candidate, int maxResults) {
        int insertAt = 0;
        while (insertAt < candidates.size() && candidates.get(insertAt).score() >= candidate.score()) {
            insertAt++;
        }
        candidates.add(insertAt, candidate);
        // At most one element is ever over the limit, so removing the last, lowest-scored one
        // keeps the size at maxResults.
        if (candidates.size() > maxResults) {
            candidates.remove(candidates.size() - 1);
        }
    }

    /**
     * Strips only the first suffix in array order that matches, so "the_north_hills" becomes
     * "the_north" and a path with no listed suffix is returned unchanged.
     */
    private static String toBaseBiomePath(String path) {
        String[] suffixes = new String[] {"_forest", "_hills", "_foothill", "_valley", "_oasis", "_steppe",
                "_wolfswood", "_meadow", "_marsh", "_goldgrass", "_moor", "_orchard", "_rainwood", "_kingswood", "_scrubland"};
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                return path.substring(0, path.length() - suffix.length());
            }
        }
        return path;
    }

    private record Candidate(int worldX, int worldZ, double score) {
    }

    /**
     * Every one of the six function arguments is the constant built from 0.0, and the trailing
     * list is empty.
     */
    private static final class MultiNoiseSamplerHolder {
        private static final class_6910 ZERO = class_6916.method_40480(0.0);
        private static final class_6544.class_6552 INSTANCE = new class_6544.class_6552(
                ZERO,
                ZERO,
                ZERO,
                ZERO,
                ZERO,
                ZERO,
                List.of()
        );
    }
}
