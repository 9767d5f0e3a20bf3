package trep.got.world.event.context;

/**
 * The castle claim at the player's position, or NONE.
 */
public record WorldEventClaimContext(
    boolean insideClaim,
    String castleId,
    String castleName,
    WorldEventClaimType claimType,
    boolean harbourCastle
) {
    /**
     * NONE holds empty strings and WorldEventClaimType.NONE rather than nulls, so callers can read
     * every field without a null check.
     */
    public static final WorldEventClaimContext NONE = new WorldEventClaimContext(false, "", "", WorldEventClaimType.NONE, false);
}
