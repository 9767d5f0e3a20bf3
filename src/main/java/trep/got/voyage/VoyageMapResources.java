package trep.got.voyage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The world map image (one pixel per 32 blocks, pixel 1500 at world 0) and the RGB colours that
 * mark water on it; the image is read once and shared.
 */
public final class VoyageMapResources {
    private static final String WORLD_MAP_PATH = "assets/agob/map.png";
    /**
     * Exact RGB match, so other shades of blue count as land.
     */
    private static final Set<Integer> WATER_COLORS = Set.of(0x1E4B8C);

    private static BufferedImage worldMapImage;

    private VoyageMapResources() {
    }

    /**
     * Synchronized so that concurrent first calls load the image once and all see the same
     * instance.
     */
    public static synchronized BufferedImage worldMapImage() {
        if (worldMapImage == null) {
            try (InputStream stream = VoyageMapResources.class.getClassLoader().getResourceAsStream(WORLD_MAP_PATH)) {
                if (stream == null) {
                    // A missing file throws on every call, since nothing is cached.
                    throw new IllegalStateException("Missing world map resource " + WORLD_MAP_PATH);
                }
                worldMapImage = ImageIO.read(stream);
            } catch (IOException exception) {
                throw new IllegalStateException("Failed to load world map resource " + WORLD_MAP_PATH, exception);
            }
        }
        return worldMapImage;
    }

    /** Colours are compared without alpha. */
    public static Set<Integer> waterMapColors() {
        return WATER_COLORS;
    }
}
