package trep.got.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;

import trep.got.registry.GotItems;

/**
 * A lord's sealed letter carried for a delivery quest to a named lord of a castle.
 */
public class SealedLetterItem extends class_1792 {
    public SealedLetterItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Adds castle and NPC names to the shared quest keys; the lore reads "For <npc> of <castle>".
     */
    public static class_1799 createStack(String questId, String ownerUuid, String castleName, String npcName) {
        class_2487 data = QuestDeliveryItemData.createData(questId, ownerUuid);
        data.method_10582("castle_name", castleName);
        data.method_10582("npc_name", npcName);
        return QuestDeliveryItemData.createStack(GotItems.SEALED_LETTER, data, "For " + npcName + " of " + castleName);
    }
}
