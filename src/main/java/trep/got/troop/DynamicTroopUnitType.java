package trep.got.troop;

/** Fighting role of a troop, named by "unit_type" in the troop files. */
public enum DynamicTroopUnitType {
    MELEE("melee"),
    ARCHER("archer"),
    CAVALRY("cavalry");

    private final String id;

    DynamicTroopUnitType(String id) {
        this.id = id;
    }

    /** Unknown ids give null, so the loader can reject the troop. */
    public static DynamicTroopUnitType byId(String id) {
        // Matching is exact and case-sensitive; a null id never matches.
        for (DynamicTroopUnitType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
