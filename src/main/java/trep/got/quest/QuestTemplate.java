/*
 * Defines one quest kind loaded from JSON and turns it into a concrete quest offer for a player.
 * matches decides which NPCs may give it, and createInstance builds the QuestInstance. Three ids
 * hand off to their own logic classes. All other templates derive item, count, duration and
 * rewards from one seed built by QuestTemplateRegistry.computeOfferSeed, so the same player, NPC,
 * offer cycle and template always yield the same offer. Different bit ranges of that seed drive
 * each choice, so the choices do not all move together.
 */
package trep.got.quest;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.kingdom.ReputationTitle;
import trep.got.skill.SkillAttributeType;

public record QuestTemplate(
        String id,
        String displayName,
        class_2960 itemId,
        List<class_2960> itemIds,
        int minCount,
        int maxCount,
        int minDurationDays,
        int maxDurationDays,
        Set<KingdomNpcRole> allowedRoles,
        Set<String> allowedKingdomIds,
        List<QuestReward> rewards
) {
    /**
     * Replaces every collection with an immutable copy; an empty or null item list falls back to a
     * one-element list holding itemId, so selectItemId never sees an empty list.
     */
    public QuestTemplate {
        itemIds = itemIds == null || itemIds.isEmpty() ? List.of(itemId) : List.copyOf(itemIds);
        allowedRoles = Set.copyOf(allowedRoles);
        allowedKingdomIds = Set.copyOf(allowedKingdomIds);
        rewards = List.copyOf(rewards);
    }

    /**
     * An empty role set admits every role except BLACKSMITH and LORD. A non-empty kingdom set
     * rejects NPCs with no kingdom, because the final line then returns false; an empty kingdom
     * set admits NPCs with or without one.
     */
    public boolean matches(AbstractKingdomNpcEntity npc) {
        if (npc == null) {
            return false;
        }
        if (allowedRoles.isEmpty()) {
            if (npc.getNpcRole() == KingdomNpcRole.BLACKSMITH || npc.getNpcRole() == KingdomNpcRole.LORD) {
                return false;
            }
        } else if (!allowedRoles.contains(npc.getNpcRole())) {
            return false;
        }
        if (!allowedKingdomIds.isEmpty() && npc.getKingdomId() != null) {
            return allowedKingdomIds.contains(npc.getKingdomId().toString());
        }
        return allowedKingdomIds.isEmpty();
    }

    public QuestInstance createInstance(UUID playerUuid, AbstractKingdomNpcEntity npc, long worldTime, long offerCycle, ReputationTitle reputationTitle) {
        // These three ids skip the generic roll and return whatever their own logic class builds,
        // which previewForPlayer treats as no offer if it is null.
        if ("castle_shipment_delivery".equals(id)) {
            return ShipmentQuestLogic.createQuest(playerUuid, npc, worldTime, offerCycle, reputationTitle);
        }
        if ("lord_letter_delivery".equals(id)) {
            return LordLetterQuestLogic.createQuest(playerUuid, npc, worldTime, offerCycle, reputationTitle);
        }
        if ("nearby_bandit_camp_destroy".equals(id)) {
            return BanditCampQuestLogic.createQuest(playerUuid, npc, worldTime, offerCycle, reputationTitle);
        }

        long seed = QuestTemplateRegistry.computeOfferSeed(playerUuid, npc.method_5667(), offerCycle, id);
        class_2960 requestedItemId = selectItemId(seed);
        // Picks a count in the inclusive range [minCount, maxCount] from the seed's low 32 bits;
        // for example, min 4, max 8 and a truncated seed of 13 give floorMod(13, 5) = 3, so 7
        // items. Duration does the same with the seed shifted right by 7, and each day counts as
        // 24,000 ticks.
        int requiredCount = minCount >= maxCount ? minCount : minCount + Math.floorMod((int) seed, (maxCount - minCount) + 1);
        long durationDays = minDurationDays >= maxDurationDays
                ? minDurationDays
                : minDurationDays + Math.floorMod((int) (seed >>> 7), (maxDurationDays - minDurationDays) + 1);
        long dueAtTick = worldTime + (durationDays * 24_000L);

        int reputationExperience = 0;
        int goldIngots = 0;
        int ironIngots = 0;
        String skillTypeId = "";
        int skillPoints = 0;
        // Each reward gets its own seed, offset by 31 times its 1-based position, so two rewards
        // of the same type roll independently. Amounts of the same type add up. With several skill
        // rewards, the last one's skill type is the one kept.
        for (int index = 0; index < rewards.size(); index++) {
            QuestReward reward = rewards.get(index);
            long rewardSeed = seed + (31L * (index + 1));
            int amount = rollRewardAmount(reward, rewardSeed, requiredCount, reputationTitle);
            switch (reward.type()) {
                case REPUTATION_EXPERIENCE -> reputationExperience += amount;
                case GOLD_INGOTS -> goldIngots += amount;
                case IRON_INGOTS -> ironIngots += amount;
                case SKILL_POINTS -> {
                    skillTypeId = reward.skillType() == null ? "" : reward.skillType().getId();
                    skillPoints += amount;
                }
                default -> {
                }
            }
        }

        String questId = "quest_" + Math.abs((playerUuid.toString() + npc.method_5845() + worldTime + id).hashCode());
        return new QuestInstance(
                questId,
                id,
                npc.method_5667(),
                npc.method_5476().getString(),
                QuestTemplateRegistry.offerKey(npc.method_5667(), offerCycle),
                requestedItemId.toString(),
                requiredCount,
                worldTime,
                dueAtTick,
                reputationExperience,
                goldIngots,
                ironIngots,
                skillTypeId,
                skillPoints,
                "",
                0,
                "",
                "",
                "",
                "",
                requestedItemId.toString(),
                new class_2487()
        );
    }

    /**
     * Trading skill rewards ignore the reward's own min and max and give 1 point when the mixed
     * seed mod 4 is 0, so about one roll in four; all others defer to QuestReward.roll.
     */
    private static int rollRewardAmount(QuestReward reward, long seed, int requiredCount, ReputationTitle reputationTitle) {
        if (reward.type() == QuestRewardType.SKILL_POINTS && reward.skillType() == SkillAttributeType.TRADING) {
            int chance = Math.floorMod((int) ((seed * 17L) ^ (seed >>> 29L)), 4);
            return chance == 0 ? 1 : 0;
        }
        return reward.roll(seed, requiredCount, reputationTitle);
    }

    /**
     * Names only the primary itemId, not the item picked by selectItemId. It falls back to the
     * identifier's path when the lookup returns null or class_1802.field_8162.
     */
    public String itemName() {
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        return item == null || item == class_1802.field_8162 ? itemId.method_12832() : item.method_7848().getString();
    }

    /**
     * With a single item it returns itemId directly. Otherwise it indexes the list with bits of
     * the seed shifted right by 11, using floorMod so the index stays in range even when the int
     * is negative.
     */
    public class_2960 selectItemId(long seed) {
        if (itemIds.size() <= 1) {
            return itemId;
        }
        return itemIds.get(Math.floorMod((int) (seed >>> 11), itemIds.size()));
    }
}
