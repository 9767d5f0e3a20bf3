/*
 * Holds one player's quest state in five insertion-ordered collections: active quests, completed
 * offer keys, per-NPC cooldowns counted in offer windows, per-NPC-and-template cooldowns counted
 * in ticks, and negotiation outcomes keyed by offer key. The cooldown checks and cleanup use the
 * same end-is-exclusive boundary, so an entry is dropped exactly when its check turns false. toNbt
 * writes each collection under its own key and fromNbt reads them back into a new profile.
 * copyFrom replaces this profile's state wholesale from another profile.
 */
package trep.got.quest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;

import trep.got.entity.AbstractKingdomNpcEntity;

/**
 * Per-player quest data: active quests, completed offers, giver cooldowns (in offer windows),
 * per-template giver cooldowns (in ticks) and negotiation outcomes.
 */
public final class PlayerQuestProfile {
    /**
     * Kept in insertion order and not deduplicated, so two entries may share an id.
     */
    private final List<QuestInstance> activeQuests = new ArrayList<>();
    /**
     * A set, so marking the same offer twice keeps one entry.
     */
    private final Set<String> completedOfferKeys = new LinkedHashSet<>();
    /**
     * Maps an NPC uuid to the offer-window index at which its cooldown ends; the value is a window
     * number, not a tick.
     */
    private final Map<UUID, Long> npcCooldownEndWindows = new LinkedHashMap<>();
    /**
     * Keys are built as npcUuid + "|" + templateId, and values are the absolute world tick at
     * which the cooldown ends.
     */
    private final Map<String, Long> templateNpcCooldownEndTicks = new LinkedHashMap<>();
    /**
     * At most one outcome per offer key; setting it again overwrites the earlier outcome.
     */
    private final Map<String, QuestNegotiationOutcome> negotiationOutcomes = new LinkedHashMap<>();

    /**
     * A read-only view of the live list; updateQuest replaces entries in place, so it may run
     * while this list is iterated.
     */
    public List<QuestInstance> getActiveQuests() {
        return Collections.unmodifiableList(activeQuests);
    }

    public int activeQuestCount() {
        return activeQuests.size();
    }

    public void addQuest(QuestInstance quest) {
        // Appends without checking ids; after a duplicate, findById returns the first copy while
        // removeQuest and updateQuest act on every copy.
        activeQuests.add(quest);
    }

    public void removeQuest(String questId) {
        // Removes every quest whose id matches; an unknown id leaves the list unchanged.
        activeQuests.removeIf(quest -> quest.id().equals(questId));
    }

    public void updateQuest(QuestInstance quest) {
        // Replaces each entry with a matching id at its position, so order is kept. If no entry
        // matches, nothing is added.
        for (int index = 0; index < activeQuests.size(); index++) {
            if (activeQuests.get(index).id().equals(quest.id())) {
                activeQuests.set(index, quest);
            }
        }
    }

    public QuestInstance findById(String questId) {
        // Returns the first quest with this id, or null if none matches.
        for (QuestInstance quest : activeQuests) {
            if (quest.id().equals(questId)) {
                return quest;
            }
        }
        return null;
    }

    public QuestInstance findByNpc(UUID npcUuid) {
        for (QuestInstance quest : activeQuests) {
            // Matches on the giver only, for delivery quests too, and returns the first such
            // quest.
            if (quest.giverNpcUuid().equals(npcUuid)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Like the client journal: a quest this NPC takes that can be handed in now wins, otherwise
     * the first quest this NPC takes, or null. Delivery quests are taken by the target castle's NPC
     * of the target role, the others by their giver.
     */
    public QuestInstance findCompletableForNpc(AbstractKingdomNpcEntity npc, class_3222 player) {
        QuestInstance fallback = null;
        for (QuestInstance quest : activeQuests) {
            // Delivery quests need an exact castle match and a role-name match that ignores case,
            // so a role id of "lord" matches a role named LORD. Other quests match when the NPC's
            // uuid equals the giver's.
            boolean matches = quest.isShipmentQuest()
                    ? quest.targetCastleId().equals(npc.got$getCastle()) && quest.targetRoleId().equalsIgnoreCase(npc.getNpcRole().name())
                    : quest.giverNpcUuid().equals(npc.method_5667());
            if (!matches) {
                continue;
            }
            // The first quest that can be completed returns at once, even if an earlier match
            // became the fallback.
            if (quest.canComplete(player)) {
                return quest;
            }
            // Only the first matching quest is kept as the fallback, so later incomplete matches
            // never replace it.
            if (fallback == null) {
                fallback = quest;
            }
        }
        return fallback;
    }

    /**
     * The lord-letter ambush service marks a quest by setting "robber_ambush_triggered" in its
     * metadata.
     */
    public boolean hasRobberAmbushTriggered(String questId) {
        QuestInstance quest = findById(questId);
        // Returns false when the quest is not active; otherwise the flag is read from the quest's
        // metadata compound.
        return quest != null && quest.metadata().method_10577("robber_ambush_triggered");
    }

    public Set<String> getCompletedOfferKeys() {
        return Collections.unmodifiableSet(completedOfferKeys);
    }

    public boolean hasCompletedOffer(String offerKey) {
        // Offer keys are compared as exact strings.
        return completedOfferKeys.contains(offerKey);
    }

    public void markOfferCompleted(String offerKey) {
        completedOfferKeys.add(offerKey);
    }

    public Map<UUID, Long> getNpcCooldownEndWindows() {
        return Collections.unmodifiableMap(npcCooldownEndWindows);
    }

    public void setNpcCooldown(UUID npcUuid, long endWindow) {
        // Overwrites any earlier end window for this NPC, even if the earlier one was later.
        npcCooldownEndWindows.put(npcUuid, endWindow);
    }

    public boolean isNpcOnCooldown(UUID npcUuid, long worldTime) {
        Long endWindow = npcCooldownEndWindows.get(npcUuid);
        // The current window is worldTime divided by the window length, with integer division, and
        // the end window is exclusive. With 1000-tick windows and an end window of 6, worldTime
        // 5999 gives window 5, which is on cooldown, while 6000 gives window 6, which is not.
        return endWindow != null && endWindow > worldTime / QuestTemplateRegistry.offerWindowTicks();
    }

    /**
     * Keys are "npcUuid|templateId", the form the journal payload splits.
     */
    public Map<String, Long> getTemplateNpcCooldownEndTicks() {
        return Collections.unmodifiableMap(templateNpcCooldownEndTicks);
    }

    public void setTemplateNpcCooldown(UUID npcUuid, String templateId, long endTick) {
        // Builds the key from the uuid's string form, a pipe and the template id; the same NPC
        // with another template gets a separate key.
        templateNpcCooldownEndTicks.put(npcUuid + "|" + templateId, endTick);
    }

    public boolean isTemplateNpcOnCooldown(UUID npcUuid, String templateId, long worldTime) {
        Long endTick = templateNpcCooldownEndTicks.get(npcUuid + "|" + templateId);
        // The end tick is exclusive: with an end tick of 500, worldTime 499 is on cooldown and
        // worldTime 500 is not.
        return endTick != null && endTick > worldTime;
    }

    public Map<String, QuestNegotiationOutcome> getNegotiationOutcomes() {
        return Collections.unmodifiableMap(negotiationOutcomes);
    }

    public boolean hasNegotiatedOffer(String offerKey) {
        return negotiationOutcomes.containsKey(offerKey);
    }

    public QuestNegotiationOutcome getNegotiationOutcome(String offerKey) {
        return negotiationOutcomes.get(offerKey);
    }

    public void setNegotiationOutcome(String offerKey, QuestNegotiationOutcome outcome) {
        negotiationOutcomes.put(offerKey, outcome);
    }

    /**
     * Drops cooldowns that have run out; returns true when any was dropped, so the journal is
     * resent.
     */
    public boolean cleanup(long worldTime) {
        // Uses the same window division as isNpcOnCooldown, and the same <= boundaries, so an
        // entry is removed exactly when its cooldown check would return false.
        long window = worldTime / QuestTemplateRegistry.offerWindowTicks();
        boolean removedWindows = npcCooldownEndWindows.values().removeIf(endWindow -> endWindow <= window);
        // Both removals run before the results are combined, so tick cooldowns are cleaned even
        // when window cooldowns were already removed.
        boolean removedTicks = templateNpcCooldownEndTicks.values().removeIf(endTick -> endTick <= worldTime);
        return removedWindows || removedTicks;
    }

    public void copyFrom(PlayerQuestProfile other) {
        // Each of the five collections is cleared and then refilled from other, so nothing from
        // this profile's earlier state survives.
        activeQuests.clear();
        activeQuests.addAll(other.activeQuests);
        completedOfferKeys.clear();
        completedOfferKeys.addAll(other.completedOfferKeys);
        npcCooldownEndWindows.clear();
        npcCooldownEndWindows.putAll(other.npcCooldownEndWindows);
        templateNpcCooldownEndTicks.clear();
        templateNpcCooldownEndTicks.putAll(other.templateNpcCooldownEndTicks);
        negotiationOutcomes.clear();
        negotiationOutcomes.putAll(other.negotiationOutcomes);
    }

    /**
     * Each collection goes into its own list under a fixed key. The insertion-ordered collections
     * keep their order through a save and load.
     */
    public class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2499 quests = new class_2499();
        for (QuestInstance quest : activeQuests) {
            quests.add(quest.toNbt());
        }
        root.method_10566("active_quests", quests);
        class_2499 offerKeys = new class_2499();
        for (String offerKey : completedOfferKeys) {
            offerKeys.add(class_2519.method_23256(offerKey));
        }
        root.method_10566("completed_offer_keys", offerKeys);
        class_2499 npcCooldowns = new class_2499();
        for (Map.Entry<UUID, Long> entry : npcCooldownEndWindows.entrySet()) {
            class_2487 cooldown = new class_2487();
            cooldown.method_25927("npc_uuid", entry.getKey());
            cooldown.method_10544("end_window", entry.getValue());
            npcCooldowns.add(cooldown);
        }
        root.method_10566("npc_cooldowns", npcCooldowns);
        class_2499 templateCooldowns = new class_2499();
        for (Map.Entry<String, Long> entry : templateNpcCooldownEndTicks.entrySet()) {
            class_2487 cooldown = new class_2487();
            cooldown.method_10582("key", entry.getKey());
            cooldown.method_10544("end_tick", entry.getValue());
            templateCooldowns.add(cooldown);
        }
        root.method_10566("template_npc_cooldowns", templateCooldowns);
        class_2499 negotiations = new class_2499();
        for (Map.Entry<String, QuestNegotiationOutcome> entry : negotiationOutcomes.entrySet()) {
            class_2487 negotiation = new class_2487();
            negotiation.method_10582("offer_key", entry.getKey());
            // Outcomes are stored by their id string and read back through
            // QuestNegotiationOutcome.byId.
            negotiation.method_10582("outcome", entry.getValue().getId());
            negotiations.add(negotiation);
        }
        root.method_10566("negotiations", negotiations);
        return root;
    }

    public static PlayerQuestProfile fromNbt(class_2487 root) {
        PlayerQuestProfile profile = new PlayerQuestProfile();
        // 10 = compound elements, 8 = string elements
        class_2499 quests = root.method_10554("active_quests", 10);
        for (int index = 0; index < quests.size(); index++) {
            profile.activeQuests.add(QuestInstance.fromNbt(quests.method_10602(index)));
        }
        class_2499 offerKeys = root.method_10554("completed_offer_keys", 8);
        for (int index = 0; index < offerKeys.size(); index++) {
            profile.completedOfferKeys.add(offerKeys.method_10608(index));
        }
        class_2499 npcCooldowns = root.method_10554("npc_cooldowns", 10);
        for (int index = 0; index < npcCooldowns.size(); index++) {
            class_2487 cooldown = npcCooldowns.method_10602(index);
            profile.npcCooldownEndWindows.put(cooldown.method_25926("npc_uuid"), cooldown.method_10537("end_window"));
        }
        class_2499 templateCooldowns = root.method_10554("template_npc_cooldowns", 10);
        for (int index = 0; index < templateCooldowns.size(); index++) {
            class_2487 cooldown = templateCooldowns.method_10602(index);
            // The combined "npcUuid|templateId" key is stored whole, so it loads back unchanged
            // without being split.
            profile.templateNpcCooldownEndTicks.put(cooldown.method_10558("key"), cooldown.method_10537("end_tick"));
        }
        class_2499 negotiations = root.method_10554("negotiations", 10);
        for (int index = 0; index < negotiations.size(); index++) {
            class_2487 negotiation = negotiations.method_10602(index);
            QuestNegotiationOutcome outcome = QuestNegotiationOutcome.byId(negotiation.method_10558("outcome"));
            // An outcome id this version does not know is dropped.
            if (outcome != null) {
                profile.negotiationOutcomes.put(negotiation.method_10558("offer_key"), outcome);
            }
        }
        return profile;
    }
}
