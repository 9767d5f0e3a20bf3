package trep.got.quest;

import java.util.UUID;

import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.kingdom.ReputationTitle;

/**
 * Lord letters: a lord hands over a sealed letter for the lord of one of the nearest castles; the
 * target lord takes it.
 */
public final class LordLetterQuestLogic {
    private static final String TEMPLATE_ID = "lord_letter_delivery";

    private LordLetterQuestLogic() {
    }

    public static QuestInstance createQuest(UUID playerUuid, AbstractKingdomNpcEntity npc, long worldTime, long offerCycle, ReputationTitle reputationTitle) {
        QuestTemplate template = QuestTemplateRegistry.get(TEMPLATE_ID);
        if (template == null) {
            return null;
        }
        // The seed is built from player, NPC, offer cycle and template, so pickTarget gets the
        // same seed for the same offer within a cycle.
        long seed = QuestTemplateRegistry.computeOfferSeed(playerUuid, npc.method_5667(), offerCycle, TEMPLATE_ID);
        ShipmentQuestLogic.CastleTarget target = ShipmentQuestLogic.pickTarget(npc, seed, true);
        // No quest when no castle qualifies as a target.
        if (target == null) {
            return null;
        }
        String letterId = template.itemId().toString();
        // The role "LORD" and the target's lord name name the NPC meant to take the letter.
        return ShipmentQuestLogic.buildQuest(template, playerUuid, npc, worldTime, offerCycle, reputationTitle,
                letterId, letterId, "LORD", target, target.lordName());
    }
}
