package trep.got.world.event.context;

import java.util.Map;

/**
 * Skill points by skill id, reputation, quest and voyage state, and the oldest lord-letter quest
 * still open to a robber ambush.
 */
public record WorldEventProgressContext(
    Map<String, Integer> skillPoints,
    String reputationTitleId,
    int reputationExperience,
    boolean hasActiveQuest,
    int activeQuestCount,
    boolean onVoyage,
    String lordLetterQuestId,
    String lordLetterTargetNpcName,
    long lordLetterAcceptedAtTick,
    boolean lordLetterAmbushTriggered
) {
}
