package trep.got.quest;

import trep.got.skill.SkillAttributeType;

/**
 * Charisma-based quest negotiation, shared by the server roll and the client offer preview.
 */
public final class QuestNegotiationService {
    private QuestNegotiationService() {
    }

    /**
     * Percent chance of success: one percent per charisma point, so 100 points always succeed.
     */
    public static int successChance(int charismaPoints) {
        // Not clamped: values above 100 or below 0 pass through unchanged.
        return charismaPoints;
    }

    /**
     * A success raises the reputation, gold and iron rewards by half (rounded up) and adds one
     * bonus charisma point; a failure leaves the terms as they were.
     */
    public static QuestInstance applyOutcome(QuestInstance quest, QuestNegotiationOutcome outcome) {
        // Anything but SUCCESS, null included, returns the same instance unchanged.
        if (outcome != QuestNegotiationOutcome.SUCCESS) {
            return quest;
        }
        // Any earlier bonus skill is replaced by charisma, and one point is added to its earlier
        // bonus points.
        return new QuestInstance(
                quest.id(),
                quest.templateId(),
                quest.giverNpcUuid(),
                quest.giverNpcName(),
                quest.offerKey(),
                quest.itemId(),
                quest.requiredCount(),
                quest.acceptedAtTick(),
                quest.dueAtTick(),
                sweeten(quest.reputationExperience()),
                sweeten(quest.goldIngots()),
                sweeten(quest.ironIngots()),
                quest.skillTypeId(),
                quest.skillPoints(),
                SkillAttributeType.CHARISMA.getId(),
                quest.bonusSkillPoints() + 1,
                quest.targetRoleId(),
                quest.targetCastleId(),
                quest.targetCastleName(),
                quest.targetNpcName(),
                quest.displayItemId(),
                quest.metadata()
        );
    }

    private static int sweeten(int amount) {
        // Adds half, rounded up: 5 becomes 8, 4 becomes 6, 0 stays 0.
        return amount + (amount + 1) / 2;
    }
}
