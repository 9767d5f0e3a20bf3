package trep.got.quest;

/**
 * Implemented on the player through PlayerEntityMixin.
 */
public interface PlayerQuestHolder {
    /**
     * Reached by casting a player to this interface; returns that player's quest profile.
     */
    PlayerQuestProfile got$getQuestProfile();
}
