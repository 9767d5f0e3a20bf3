package trep.got.item;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import trep.got.quest.PlayerQuestProfile;
import trep.got.registry.GotItems;

/**
 * The quest binding of delivery items (shipments and sealed letters): the quest id and owner kept
 * in the stack's custom data. A delivery item is valid only while its quest is active.
 */
public final class QuestDeliveryItemData {
    private static final String QUEST_ID_KEY = "agob_quest_id";
    private static final String OWNER_KEY = "agob_quest_owner";

    private QuestDeliveryItemData() {
    }

    public static boolean isQuestDeliveryItem(class_1799 stack) {
        return stack.method_31574(GotItems.SHIPMENT_ITEM) || stack.method_31574(GotItems.SEALED_LETTER);
    }

    /**
     * questId must not be null. A stack of any other item never matches.
     */
    public static boolean matchesQuest(class_1799 stack, String questId) {
        return isQuestDeliveryItem(stack) && questId.equals(questId(stack));
    }

    /**
     * An unbound item (empty quest id) is never valid.
     */
    public static boolean isValidForQuest(class_1799 stack, PlayerQuestProfile profile) {
        // Only the quest id is looked up in the profile; the owner key is not read here.
        String questId = questId(stack);
        return !questId.isEmpty() && profile.findById(questId) != null;
    }

    /**
     * Both keys are always written, so every created stack carries a quest id and an owner.
     */
    static class_2487 createData(String questId, String ownerUuid) {
        class_2487 data = new class_2487();
        data.method_10582(QUEST_ID_KEY, questId);
        data.method_10582(OWNER_KEY, ownerUuid);
        return data;
    }

    /**
     * One stack of the item with the given data and a single lore line describing the delivery.
     */
    static class_1799 createStack(class_1792 item, class_2487 data, String description) {
        // Holds one item, with exactly one lore line.
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        stack.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470(description))));
        return stack;
    }

    private static String questId(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // A stack without custom data reads as the empty quest id, so it counts as unbound.
        return data == null ? "" : data.method_57461().method_10558(QUEST_ID_KEY);
    }
}
