/*
 * Keeps the client's copy of the quest journal sent by the server. apply replaces every list and
 * map from a payload on the client's task thread, then tells the dialogue scene state to refresh.
 * The query methods read that snapshot to find an NPC's quest, pick its slot colour and marker
 * item, test cooldowns and negotiation outcomes, check the inventory for completion, and list
 * quest locations. A quest's slot is its position in activeQuests, and the colour table caps the
 * slots at three. clear resets everything to empty.
 */
package trep.got.client.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import trep.got.client.dialogue.DialogueSceneClientState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.item.QuestDeliveryItemData;
import trep.got.network.QuestJournalStatePayload;
import trep.got.quest.QuestNegotiationOutcome;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.registry.GotItems;

@Environment(EnvType.CLIENT)
public final class QuestJournalClientState {
    /**
     * A quest's position in activeQuests indexes this table, and its length of three caps the
     * slots that getNextQuestSlotIndex offers.
     */
    private static final int[] QUEST_SLOT_COLORS = new int[]{0xFF7FCBFF, 0xFFF4E58A, 0xFF98E59B};
    private static List<QuestJournalStatePayload.Entry> activeQuests = List.of();
    private static List<String> completedOfferKeys = List.of();
    /**
     * Values are offer-window numbers compared against worldTime divided by offerWindowTicks, not
     * raw ticks.
     */
    private static Map<String, Long> npcCooldownEndWindows = Map.of();
    /**
     * Keys join the NPC UUID and template id with a pipe, as "uuid|template"; values are world
     * ticks.
     */
    private static Map<String, Long> templateNpcCooldownEndTicks = Map.of();
    private static Map<String, QuestNegotiationOutcome> negotiationOutcomes = Map.of();
    private static long offerCycle = 0L;

    private QuestJournalClientState() {
    }

    public static void apply(QuestJournalStatePayload payload, class_310 client) {
        // Deferred through client.execute so every field is swapped together on the thread that
        // client runs tasks on; each field is replaced whole, never mutated.
        client.execute(() -> {
            offerCycle = payload.offerCycle();
            activeQuests = payload.activeQuests();
            completedOfferKeys = payload.completedOfferKeys();
            // Duplicate entries for one NPC keep the later end through Math::max; windows 5 and 8
            // for one UUID give 8.
            npcCooldownEndWindows = payload.npcCooldowns().stream()
                .collect(Collectors.toUnmodifiableMap(
                    QuestJournalStatePayload.CooldownEntry::npcUuid,
                    QuestJournalStatePayload.CooldownEntry::endWindow,
                    Math::max
                ));
            templateNpcCooldownEndTicks = payload.templateNpcCooldowns().stream()
                .collect(Collectors.toUnmodifiableMap(
                    entry -> entry.npcUuid() + "|" + entry.templateId(),
                    QuestJournalStatePayload.TemplateCooldownEntry::endTick,
                    Math::max
                ));
            // Outcome ids that byId maps to null are dropped, and for a repeated offer key the
            // last entry in the payload wins.
            negotiationOutcomes = payload.negotiations().stream()
                .map(entry -> Map.entry(entry.offerKey(), QuestNegotiationOutcome.byId(entry.outcomeId())))
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(
                    Map.Entry::getKey,
                    Map.Entry::getValue,
                    (left, right) -> right
                ));
            // Called only after all fields are set, so the dialogue state sees the complete new
            // journal.
            DialogueSceneClientState.onQuestJournalUpdated(client);
        });
    }

    /**
     * Unlike apply, this resets the fields at once on the caller's thread.
     */
    public static void clear() {
        activeQuests = List.of();
        completedOfferKeys = List.of();
        npcCooldownEndWindows = Map.of();
        templateNpcCooldownEndTicks = Map.of();
        negotiationOutcomes = Map.of();
        offerCycle = 0L;
    }

    public static List<QuestJournalStatePayload.Entry> getActiveQuests() {
        return activeQuests;
    }

    /**
     * Matches only by giver UUID string and ignores the castle and role rule that matchesNpc
     * applies to delivery quests.
     */
    public static QuestJournalStatePayload.Entry findByNpc(UUID npcUuid) {
        if (npcUuid == null) {
            return null;
        }
        String id = npcUuid.toString();
        for (QuestJournalStatePayload.Entry entry : activeQuests) {
            if (entry.giverNpcUuid().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    public static QuestJournalStatePayload.Entry findByNpc(AbstractKingdomNpcEntity npc) {
        if (npc == null) {
            return null;
        }
        for (QuestJournalStatePayload.Entry entry : activeQuests) {
            if (matchesNpc(entry, npc)) {
                return entry;
            }
        }
        return null;
    }
    /**
     * Prefers the first quest for this NPC that the player can already complete. If none can, it
     * returns the first matching quest, or null when the NPC has none.
     */
    public static QuestJournalStatePayload.Entry findCompletableByNpc(AbstractKingdomNpcEntity npc, class_746 player) {
        if (npc == null || player == null) {
            return null;
        }

        QuestJournalStatePayload.Entry fallback = null;
        for (QuestJournalStatePayload.Entry entry : activeQuests) {
            if (!matchesNpc(entry, npc)) {
                continue;
            }
            if (canCompleteQuest(player, entry)) {
                return entry;
            }
            if (fallback == null) {
                fallback = entry;
            }
        }
        return fallback;
    }

    public static int findQuestIndexByNpc(UUID npcUuid) {
        if (npcUuid == null) {
            return -1;
        }
        String id = npcUuid.toString();
        for (int index = 0; index < activeQuests.size(); index++) {
            if (activeQuests.get(index).giverNpcUuid().equals(id)) {
                return index;
            }
        }
        return -1;
    }

    public static int findQuestIndexByNpc(AbstractKingdomNpcEntity npc) {
        if (npc == null) {
            return -1;
        }
        for (int index = 0; index < activeQuests.size(); index++) {
            if (matchesNpc(activeQuests.get(index), npc)) {
                return index;
            }
        }
        return -1;
    }

    public static int getQuestColorForNpc(UUID npcUuid) {
        return getQuestColor(findQuestIndexByNpc(npcUuid));
    }

    /**
     * Out-of-range indexes, including the -1 the finders return, fall back to opaque white
     * 0xFFFFFFFF.
     */
    public static int getQuestColor(int questIndex) {
        return questIndex >= 0 && questIndex < QUEST_SLOT_COLORS.length
            ? QUEST_SLOT_COLORS[questIndex]
            : 0xFFFFFFFF;
    }

    /**
     * Indexes outside 0 to 2 yield class_1799.field_8037 instead of a marker.
     */
    public static class_1799 getQuestMarkerStack(int questIndex) {
        return switch (questIndex) {
            case 0 -> new class_1799(GotItems.QUEST_MARKER_ONE);
            case 1 -> new class_1799(GotItems.QUEST_MARKER_TWO);
            case 2 -> new class_1799(GotItems.QUEST_MARKER_THREE);
            default -> class_1799.field_8037;
        };
    }

    /**
     * With three active quests this returns -1; with one it returns 1, the slot the next quest
     * would take.
     */
    public static int getNextQuestSlotIndex() {
        return activeQuests.size() >= QUEST_SLOT_COLORS.length ? -1 : activeQuests.size();
    }

    public static int getNextQuestColor() {
        return getQuestColor(getNextQuestSlotIndex());
    }

    public static long getOfferCycle() {
        return offerCycle;
    }

    public static boolean hasCompletedOffer(String offerKey) {
        return offerKey != null && completedOfferKeys.contains(offerKey);
    }

    public static QuestNegotiationOutcome getNegotiationOutcome(String offerKey) {
        return offerKey == null ? null : negotiationOutcomes.get(offerKey);
    }

    /**
     * If offerWindowTicks were 1000 and worldTime 5500, the current window is 5. An end window of
     * 6 is still cooling down, and an end window of 5 is not.
     */
    public static boolean isNpcOnCooldown(UUID npcUuid, long worldTime) {
        if (npcUuid == null) {
            return false;
        }
        Long endWindow = npcCooldownEndWindows.get(npcUuid.toString());
        return endWindow != null && endWindow > (worldTime / QuestTemplateRegistry.offerWindowTicks());
    }

    public static boolean isTemplateNpcOnCooldown(UUID npcUuid, String templateId, long worldTime) {
        if (npcUuid == null || templateId == null || templateId.isBlank()) {
            return false;
        }
        // The key must be built exactly as in apply, with a pipe between UUID and template id.
        Long endTick = templateNpcCooldownEndTicks.get(npcUuid + "|" + templateId);
        return endTick != null && endTick > worldTime;
    }

    /**
     * An unparseable id gives class_1802.field_8162. canCompleteQuest treats both that value and
     * null as no usable item.
     */
    public static class_1792 resolveItem(String itemId) {
        class_2960 parsed = class_2960.method_12829(itemId);
        return parsed == null
            ? class_1802.field_8162
            : class_7923.field_41178.method_10223(parsed);
    }

    public static boolean canCompleteQuest(class_746 player, QuestJournalStatePayload.Entry quest) {
        if (player == null || quest == null) {
            return false;
        }
        // Castle delivery quests count only stacks that QuestDeliveryItemData marks for this quest
        // id, summing method_7947 over every inventory slot.
        if (!quest.targetCastleId().isBlank()) {
            int count = 0;
            for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
                class_1799 stack = player.method_31548().method_5438(slot);
                if (QuestDeliveryItemData.matchesQuest(stack, quest.id())) {
                    count += stack.method_7947();
                }
            }
            return count >= quest.requiredCount();
        }
        // The bandit camp template is judged by the server-sent objectiveComplete flag, not by the
        // inventory.
        if ("nearby_bandit_camp_destroy".equals(quest.templateId())) {
            return quest.objectiveComplete();
        }
        class_1792 item = resolveItem(quest.itemId());
        if (item == null || item == class_1802.field_8162) {
            return false;
        }

        // Sums every stack of the resolved item across slots; stacks of 10 and 6 against a
        // requiredCount of 16 complete the quest.
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count >= quest.requiredCount();
    }

    /**
     * questIndex keeps the position in activeQuests, so markers line up with slot colours even
     * when entries without a location are skipped. The returned list is an unmodifiable copy.
     */
    public static List<QuestLocationMarker> getQuestLocationMarkers() {
        List<QuestLocationMarker> markers = new ArrayList<>();
        for (int index = 0; index < activeQuests.size(); index++) {
            QuestJournalStatePayload.Entry entry = activeQuests.get(index);
            if (!entry.hasLocation()) {
                continue;
            }
            markers.add(new QuestLocationMarker(
                entry.id(),
                entry.templateId(),
                index,
                entry.locationX(),
                entry.locationY(),
                entry.locationZ()
            ));
        }
        return List.copyOf(markers);
    }

    private static boolean matchesNpc(QuestJournalStatePayload.Entry quest, AbstractKingdomNpcEntity npc) {
        if (quest == null || npc == null) {
            return false;
        }
        // A castle quest matches any NPC of that castle whose role name equals targetRoleId,
        // ignoring case. Other quests need the exact giver UUID.
        if (!quest.targetCastleId().isBlank()) {
            return quest.targetCastleId().equals(npc.got$getCastle())
                && quest.targetRoleId().equalsIgnoreCase(npc.getNpcRole().name());
        }
        return quest.giverNpcUuid().equals(npc.method_5667().toString());
    }

    @Environment(EnvType.CLIENT)
    public record QuestLocationMarker(
        String questId,
        String templateId,
        int questIndex,
        int x,
        int y,
        int z
    ) {}
}
