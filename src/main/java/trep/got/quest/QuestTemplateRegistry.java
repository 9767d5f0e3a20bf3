/*
 * Loads quest templates from classpath JSON and decides which template, if any, an NPC offers a
 * player during an offer cycle. initialize must run first: it reads an index file listing template
 * ids, then parses one JSON file per id, and any error aborts the whole load. Eligibility comes
 * from filters: each template's matches, an exclusion for guards that are not lords, and a
 * three-day rotation keyed to the NPC's UUID. Offers are ordered and seeded through
 * computeOfferSeed, which QuestTemplate also uses, so previews are repeatable for a given player,
 * NPC and cycle.
 */
package trep.got.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;

import trep.got.entity.AbstractKingdomGuardNpcEntity;
import trep.got.entity.AbstractKingdomLordNpcEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.kingdom.ReputationTitle;
import trep.got.skill.SkillAttributeType;

public final class QuestTemplateRegistry {
    private static final String INDEX_PATH = "data/agob/quests/templates.json";
    private static final String QUEST_ROOT = "data/agob/quests/";
    private static final long OFFER_WINDOW_TICKS = 24_000L;
    private static final int OFFER_ROTATION_DAYS = 3;

    /**
     * Both fields start empty and are swapped as a whole by initialize; until it runs, get returns
     * null and no NPC is eligible for any quest.
     */
    private static Map<String, QuestTemplate> byId = Map.of();
    private static List<QuestTemplate> templates = List.of();

    private QuestTemplateRegistry() {
    }

    /**
     * Templates are keyed by the id inside each JSON file, not the index entry. If two files share
     * an id, the later one replaces the earlier value but keeps the first one's position in the
     * list. The templates list keeps index order, while byId is a Map.copyOf and has no defined
     * order.
     */
    public static void initialize() {
        List<String> ids = loadIndex();
        Map<String, QuestTemplate> loaded = new LinkedHashMap<>();
        for (String id : ids) {
            QuestTemplate template = loadTemplate(id);
            loaded.put(template.id(), template);
        }
        byId = Map.copyOf(loaded);
        templates = List.copyOf(loaded.values());
    }

    public static QuestTemplate get(String id) {
        return byId.get(id);
    }

    public static long offerWindowTicks() {
        return OFFER_WINDOW_TICKS;
    }

    /**
     * Returns null when there is no player or NPC, no eligible template, or every template's
     * createInstance returns null. Otherwise it tries templates in the order below and returns the
     * first instance built.
     */
    public static QuestInstance previewForPlayer(UUID playerUuid, AbstractKingdomNpcEntity npc, long offerCycle, long worldTime,
                                                 ReputationTitle reputationTitle) {
        if (playerUuid == null || npc == null) {
            return null;
        }
        List<QuestTemplate> eligible = eligibleTemplates(npc, offerCycle);
        if (eligible.isEmpty()) {
            return null;
        }
        List<QuestTemplate> ordered = new ArrayList<>(eligible);
        // Sorting by the per-player seed gives each player their own stable order for the same NPC
        // and cycle. Ties fall back to the template id, so the order never depends on the order in
        // the list.
        ordered.sort(Comparator
                .comparingLong((QuestTemplate template) -> computeOfferSeed(playerUuid, npc.method_5667(), offerCycle, template.id()))
                .thenComparing(QuestTemplate::id));
        for (QuestTemplate template : ordered) {
            QuestInstance instance = template.createInstance(playerUuid, npc, worldTime, offerCycle, reputationTitle);
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Uses PEASANT as the reputation title for callers that have none.
     */
    public static QuestInstance previewForPlayer(UUID playerUuid, AbstractKingdomNpcEntity npc, long offerCycle, long worldTime) {
        return previewForPlayer(playerUuid, npc, offerCycle, worldTime, ReputationTitle.PEASANT);
    }

    /**
     * Returns the first eligible template in index order, not the per-player seed order that
     * previewForPlayer uses, so the two can pick different templates.
     */
    public static QuestTemplate resolveOfferTemplate(AbstractKingdomNpcEntity npc, long offerCycle) {
        List<QuestTemplate> eligible = eligibleTemplates(npc, offerCycle);
        return eligible.isEmpty() ? null : eligible.getFirst();
    }

    private static List<QuestTemplate> eligibleTemplates(AbstractKingdomNpcEntity npc, long offerCycle) {
        if (npc == null || templates.isEmpty()) {
            return List.of();
        }
        // Guards offer nothing; lord entities pass this check even when they are also guard
        // entities.
        if (npc instanceof AbstractKingdomGuardNpcEntity && !(npc instanceof AbstractKingdomLordNpcEntity)) {
            return List.of();
        }
        List<QuestTemplate> eligible = templates.stream().filter(template -> template.matches(npc)).toList();
        if (eligible.isEmpty()) {
            if (npc instanceof AbstractKingdomLordNpcEntity) {
                QuestDebugLogBuffer.record(
                        "lord_letter_delivery",
                        "template_blocked:no_matching_templates",
                        "giver=" + npc.method_5476().getString()
                                + ",giver_uuid=" + npc.method_5845()
                                + ",giver_castle=" + npc.got$getCastle()
                                + ",offer_cycle=" + offerCycle
                                + ",side=" + (npc.method_37908() == null ? "<unknown>" : (npc.method_37908().method_8608() ? "client" : "server"))
                );
            }
            return List.of();
        }
        // Each NPC only offers quests on one day out of every rotation period
        int rotationSlot = Math.floorMod(npc.method_5667().hashCode(), OFFER_ROTATION_DAYS);
        // Example: an NPC whose UUID hash mod 3 is 2 offers only when offerCycle is 2, 5, 8 and so
        // on. floorMod keeps both slots in 0..2 even for negative hashes. Only lords log why they
        // were blocked, in both this branch and the one above.
        int currentDaySlot = Math.floorMod((int) offerCycle, OFFER_ROTATION_DAYS);
        if (rotationSlot != currentDaySlot) {
            if (npc instanceof AbstractKingdomLordNpcEntity) {
                QuestDebugLogBuffer.record(
                        "lord_letter_delivery",
                        "template_blocked:rotation_mismatch",
                        "giver=" + npc.method_5476().getString()
                                + ",giver_uuid=" + npc.method_5845()
                                + ",giver_castle=" + npc.got$getCastle()
                                + ",offer_cycle=" + offerCycle
                                + ",rotation_slot=" + rotationSlot
                                + ",current_day_slot=" + currentDaySlot
                                + ",side=" + (npc.method_37908() == null ? "<unknown>" : (npc.method_37908().method_8608() ? "client" : "server"))
                );
            }
            return List.of();
        }
        return eligible;
    }

    /**
     * Combines NPC UUID and cycle as "uuid:cycle", so each NPC has a distinct key per cycle.
     */
    public static String offerKey(UUID npcUuid, long offerCycle) {
        return npcUuid + ":" + offerCycle;
    }

    /**
     * XORs all inputs together. Swapping the player and NPC UUIDs gives the same seed, and equal
     * parts cancel out. Changing any single input changes the seed, so a new cycle rerolls every
     * offer.
     */
    public static long computeOfferSeed(UUID playerUuid, UUID npcUuid, long offerCycle, String templateId) {
        return playerUuid.getMostSignificantBits()
                ^ playerUuid.getLeastSignificantBits()
                ^ npcUuid.getMostSignificantBits()
                ^ npcUuid.getLeastSignificantBits()
                ^ offerCycle
                ^ templateId.hashCode();
    }

    /**
     * Expects a top-level object with a "templates" array of id strings. A missing file, bad JSON
     * or a non-string entry all end up as the same wrapped IllegalStateException, because the
     * inner throw is caught too.
     */
    private static List<String> loadIndex() {
        try (InputStream stream = QuestTemplateRegistry.class.getClassLoader().getResourceAsStream(INDEX_PATH)) {
            if (stream == null) {
                throw new IllegalStateException("Missing quest template index " + INDEX_PATH);
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("templates");
            List<String> ids = new ArrayList<>();
            for (int index = 0; index < array.size(); index++) {
                ids.add(array.get(index).getAsString());
            }
            return List.copyOf(ids);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to load quest template index " + INDEX_PATH, exception);
        }
    }

    private static QuestTemplate loadTemplate(String id) {
        String path = QUEST_ROOT + id + ".json";
        try (InputStream stream = QuestTemplateRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing quest template " + path);
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<QuestReward> rewards = new ArrayList<>();
            // Only type, min and max are required for each reward. per_item defaults to false,
            // chance_percent to 100 and peasant_bonus to 0.
            for (JsonElement element : root.getAsJsonArray("rewards")) {
                JsonObject reward = element.getAsJsonObject();
                rewards.add(new QuestReward(
                        QuestRewardType.byId(reward.get("type").getAsString()),
                        reward.get("min").getAsInt(),
                        reward.get("max").getAsInt(),
                        reward.has("skill") ? SkillAttributeType.byId(reward.get("skill").getAsString()) : null,
                        reward.has("per_item") && reward.get("per_item").getAsBoolean(),
                        reward.has("chance_percent") ? reward.get("chance_percent").getAsInt() : 100,
                        reward.has("peasant_bonus") ? reward.get("peasant_bonus").getAsInt() : 0
                ));
            }
            Set<KingdomNpcRole> allowedRoles = new LinkedHashSet<>();
            if (root.has("allowed_roles")) {
                for (JsonElement element : root.getAsJsonArray("allowed_roles")) {
                    // Role names are upper-cased with Locale.ROOT to match enum constants; an
                    // unknown name makes valueOf throw and fails the whole load.
                    allowedRoles.add(KingdomNpcRole.valueOf(element.getAsString().toUpperCase(Locale.ROOT)));
                }
            }
            Set<String> allowedKingdomIds = new LinkedHashSet<>();
            if (root.has("allowed_kingdom_ids")) {
                for (JsonElement element : root.getAsJsonArray("allowed_kingdom_ids")) {
                    // Each kingdom id is parsed with class_2960.method_60654 and turned back into
                    // a string, so the set holds the same string form that matches compares
                    // against the NPC's kingdom id.
                    allowedKingdomIds.add(class_2960.method_60654(element.getAsString()).toString());
                }
            }
            List<class_2960> itemIds = new ArrayList<>();
            if (root.has("item_ids")) {
                for (JsonElement element : root.getAsJsonArray("item_ids")) {
                    itemIds.add(class_2960.method_60654(element.getAsString()));
                }
            }
            // An explicit item_id takes priority; otherwise the first entry of item_ids becomes
            // the primary item, and a template with neither is rejected.
            class_2960 primaryItemId = root.has("item_id")
                    ? class_2960.method_60654(root.get("item_id").getAsString())
                    : (itemIds.isEmpty() ? null : itemIds.getFirst());
            if (primaryItemId == null) {
                throw new IllegalStateException("Quest template " + id + " must define item_id or item_ids");
            }
            if (itemIds.isEmpty()) {
                itemIds.add(primaryItemId);
            }
            // Required top-level fields are id, display_name, min_count, max_count,
            // min_duration_days and max_duration_days; a missing one throws and is wrapped below.
            return new QuestTemplate(
                    root.get("id").getAsString(),
                    root.get("display_name").getAsString(),
                    primaryItemId,
                    List.copyOf(itemIds),
                    root.get("min_count").getAsInt(),
                    root.get("max_count").getAsInt(),
                    root.get("min_duration_days").getAsInt(),
                    root.get("max_duration_days").getAsInt(),
                    Set.copyOf(allowedRoles),
                    Set.copyOf(allowedKingdomIds),
                    rewards
            );
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to load quest template " + path, exception);
        }
    }
}
