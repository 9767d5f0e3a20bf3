package trep.got.quest;

/**
 * What a player asks a quest giver to do; the id is what RequestQuestActionPayload carries.
 */
public enum QuestActionType {
    ACCEPT("accept"),
    NEGOTIATE("negotiate"),
    DELIVER("deliver");

    private final String id;

    QuestActionType(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns null for an unknown id, which the quest handler ignores.
     */
    public static QuestActionType byId(String id) {
        for (QuestActionType type : values()) {
            // A null id matches nothing and yields null, just like an unknown id.
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
