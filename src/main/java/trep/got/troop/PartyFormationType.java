package trep.got.troop;

/** Formation of a player's deployed troops; next() cycles LINE, BOX, LOOSE. */
public enum PartyFormationType {
    /**
     * These ids are what byId reads back; renaming one makes stored values fall back to LINE.
     */
    LINE("line", "Line"),
    BOX("box", "Box"),
    LOOSE("loose", "Loose");

    private final String id;
    private final String displayName;

    PartyFormationType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    public PartyFormationType next() {
        // Wraps with a modulo, so LOOSE goes back to LINE; a new constant joins the cycle at its
        // declared position.
        return values()[(this.ordinal() + 1) % values().length];
    }

    /** Unknown or null ids fall back to LINE, so callers never get null. */
    public static PartyFormationType byId(String id) {
        for (PartyFormationType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return LINE;
    }
}
