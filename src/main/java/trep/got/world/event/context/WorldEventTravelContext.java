package trep.got.world.event.context;

/**
 * How the player travels: "on_foot", "mounted", "vessel" or "voyage_vessel", with the mount's
 * entity type name or the vessel variant id.
 */
public record WorldEventTravelContext(
    String mode,
    boolean mounted,
    String mountTypeName,
    boolean onVessel,
    String vesselVariantId
) {
}
