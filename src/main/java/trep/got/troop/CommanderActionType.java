/*
 * Lists the commander actions, each with a lookup id and a display name, and resolves id strings
 * back to constants.
 */
package trep.got.troop;

public enum CommanderActionType {
    CHARGE("charge", "Charge"),
    MOVE("move", "Move"),
    FORMATION("formation", "Formation"),
    RECALL("recall", "Recall");

    private final String id;
    private final String displayName;

    CommanderActionType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return this.id;
    }

    public String displayName() {
        return this.displayName;
    }

    /**
     * Compares ids exactly and case-sensitively. An unknown or null id falls back to MOVE instead
     * of failing.
     */
    public static CommanderActionType byId(String id) {
        for (CommanderActionType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return MOVE;
    }
}
