package trep.got.castle;

/** Extra roles a castle can have; the id is what saves and payloads carry. */
public enum CastleSubtype {
    HARBOUR("harbour");

    /**
     * Saves and payloads carry this id, so changing it makes load drop the subtype from existing
     * castles.
     */
    private final String id;

    CastleSubtype(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /** Unknown ids give null, so a load can drop subtypes that no longer exist. */
    public static CastleSubtype byId(String id) {
        for (CastleSubtype subtype : values()) {
            if (subtype.id.equals(id)) {
                return subtype;
            }
        }
        return null;
    }
}
