/*
 * Checks the journal and guidebook screens. Using each item from the client must open its screen.
 * The journal must show a quest accepted on the server, and entries pushed straight to the client
 * as a QuestJournalStatePayload must render with the right wording and no more than three quests.
 * fresh gives each test its own player name and x position, and shown flattens the rendered texts
 * for substring checks. Each test closes its screen at the end because the client host is shared
 * statically.
 */
package trep.got.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.network.QuestJournalStatePayload;
import trep.got.network.RequestQuestActionPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.QuestActionType;
import trep.got.quest.QuestInstance;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.registry.GotQuests;

/** Job 9 (client): the journal and guidebook items open their screens; the journal lists the active quests of QuestJournalStatePayload. */
class JournalAndGuidebookTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 world = host.server.method_30002();

    /** The client rejoins as a new northern character at (x, -60, 0) holding the item, no screen open. */
    static class_3222 fresh(String name, int x, net.minecraft.class_1792 item) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // Called with the chunk x of the player's column (3000 >> 4 = 187) and chunk z 0, which
        // matches the z of 0.5 the player is moved to.
        world.method_8497(x >> 4, 0);
        p.method_48105(world, x + 0.5, -60, 0.5, Set.of(), 0, 0);
        p.method_6122(class_1268.field_5808, new class_1799(item));
        host.tick(1);
        client.method_1507(null);
        return p;
    }

    /** Right-click with the held item, as the client's interaction manager uses it. */
    static void useHeldItem() {
        client.field_1761.method_2919(client.field_1724, class_1268.field_5808);
    }

    static String shown() {
        return "|" + String.join("|", client.render(0.0F).texts) + "|";
    }

    @Test
    void theJournalOpensFromItsItemAndListsTheAcceptedQuest() {
        class_3222 p = fresh("JournalReader", 3000, GotItems.JOURNAL);
        useHeldItem();
        assertInstanceOf(JournalScreen.class, client.field_1755);
        assertTrue(shown().contains("|Journal|Active Quests|No active quests.|"));

        AbstractKingdomNpcEntity fisherman = null;
        // Spawns fishermen beside the player until one previews a fish_delivery offer, removing
        // each one that does not, for at most 200 tries. If none matches, fisherman stays null and
        // the accept below throws.
        for (int i = 0; i < 200 && fisherman == null; i++) {
            AbstractKingdomNpcEntity npc = GotEntities.NORTH_FISHERMAN_NPC.method_5883(world);
            npc.method_5808(p.method_23317() + 2, p.method_23318(), p.method_23321(), 0, 0);
            world.method_8649(npc);
            QuestInstance offer = GotQuests.previewQuest(p.method_5667(), ((PlayerReputationHolder) p).got$getReputationProfile().getTitle(),
                    npc, world.method_8510(), ((PlayerQuestHolder) p).got$getQuestProfile());
            if (offer != null && offer.templateId().equals("fish_delivery")) {
                fisherman = npc;
            } else {
                npc.method_31472();
            }
        }
        host.send(p, new RequestQuestActionPayload(fisherman.method_5628(), QuestActionType.ACCEPT));
        // getFirst assumes the accept added a quest; with no active quest it throws rather than
        // failing an assertion.
        QuestInstance quest = ((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().getFirst();
        String journal = shown();
        // Days due are rounded up from the remaining ticks, with a floor of 1. For example, 30000
        // ticks left gives (30000 + 23999) / 24000 = 2.
        assertTrue(journal.contains("|Fresh Catch|Bring " + quest.requiredCount() + " ") && journal.contains("|Due in " + Math.max(1, (quest.dueAtTick() - world.method_8510() + 23999) / 24000) + " day(s)|")
                && journal.contains("|Rewards Rep " + quest.reputationExperience() + " Gold " + quest.goldIngots()), journal);
        assertFalse(journal.contains("No active quests."));
        client.method_1507(null);
    }

    /**
     * Builds an entry with fixed placeholders. The id joins the template and the due tick, so two
     * fish_delivery entries stay distinct. A non-empty bonus skill carries 2 points, and a
     * non-empty castle name also sets the field before it to "castle".
     */
    static QuestJournalStatePayload.Entry entry(String templateId, String itemId, int count, long dueAtTick, int rep, int gold, int iron,
            String bonusSkill, String castleName, String npcName) {
        return new QuestJournalStatePayload.Entry("q_" + templateId + dueAtTick, templateId, "", "", itemId, count, 0, dueAtTick, rep, gold, iron,
                "", 0, bonusSkill, bonusSkill.isEmpty() ? 0 : 2, "", castleName.isEmpty() ? "" : "castle", castleName, npcName, itemId,
                false, false, 0, 0, 0);
    }

    @Test
    void theJournalTellsLettersShipmentsAndCollectionsApartAndShowsThreeAtMost() {
        class_3222 p = fresh("JournalRules", 3100, GotItems.JOURNAL);
        useHeldItem();
        long now = world.method_8510();
        // Four entries are sent, but at most three are drawn, so the salmon entry, last in the
        // list, must be absent.
        ServerPlayNetworking.send(p, new QuestJournalStatePayload(0, List.of(
                entry("lord_letter_delivery", "agob:sealed_letter", 1, now + 24001, 10, 0, 0, "", "Winterfell", "Lord Stark"),
                entry("shipment", "minecraft:cod", 4, now - 5, 0, 2, 3, "charisma", "White Harbor", ""),
                entry("fish_delivery", "minecraft:no_such_item", 6, now + 24000, 0, 0, 0, "nonsense", "", ""),
                entry("fish_delivery", "minecraft:salmon", 9, now + 1, 5, 0, 0, "", "", "")), List.of(), List.of(), List.of(), List.of()));
        String journal = shown();
        // By the same rounding, now + 24001 gives (24001 + 23999) / 24000 = 2 days. The overdue
        // now - 5 gives 23994 / 24000 = 0, raised to 1, and now + 24000 gives 47999 / 24000 = 1.
        assertTrue(journal.contains("|Deliver to Lord Stark at Winterfell|Due in 2 day(s)|Rewards Rep 10|"), journal);
        assertTrue(journal.contains("|Deliver shipment to White Harbor|Due in 1 day(s)|Rewards Gold 2 Iron 3 Charisma +2|"), journal);
        // The third entry names an item and a skill that do not exist, yet it is still drawn, with
        // its bonus shown as plain Skill +2.
        assertTrue(journal.contains("|Due in 1 day(s)|Rewards Skill +2|"), "an unknown skill shows as Skill: " + journal);
        assertFalse(journal.contains("Bring 9"), "a fourth quest is not drawn");
        client.method_1507(null);
    }

    @Test
    void theGuidebookOpensFromItsItemAndTurnsItsPages() {
        fresh("GuidebookReader", 3200, GotItems.GUIDEBOOK);
        useHeldItem();
        assertInstanceOf(GuidebookScreen.class, client.field_1755);
        String first = shown();
        assertTrue(first.contains("|Guidebook|Reputation|Peasant|"), first);
        // (105, 194) is the back arrow and (318, 194) the forward one; going back from the first
        // spread must leave the text unchanged.
        client.click(105, 194, 0);
        assertTrue(shown().equals(first), "no page before the first");
        String page = first;
        boolean skills = false;
        // Turns forward until a click no longer changes the text, for at most 20 turns, noting
        // whether any spread showed the Skills heading. The last spread reached must not be the
        // Reputation one.
        for (int turn = 0; turn < 20; turn++) {
            client.click(318, 194, 0);
            String next = shown();
            if (next.equals(page)) {
                break;
            }
            page = next;
            skills |= page.contains("|Skills|");
        }
        assertTrue(skills, "the skills follow the titles");
        assertFalse(page.contains("|Reputation|"));
        // Twenty back clicks are at least as many as the forward turns just taken, so the first
        // spread must return.
        for (int turn = 0; turn < 20; turn++) {
            client.click(105, 194, 0);
        }
        assertTrue(shown().equals(first), "back to the first spread");
        client.method_1507(null);
    }
}
