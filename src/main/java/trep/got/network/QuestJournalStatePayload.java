/*
 * Carries quest journal state as a network payload: an offer cycle, active quests, completed offer
 * keys, NPC and template cooldowns, and negotiation outcomes. write puts each list on the wire as
 * its size followed by its elements, in record component order. read consumes exactly the same
 * sequence. The stream has no field tags, so the two methods must stay in lockstep or every later
 * field is misread. Decoded lists are wrapped with List.copyOf, so a received payload's lists
 * cannot be modified.
 */
package trep.got.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record QuestJournalStatePayload(long offerCycle, List<Entry> activeQuests, List<String> completedOfferKeys,
        List<CooldownEntry> npcCooldowns, List<TemplateCooldownEntry> templateNpcCooldowns,
        List<NegotiationEntry> negotiations) implements class_8710 {
    /**
     * Payload type identifier built from a namespace and a path; sender and receiver must register
     * the same one for this packet to be matched.
     */
    public static final class_8710.class_9154<QuestJournalStatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("agob", "quest_journal_state"));
    /**
     * Binds write as the encoder and read as the decoder; these two static methods alone define
     * the wire layout, so a field change must be made in both.
     */
    public static final class_9139<class_9129, QuestJournalStatePayload> CODEC = class_8710.method_56484(QuestJournalStatePayload::write, QuestJournalStatePayload::read);

    private static QuestJournalStatePayload read(class_9129 buffer) {
        long offerCycle = buffer.readLong();
        // Each section is length-prefixed; the count becomes the ArrayList capacity, so a negative
        // count makes the constructor throw before any entry is read.
        int activeQuestCount = buffer.method_10816();
        List<Entry> activeQuests = new ArrayList<>(activeQuestCount);
        for (int index = 0; index < activeQuestCount; index++) {
            // Java evaluates constructor arguments left to right, so the reads happen in Entry's
            // component order: five strings, an int, two longs, three ints, and so on. Swapping
            // two reads of the same type would silently exchange fields rather than fail.
            activeQuests.add(new Entry(buffer.method_19772(), buffer.method_19772(), buffer.method_19772(), buffer.method_19772(), buffer.method_19772(),
                    buffer.method_10816(), buffer.readLong(), buffer.readLong(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(),
                    buffer.method_19772(), buffer.method_10816(), buffer.method_19772(), buffer.method_10816(), buffer.method_19772(), buffer.method_19772(),
                    buffer.method_19772(), buffer.method_19772(), buffer.method_19772(), buffer.readBoolean(), buffer.readBoolean(),
                    buffer.method_10816(), buffer.method_10816(), buffer.method_10816()));
        }
        int completedOfferKeyCount = buffer.method_10816();
        List<String> completedOfferKeys = new ArrayList<>(completedOfferKeyCount);
        for (int i = 0; i < completedOfferKeyCount; ++i) completedOfferKeys.add(buffer.method_19772());
        int cooldownCount = buffer.method_10816();
        List<CooldownEntry> npcCooldowns = new ArrayList<>(cooldownCount);
        for (int i = 0; i < cooldownCount; ++i) npcCooldowns.add(new CooldownEntry(buffer.method_19772(), buffer.readLong()));
        int templateCooldownCount = buffer.method_10816();
        List<TemplateCooldownEntry> templateNpcCooldowns = new ArrayList<>(templateCooldownCount);
        for (int i = 0; i < templateCooldownCount; ++i) {
            templateNpcCooldowns.add(new TemplateCooldownEntry(buffer.method_19772(), buffer.method_19772(), buffer.readLong()));
        }
        int negotiationCount = buffer.method_10816();
        List<NegotiationEntry> negotiations = new ArrayList<>(negotiationCount);
        for (int i = 0; i < negotiationCount; ++i) {
            negotiations.add(new NegotiationEntry(buffer.method_19772(), buffer.method_19772()));
        }
        // List.copyOf yields unmodifiable lists and throws on null elements, so receivers cannot
        // mutate the decoded state.
        return new QuestJournalStatePayload(offerCycle, List.copyOf(activeQuests), List.copyOf(completedOfferKeys), List.copyOf(npcCooldowns),
                List.copyOf(templateNpcCooldowns), List.copyOf(negotiations));
    }

    /**
     * Mirrors read: the offer cycle first, then active quests, completed keys, NPC cooldowns,
     * template cooldowns and negotiations, each preceded by its size.
     */
    private static void write(QuestJournalStatePayload payload, class_9129 buffer) {
        buffer.method_52974(payload.offerCycle);
        buffer.method_10804(payload.activeQuests.size());
        for (Entry entry : payload.activeQuests) {
            buffer.method_10814(entry.id);
            buffer.method_10814(entry.templateId);
            buffer.method_10814(entry.giverNpcUuid);
            buffer.method_10814(entry.giverNpcName);
            buffer.method_10814(entry.itemId);
            buffer.method_10804(entry.requiredCount);
            buffer.method_52974(entry.acceptedAtTick);
            buffer.method_52974(entry.dueAtTick);
            buffer.method_10804(entry.reputationExperience);
            buffer.method_10804(entry.goldIngots);
            buffer.method_10804(entry.ironIngots);
            buffer.method_10814(entry.skillTypeId);
            buffer.method_10804(entry.skillPoints);
            buffer.method_10814(entry.bonusSkillTypeId);
            buffer.method_10804(entry.bonusSkillPoints);
            buffer.method_10814(entry.targetRoleId);
            buffer.method_10814(entry.targetCastleId);
            buffer.method_10814(entry.targetCastleName);
            buffer.method_10814(entry.targetNpcName);
            buffer.method_10814(entry.displayItemId);
            // Coordinates are written even when hasLocation is false, so every entry has the same
            // layout and read never branches.
            buffer.method_52964(entry.objectiveComplete);
            buffer.method_52964(entry.hasLocation);
            buffer.method_10804(entry.locationX);
            buffer.method_10804(entry.locationY);
            buffer.method_10804(entry.locationZ);
        }
        buffer.method_10804(payload.completedOfferKeys.size());
        for (String offerKey : payload.completedOfferKeys) buffer.method_10814(offerKey);
        buffer.method_10804(payload.npcCooldowns.size());
        for (CooldownEntry entry : payload.npcCooldowns) {
            buffer.method_10814(entry.npcUuid);
            // NPC cooldowns send endWindow while template cooldowns send endTick; both travel as
            // plain longs with no conversion.
            buffer.method_52974(entry.endWindow);
        }
        buffer.method_10804(payload.templateNpcCooldowns.size());
        for (TemplateCooldownEntry entry : payload.templateNpcCooldowns) {
            buffer.method_10814(entry.npcUuid);
            buffer.method_10814(entry.templateId);
            buffer.method_52974(entry.endTick);
        }
        buffer.method_10804(payload.negotiations.size());
        for (NegotiationEntry entry : payload.negotiations) {
            buffer.method_10814(entry.offerKey);
            buffer.method_10814(entry.outcomeId);
        }
    }

    /**
     * Returns the shared ID so the networking layer can pair this payload with its registered
     * codec.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Component order is the wire order; adding, removing or reordering a component needs the same
     * change in both read and write.
     */
    public record Entry(String id, String templateId, String giverNpcUuid, String giverNpcName, String itemId, int requiredCount,
                        long acceptedAtTick, long dueAtTick, int reputationExperience, int goldIngots, int ironIngots, String skillTypeId,
                        int skillPoints, String bonusSkillTypeId, int bonusSkillPoints, String targetRoleId, String targetCastleId,
                        String targetCastleName, String targetNpcName, String displayItemId, boolean objectiveComplete,
                        boolean hasLocation, int locationX, int locationY, int locationZ) {
    }

    public record CooldownEntry(String npcUuid, long endWindow) {
    }

    /**
     * Read and written as npc UUID string, template id, then end tick.
     */
    public record TemplateCooldownEntry(String npcUuid, String templateId, long endTick) {
    }

    public record NegotiationEntry(String offerKey, String outcomeId) {
    }
}
