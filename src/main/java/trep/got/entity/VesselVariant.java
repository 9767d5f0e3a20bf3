package trep.got.entity;

/**
 * The three vessel sizes; a ship's variant follows from its entity type.
 */
public enum VesselVariant {
    /**
     * Each id names the model file ID.bbmodel that ShipModelData loads, so renaming one needs the
     * asset renamed too.
     */
    SHIP("ship"),
    GALLEY("galley"),
    LONGSHIP("longship");

    private final String id;

    VesselVariant(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }
}
