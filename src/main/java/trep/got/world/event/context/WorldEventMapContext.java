package trep.got.world.event.context;

/**
 * The player's world, block position and the matching pixel of the 3000x3000 world map.
 */
public record WorldEventMapContext(
    String worldId,
    int blockX,
    int blockY,
    int blockZ,
    int mapPixelX,
    int mapPixelZ,
    boolean insideKnownMap
) {
}
