package trep.got.world.event.context;

/**
 * Distances to the nearest road and harbour, in blocks (Integer.MAX_VALUE when none is known).
 */
public record WorldEventRouteContext(
    boolean onRoad,
    int roadDistanceBlocks,
    boolean nearHarbour,
    String nearestHarbourId,
    int harbourDistanceBlocks,
    boolean seaRouteNode
) {
}
