/*
 * Gives shared helpers for quest tests and covers fish delivery with negotiation, the charisma
 * gate, the three-quest cap, shipment binding and expiry, and sealed letter delivery. Every test
 * drives a single shared server from Host: it joins a named player, sends the same request
 * payloads a client would, and ticks the world. Results are read from the player's quest and
 * reputation holders, from inventory counts, and from the last payload or chat message sent to the
 * player. An NPC is found by spawning candidates until one's preview offers the wanted template.
 * Each test disconnects its player when done.
 */
package trep.got.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.item.QuestDeliveryItemData;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.network.ModAdvancementPayload;
import trep.got.network.QuestJournalStatePayload;
import trep.got.network.RequestQuestActionPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.registry.GotQuests;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 6 (quests): accept, negotiate and deliver at kingdom NPCs; the cap, the charisma gate, expiry and the bound delivery items. */
public class QuestTest {
    /**
     * Public so BanditCampQuestTest drives the same server.
     */
    public static final Host host = Host.get();

    /** A new player with a northern character, put at (x, z) of the world. */
    public static class_3222 player(String name, class_3218 world, int x, int z) {
        // Joins, picks a northern character, then loads the chunk at (x >> 4, z >> 4) so the
        // heightmap read for the landing height sees generated terrain. The player lands centred
        // on the block.
        class_3222 p = host.join(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        world.method_8497(x >> 4, z >> 4);
        p.method_48105(world, x + 0.5, world.method_8624(class_2902.class_2903.field_13203, x, z), z + 0.5, Set.of(), 0, 0);
        return p;
    }

    public static PlayerQuestProfile quests(class_3222 p) {
        return ((PlayerQuestHolder) p).got$getQuestProfile();
    }

    /** What the NPC offers the player now (null: nothing). */
    public static QuestInstance offer(class_3222 p, AbstractKingdomNpcEntity npc) {
        // Previews with the player's id, reputation title and the world's current time, against
        // the player's current quest profile, so active and completed quests affect the result.
        return GotQuests.previewQuest(p.method_5667(), ((PlayerReputationHolder) p).got$getReputationProfile().getTitle(), npc,
                p.method_37908().method_8510(), quests(p));
    }

    /** Spawns NPCs of the type beside the player (castle-bound) until one offers the template today, the way a player looks for one. */
    public static <T extends AbstractKingdomNpcEntity> T npcOffering(class_3222 p, class_1299<T> type, String castle, String templateId) {
        class_3218 world = p.method_51469();
        // Each candidate stands two blocks along x from the player. It is tied to the given castle
        // and added to the world before its offer is previewed. Candidates that don't match are
        // discarded, so only the returned NPC stays. After 200 misses the test fails, naming the
        // type and template.
        for (int i = 0; i < 200; i++) {
            T npc = type.method_5883(world);
            npc.method_5808(p.method_23317() + 2, p.method_23318(), p.method_23321(), 0, 0);
            npc.got$setCastle(castle);
            world.method_8649(npc);
            QuestInstance offer = offer(p, npc);
            if (offer != null && offer.templateId().equals(templateId)) {
                return npc;
            }
            npc.method_31472();
        }
        throw new AssertionError("no " + type + " offers " + templateId);
    }

    public static void act(class_3222 p, AbstractKingdomNpcEntity npc, QuestActionType action) {
        // Sends the request with the NPC's entity id, as a client click would.
        host.send(p, new RequestQuestActionPayload(npc.method_5628(), action));
    }

    public static <T> T last(List<T> list) {
        // Returns null on an empty list, so a missing payload fails as a null in an assertion
        // instead of an exception.
        return list.isEmpty() ? null : list.getLast();
    }

    public static QuestJournalStatePayload journal(class_3222 p) {
        // The latest journal state sent to the player, or null if none was sent yet.
        return last(Host.sent(p, QuestJournalStatePayload.class));
    }

    public static int count(class_3222 p, class_1792 item) {
        int n = 0;
        // Sums stack sizes over every inventory slot whose stack matches the item; returns 0 if
        // none does.
        for (int slot = 0; slot < p.method_31548().method_5439(); slot++) {
            class_1799 stack = p.method_31548().method_5438(slot);
            n += stack.method_31574(item) ? stack.method_7947() : 0;
        }
        return n;
    }

    public static String lastMessage(class_3222 p) {
        // Throws if the player has had no message yet, since getLast fails on an empty list.
        return p.receivedMessages.getLast().getString();
    }

    public static CastleInstance castle(String id) {
        return CastleWorldState.get(host.server.method_3847(GotDimensionKeys.ICEANDFIRE)).get(id);
    }

    @Test
    void negotiateAcceptAndDeliverAtAFisherman() {
        class_3222 p = player("QuestFisher", host.server.method_30002(), 40, 40);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.CHARISMA).setPoints(100);
        AbstractKingdomNpcEntity fisherman = npcOffering(p, GotEntities.NORTH_FISHERMAN_NPC, "", "fish_delivery");
        QuestInstance terms = offer(p, fisherman);

        act(p, fisherman, QuestActionType.NEGOTIATE);
        // The negotiation is recorded in the journal under the offer's key with outcome success.
        assertEquals(List.of(new QuestJournalStatePayload.NegotiationEntry(terms.offerKey(), "success")), journal(p).negotiations());
        act(p, fisherman, QuestActionType.ACCEPT);
        QuestJournalStatePayload.Entry quest = journal(p).activeQuests().getFirst();
        assertEquals("fish_delivery", quest.templateId());
        // A won negotiation adds half the base, rounded up. For 5 gold ingots: 5 + (5 + 1) / 2 = 5
        // + 3 = 8. Reputation experience is raised the same way.
        assertEquals(terms.goldIngots() + (terms.goldIngots() + 1) / 2, quest.goldIngots());
        assertEquals(terms.reputationExperience() + (terms.reputationExperience() + 1) / 2, quest.reputationExperience());
        assertEquals("charisma", quest.bonusSkillTypeId());
        assertEquals(1, quest.bonusSkillPoints());
        ModAdvancementPayload toast = last(Host.sent(p, ModAdvancementPayload.class));
        assertEquals("quest_accepted", toast.typeId());
        assertEquals("Fresh Catch", toast.description());

        // The fish is looked up in the item registry by the id string the journal reports.
        class_1792 fish = class_7923.field_41178.method_10223(class_2960.method_60654(quest.itemId()));
        // One more than required is given, so the single fish left after delivery shows exactly
        // the required count was taken.
        p.method_31548().method_7394(new class_1799(fish, quest.requiredCount() + 1));
        act(p, fisherman, QuestActionType.DELIVER);
        assertEquals(1, count(p, fish));
        // A new player starts with none of these ingots and no experience, so the counts equal the
        // rewards.
        assertEquals(quest.goldIngots(), count(p, class_1802.field_8695));
        assertEquals(quest.ironIngots(), count(p, class_1802.field_8620));
        assertEquals(quest.reputationExperience(), ((PlayerReputationHolder) p).got$getReputationProfile().getExperience());
        assertTrue(journal(p).activeQuests().isEmpty());
        assertEquals(List.of(terms.offerKey()), journal(p).completedOfferKeys());
        assertEquals("quest_completed", last(Host.sent(p, ModAdvancementPayload.class)).typeId());
        // The completed offer's key is stored, and the same giver previews no offer afterwards.
        assertNull(offer(p, fisherman), "the giver rests after a completed quest");
        host.server.method_3760().disconnect(p);
    }

    @Test
    void negotiationNeedsFiftyCharismaAndRollsOncePerOffer() {
        class_3222 p = player("QuestHaggler", host.server.method_30002(), -40, 40);
        var charisma = ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.CHARISMA);
        AbstractKingdomNpcEntity fisherman = npcOffering(p, GotEntities.NORTH_FISHERMAN_NPC, "", "fish_delivery");
        QuestInstance terms = offer(p, fisherman);
        act(p, fisherman, QuestActionType.NEGOTIATE);
        // Under 50 charisma the request gets a message and records nothing for the offer.
        assertEquals("You need 50 Charisma to negotiate quest rewards.", lastMessage(p));
        assertFalse(quests(p).hasNegotiatedOffer(terms.offerKey()));

        charisma.setPoints(100);
        act(p, fisherman, QuestActionType.NEGOTIATE);
        assertEquals(QuestNegotiationOutcome.SUCCESS, quests(p).getNegotiationOutcome(terms.offerKey()));
        // Charisma is dropped to 0 after the win. A repeat request sends no message and keeps
        // SUCCESS, so the outcome is read from the record and not rolled again.
        charisma.setPoints(0);
        int messages = p.receivedMessages.size();
        act(p, fisherman, QuestActionType.NEGOTIATE);
        assertEquals(messages, p.receivedMessages.size(), "a negotiated offer is not rolled again");
        assertEquals(QuestNegotiationOutcome.SUCCESS, quests(p).getNegotiationOutcome(terms.offerKey()));
        // The boosted gold shows on a fresh preview, so the negotiated outcome stays with the
        // offer key.
        assertEquals(terms.goldIngots() + (terms.goldIngots() + 1) / 2, offer(p, fisherman).goldIngots(), "the outcome stays on the offer");
        host.server.method_3760().disconnect(p);
    }

    @Test
    void threeQuestsAtMostAndOneFromEachGiver() {
        class_3222 p = player("QuestHoarder", host.server.method_30002(), 40, -40);
        AbstractKingdomNpcEntity first = npcOffering(p, GotEntities.NORTH_FISHERMAN_NPC, "", "fish_delivery");
        act(p, first, QuestActionType.ACCEPT);
        // A second accept at the same giver leaves the count at one.
        act(p, first, QuestActionType.ACCEPT);
        assertEquals(1, quests(p).activeQuestCount());
        act(p, npcOffering(p, GotEntities.NORTH_BLACKSMITH_NPC, "", "smithing_supplies_delivery"), QuestActionType.ACCEPT);
        act(p, npcOffering(p, GotEntities.DORNE_FISHERMAN_NPC, "", "fish_delivery"), QuestActionType.ACCEPT);
        assertEquals(3, journal(p).activeQuests().size());

        // A fourth giver is refused with a message, and only three accept toasts were ever sent.
        act(p, npcOffering(p, GotEntities.NORTH_FISHERMAN_NPC, "", "fish_delivery"), QuestActionType.ACCEPT);
        assertEquals("Cannot take on more quests!", lastMessage(p));
        assertEquals(3, quests(p).activeQuestCount());
        assertEquals(3, Host.sent(p, ModAdvancementPayload.class).stream().filter(t -> t.typeId().equals("quest_accepted")).count());
        host.server.method_3760().disconnect(p);
    }

    @Test
    void shipmentItemIsBoundToItsQuestAndExpiryFailsIt() {
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        CastleInstance winterfell = castle("winterfell");
        class_3222 p = player("QuestCarter", map, winterfell.getBannerPos().method_10263() + 4, winterfell.getBannerPos().method_10260());
        AbstractKingdomNpcEntity giver = npcOffering(p, GotEntities.NORTH_NPC, "winterfell", "castle_shipment_delivery");
        act(p, giver, QuestActionType.ACCEPT);
        QuestInstance quest = quests(p).getActiveQuests().getFirst();
        // The shipment goes to a civilian at another castle that exists in the world.
        assertEquals("CIVILIAN", quest.targetRoleId());
        assertNotNull(castle(quest.targetCastleId()));
        assertEquals(1, count(p, GotItems.SHIPMENT_ITEM));
        // The shipment item in the inventory carries this quest's id.
        assertTrue(QuestDeliveryItemData.matchesQuest(p.method_31548().method_5438(slotOf(p, GotItems.SHIPMENT_ITEM)), quest.id()));

        // A shipment made with an id that no active quest has. After one tick only the real one is
        // left.
        p.method_31548().method_7394(trep.got.item.ShipmentItem.createStack("quest_forged", p.method_5845(), "minecraft:wheat", quest.targetCastleId(), "Nowhere"));
        assertEquals(2, count(p, GotItems.SHIPMENT_ITEM));
        host.tick(1);
        assertEquals(1, count(p, GotItems.SHIPMENT_ITEM), "a shipment of no active quest is taken away");

        // Delivering to a Winterfell civilian leaves the quest active.
        act(p, spawn(p, GotEntities.NORTH_NPC, "winterfell"), QuestActionType.DELIVER);
        assertEquals(1, quests(p).activeQuestCount());

        // Setting the world time to the due tick and ticking once fails the quest. The shipment is
        // taken, and the journal is sent empty.
        map.setTime(quest.dueAtTick());
        host.tick(1);
        assertEquals(0, quests(p).activeQuestCount());
        assertEquals("Quest failed: Castle Shipment", lastMessage(p));
        assertEquals(0, count(p, GotItems.SHIPMENT_ITEM));
        assertTrue(journal(p).activeQuests().isEmpty());
        host.server.method_3760().disconnect(p);
    }

    @Test
    void sealedLetterIsTakenOnlyByTheTargetLord() {
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        CastleInstance winterfell = castle("winterfell");
        class_3222 p = player("QuestMessenger", map, winterfell.getBannerPos().method_10263() - 4, winterfell.getBannerPos().method_10260());
        AbstractKingdomNpcEntity lord = npcOffering(p, GotEntities.NORTH_LORD_NPC, "winterfell", "lord_letter_delivery");
        act(p, lord, QuestActionType.ACCEPT);
        QuestInstance quest = quests(p).getActiveQuests().getFirst();
        CastleInstance target = castle(quest.targetCastleId());
        // The quest names the target castle's lord.
        assertEquals(target.getLordName(), quest.targetNpcName());
        assertEquals(1, count(p, GotItems.SEALED_LETTER));

        AbstractKingdomNpcEntity targetCivilian = spawn(p, GotEntities.NORTH_NPC, target.getId());
        // A civilian of the target castle does not take the letter; only the target castle's lord
        // completes the quest and pays the rewards.
        act(p, targetCivilian, QuestActionType.DELIVER);
        assertEquals(1, count(p, GotItems.SEALED_LETTER));
        act(p, spawn(p, GotEntities.NORTH_LORD_NPC, target.getId()), QuestActionType.DELIVER);
        assertEquals(0, count(p, GotItems.SEALED_LETTER));
        assertEquals(0, quests(p).activeQuestCount());
        assertEquals(quest.goldIngots(), count(p, class_1802.field_8695));
        assertEquals(quest.reputationExperience(), ((PlayerReputationHolder) p).got$getReputationProfile().getExperience());
        host.server.method_3760().disconnect(p);
    }

    public static <T extends AbstractKingdomNpcEntity> T spawn(class_3222 p, class_1299<T> type, String castle) {
        T npc = type.method_5883(p.method_51469());
        // Two blocks the other way from where npcOffering places its candidates, so the two NPCs
        // don't share a spot.
        npc.method_5808(p.method_23317() - 2, p.method_23318(), p.method_23321(), 0, 0);
        npc.got$setCastle(castle);
        p.method_51469().method_8649(npc);
        return npc;
    }

    public static int slotOf(class_3222 p, class_1792 item) {
        // Returns the first matching slot, or -1 if no slot holds the item.
        for (int slot = 0; slot < p.method_31548().method_5439(); slot++) {
            if (p.method_31548().method_5438(slot).method_31574(item)) {
                return slot;
            }
        }
        return -1;
    }
}
