package trep.got.castle;

/** The ways a castle can be invaded; the id is what the invasion request and saves carry. */
public enum CastleInvasionMode {
    CRUSADE("crusade"),
    RAID("raid"),
    CHALLENGE("challenge"),
    CONQUER("conquer");

    /**
     * Requests and saves carry this id, so changing it stops existing values from resolving
     * through byId.
     */
    private final String id;

    CastleInvasionMode(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /** Unknown ids give null. */
    public static CastleInvasionMode byId(String id) {
        for (CastleInvasionMode mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }
}
