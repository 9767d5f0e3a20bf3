package trep.got.world.event.context;

import java.util.UUID;

/**
 * Everything a world event needs to know about one player at one tick.
 */
public record WorldEventPlayerSnapshot(
    UUID playerUuid,
    String playerName,
    long worldTick,
    String biomeId,
    WorldEventMapContext map,
    WorldEventClaimContext claim,
    WorldEventRouteContext route,
    WorldEventTravelContext travel,
    WorldEventVitalsContext vitals,
    WorldEventProgressContext progress
) {
}
