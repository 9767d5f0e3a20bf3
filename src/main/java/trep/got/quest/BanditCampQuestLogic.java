package trep.got.quest;

import java.util.UUID;

import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.kingdom.ReputationTitle;

/**
 * Bandit camps: an NPC of a castle asks the player to destroy a camp near it. The camp is placed
 * on acceptance by BanditCampQuestService, and the quest is handed back to the giver.
 */
public final class BanditCampQuestLogic {
    private static final String TEMPLATE_ID = "nearby_bandit_camp_destroy";

    private BanditCampQuestLogic() {
    }

    public static QuestInstance createQuest(UUID playerUuid, AbstractKingdomNpcEntity npc, long worldTime, long offerCycle, ReputationTitle reputationTitle) {
        // No quest when the template is not registered.
        QuestTemplate template = QuestTemplateRegistry.get(TEMPLATE_ID);
        // The camp is placed around the giver's castle, so an NPC without one has nothing to offer.
        if (template == null || npc.got$getCastle() == null || npc.got$getCastle().isBlank()) {
            return null;
        }
        // The item id fills both item arguments. Unlike the lord letter, no target castle, role or
        // name is passed.
        String itemId = template.itemId().toString();
        return ShipmentQuestLogic.buildQuest(template, playerUuid, npc, worldTime, offerCycle, reputationTitle,
                itemId, itemId, "", null, "");
    }
}
