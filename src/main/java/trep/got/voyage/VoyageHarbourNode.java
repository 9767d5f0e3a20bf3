package trep.got.voyage;

import net.minecraft.class_2338;

/**
 * A harbour castle as a node of the sea-lane network, placed at its travel point.
 */
public record VoyageHarbourNode(String id, String name, int worldX, int worldZ) {
    /**
     * Harbours lie at the map's sea level (63).
     */
    public class_2338 worldPos() {
        // Y is fixed; only worldX and worldZ differ between harbours.
        return new class_2338(worldX, 63, worldZ);
    }
}
