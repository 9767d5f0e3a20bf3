package trep.got.world.event.context;

/**
 * The player's health and hunger.
 */
public record WorldEventVitalsContext(
    float health,
    float maxHealth,
    int foodLevel,
    float saturation
) {
}
