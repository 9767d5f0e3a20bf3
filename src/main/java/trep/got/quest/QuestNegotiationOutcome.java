package trep.got.quest;

/**
 * Result of negotiating a quest offer; stored per offer key and sent to the client by id.
 */
public enum QuestNegotiationOutcome {
    SUCCESS("success"),
    FAILURE("failure");

    private final String id;

    QuestNegotiationOutcome(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns null for an unknown id; the client drops such entries.
     */
    public static QuestNegotiationOutcome byId(String id) {
        for (QuestNegotiationOutcome outcome : values()) {
            // Matches the lower-case id, not the constant name; a null id matches nothing.
            if (outcome.id.equals(id)) {
                return outcome;
            }
        }
        return null;
    }
}
