/*
 * An immutable quest record that checks whether a player can finish the quest and round-trips
 * itself through an NBT compound. Changes are made by copying: withMetadata rebuilds the record
 * with every other component unchanged. canComplete decides between three rules based on the
 * template id and whether a target castle is set. It counts matching stacks across the whole
 * inventory. toNbt and fromNbt use the same snake_case keys, so a key renamed in one must be
 * renamed in the other.
 */
package trep.got.quest;

import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import trep.got.item.QuestDeliveryItemData;

/**
 * One offered or accepted quest; the metadata compound carries per-template state such as the
 * bandit camp site.
 */
public record QuestInstance(
        String id,
        String templateId,
        UUID giverNpcUuid,
        String giverNpcName,
        String offerKey,
        String itemId,
        int requiredCount,
        long acceptedAtTick,
        long dueAtTick,
        int reputationExperience,
        int goldIngots,
        int ironIngots,
        String skillTypeId,
        int skillPoints,
        String bonusSkillTypeId,
        int bonusSkillPoints,
        String targetRoleId,
        String targetCastleId,
        String targetCastleName,
        String targetNpcName,
        String displayItemId,
        class_2487 metadata
) {
    /**
     * Only the metadata compound is replaced, so per-template progress such as the bandit camp
     * flag is stored by building a new record.
     */
    public QuestInstance withMetadata(class_2487 metadata) {
        return new QuestInstance(id, templateId, giverNpcUuid, giverNpcName, offerKey, itemId, requiredCount, acceptedAtTick,
                dueAtTick, reputationExperience, goldIngots, ironIngots, skillTypeId, skillPoints, bonusSkillTypeId,
                bonusSkillPoints, targetRoleId, targetCastleId, targetCastleName, targetNpcName, displayItemId, metadata);
    }

    /**
     * The due tick counts as expired: with dueAtTick 48000, world time 48000 returns true and
     * 47999 returns false.
     */
    public boolean isExpired(long worldTime) {
        return worldTime >= dueAtTick;
    }

    /**
     * Quests with a target castle are carried there as a bound delivery item (shipment or letter).
     */
    public boolean isShipmentQuest() {
        // targetCastleId must be non-null; an empty or whitespace-only id marks an ordinary item
        // quest.
        return !targetCastleId.isBlank();
    }

    public class_1792 requiredItem() {
        // A malformed id gives null here. A well-formed id with no registered item resolves to the
        // registry's default entry, which is why canComplete also rejects air.
        class_2960 parsed = class_2960.method_12829(itemId);
        return parsed == null ? null : class_7923.field_41178.method_10223(parsed);
    }

    /**
     * Same rules as the client journal: bound delivery items for shipments, the camp flag for
     * bandit camps, otherwise enough of the required item in the inventory.
     */
    public boolean canComplete(class_3222 player) {
        // A bandit camp quest without a target castle ignores the inventory and returns the
        // metadata flag, which reads false until it is set.
        if ("nearby_bandit_camp_destroy".equals(templateId) && !isShipmentQuest()) {
            return metadata.method_10577("objective_complete");
        }
        class_1792 item = requiredItem();
        // An ordinary quest whose item id does not resolve to a real item can never complete.
        // Shipment quests skip this check because they match by quest id instead of by item.
        if (!isShipmentQuest() && (item == null || item == class_1802.field_8162)) {
            return false;
        }
        // Counts are summed over every slot. For example, requiredCount 5 with stacks of 3 and 2
        // gives 5, which is enough.
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            // A shipment stack counts only when its delivery data is bound to this quest's id, so
            // goods carried for another quest do not count.
            if (isShipmentQuest() ? QuestDeliveryItemData.matchesQuest(stack, id) : stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count >= requiredCount;
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("template_id", templateId);
        nbt.method_25927("giver_npc_uuid", giverNpcUuid);
        nbt.method_10582("giver_npc_name", giverNpcName);
        nbt.method_10582("offer_key", offerKey);
        nbt.method_10582("item_id", itemId);
        nbt.method_10569("required_count", requiredCount);
        nbt.method_10544("accepted_at_tick", acceptedAtTick);
        nbt.method_10544("due_at_tick", dueAtTick);
        nbt.method_10569("reputation_experience", reputationExperience);
        nbt.method_10569("gold_ingots", goldIngots);
        nbt.method_10569("iron_ingots", ironIngots);
        nbt.method_10582("skill_type_id", skillTypeId);
        nbt.method_10569("skill_points", skillPoints);
        nbt.method_10582("bonus_skill_type_id", bonusSkillTypeId);
        nbt.method_10569("bonus_skill_points", bonusSkillPoints);
        nbt.method_10582("target_role_id", targetRoleId);
        nbt.method_10582("target_castle_id", targetCastleId);
        nbt.method_10582("target_castle_name", targetCastleName);
        nbt.method_10582("target_npc_name", targetNpcName);
        nbt.method_10582("display_item_id", displayItemId);
        nbt.method_10566("metadata", metadata);
        return nbt;
    }

    /**
     * Fields are read by the same keys toNbt writes, in record component order.
     */
    public static QuestInstance fromNbt(class_2487 nbt) {
        return new QuestInstance(
                nbt.method_10558("id"),
                nbt.method_10558("template_id"),
                nbt.method_25926("giver_npc_uuid"),
                nbt.method_10558("giver_npc_name"),
                nbt.method_10558("offer_key"),
                nbt.method_10558("item_id"),
                nbt.method_10550("required_count"),
                nbt.method_10537("accepted_at_tick"),
                nbt.method_10537("due_at_tick"),
                nbt.method_10550("reputation_experience"),
                nbt.method_10550("gold_ingots"),
                nbt.method_10550("iron_ingots"),
                nbt.method_10558("skill_type_id"),
                nbt.method_10550("skill_points"),
                nbt.method_10558("bonus_skill_type_id"),
                nbt.method_10550("bonus_skill_points"),
                nbt.method_10558("target_role_id"),
                nbt.method_10558("target_castle_id"),
                nbt.method_10558("target_castle_name"),
                nbt.method_10558("target_npc_name"),
                nbt.method_10558("display_item_id"),
                nbt.method_10562("metadata")
        );
    }
}
