package trep.got.advancement;

/**
 * Kinds of toast notice; the id travels in ModAdvancementPayload and picks the toast's colours.
 */
public enum ModAdvancementType {
    QUEST_ACCEPTED("quest_accepted"),
    QUEST_COMPLETED("quest_completed"),
    REPUTATION_RANK_UP("reputation_rank_up");

    /**
     * Sent in ModAdvancementPayload; the sender and the receiver must agree on each id.
     */
    private final String id;

    ModAdvancementType(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
