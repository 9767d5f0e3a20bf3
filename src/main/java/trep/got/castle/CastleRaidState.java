package trep.got.castle;

/** Raid state of a castle; saved by enum name. */
public enum CastleRaidState {
    /**
     * Saves hold the enum name, so renaming a constant makes old saves read back null.
     */
    PEACE;

    /** Reads the name() that CastleInstance saves; unknown names give null. */
    public static CastleRaidState byId(String id) {
        for (CastleRaidState state : values()) {
            if (state.name().equals(id)) {
                return state;
            }
        }
        return null;
    }
}
