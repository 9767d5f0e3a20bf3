package trep.got.world.event.context;

/**
 * Kind of castle claim the player stands in; NONE outside every claim.
 */
public enum WorldEventClaimType {
    /**
     * Paired with insideClaim false in WorldEventClaimContext.NONE.
     */
    NONE,
    SETTLEMENT,
    LORDSHIP,
    CAPITAL,
    PLAYER_SETTLEMENT
}
