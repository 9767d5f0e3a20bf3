/*
 * Drives the robber ambush through a live server. A player accepts the Starfall lord's letter
 * quest. Game time is then jumped in 200-tick checks until an ambush band of robbers shows within
 * 24 blocks. After that each test moves the player, sends decision payloads and reads the quest
 * profile, inventory and chat. The host, map and checkUntil here are static and also serve
 * WorldEventTest. Each test disconnects its player at the end, and the players are put 200 blocks
 * apart on x, well beyond the 24-block band search.
 */
package trep.got.world.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.network.RequestRobberAmbushDecisionPayload;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.QuestActionType;
import trep.got.quest.QuestInstance;
import trep.got.quest.QuestTest;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 8 (robber ambush on a lord letter): carrying a letter springs the ambush; the leader's demand is accepted or refused. */
class RobberAmbushTest {
    static final Host host = Host.get();
    /**
     * The server world under GotDimensionKeys.ICEANDFIRE; every spawn, lookup and clock change in
     * these tests goes through it.
     */
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /**
     * Lets game time pass check by check (every 200 ticks, each one ticked) from at least the given tick, until the
     * condition holds or the checks run out; returns whether it holds.
     */
    static boolean checkUntil(long from, int checks, BooleanSupplier condition) {
        // Starts at the first multiple of 200 strictly above both from and the current time. For
        // example, from 1350 at time 1000 gives (1350 / 200 + 1) * 200 = 1400, so a from in the
        // past is simply outrun.
        long tick = (Math.max(from, map.method_8510()) / 200 + 1) * 200;
        // The condition is tested before each step, so nothing is ticked if it already holds, and
        // at most checks steps of 200 ticks are made.
        for (int i = 0; i < checks && !condition.getAsBoolean(); i++, tick += 200) {
            // The clock is set one short of the target and a single tick is run, so each check
            // costs one tick however far time jumps.
            map.setTime(tick - 1);
            host.tick(1);
        }
        return condition.getAsBoolean();
    }

    /** A player out in the Dornish hills (at x, 6300) with a letter from the lord of Starfall. */
    static class_3222 letterCarrier(String name, int x) {
        class_3222 p = QuestTest.player(name, map, x, 6300);
        // Accepting the letter quest from a Dorne lord offering it at Starfall must leave exactly
        // one sealed letter in the inventory.
        QuestTest.act(p, QuestTest.npcOffering(p, GotEntities.DORNE_LORD_NPC, "starfall", "lord_letter_delivery"), QuestActionType.ACCEPT);
        assertEquals(1, QuestTest.count(p, GotItems.SEALED_LETTER));
        return p;
    }

    static QuestInstance letter(class_3222 p) {
        // Takes the first active quest, which is the letter as long as it was accepted before any
        // other.
        return ((PlayerQuestHolder) p).got$getQuestProfile().getActiveQuests().getFirst();
    }

    static List<RobberNpcEntity> band(class_3222 p) {
        // Living robbers within 24 blocks of the player's box; robbers with a non-blank camp quest
        // id are left out, so only an ambush band counts.
        return map.method_8390(RobberNpcEntity.class, p.method_5829().method_1014(24), robber -> robber.method_5805() && robber.getQuestCampQuestId().isBlank());
    }

    static RobberNpcEntity leader(class_3222 p) {
        // Throws NoSuchElementException when the band has no leader.
        return band(p).stream().filter(RobberNpcEntity::isAmbushLeader).findFirst().orElseThrow();
    }

    @Test
    void handingOverTheLetterFailsTheQuestAndTheRobbersLeave() {
        class_3222 p = letterCarrier("AmbushYielder", -1200);
        QuestInstance letter = letter(p);
        // Checks start at acceptance plus 1200 ticks, the least carry time asserted below; 150
        // checks allow up to 30000 ticks.
        assertTrue(checkUntil(letter.acceptedAtTick() + 1200, 150, () -> !band(p).isEmpty()), "no ambush in 150 checks");
        long sprungAt = map.method_8510();
        assertTrue(sprungAt - letter.acceptedAtTick() >= 1200, "the letter is carried a while first");
        int robbers = band(p).size();
        assertTrue(robbers >= 3 && robbers <= 5, robbers + " robbers");
        RobberNpcEntity leader = leader(p);
        assertEquals(letter.targetNpcName(), leader.getTargetLordName());
        assertEquals("Highwayman", leader.method_5797().getString());

        int opened = Host.sent(p, OpenNpcDialoguePayload.class).size();
        // Dialogue payloads are counted before and after a tick at 8 blocks from the leader, then
        // at 1 block, where the last one sent must name the leader.
        p.method_48105(map, leader.method_23317() + 8, leader.method_23318(), leader.method_23321(), Set.of(), 0, 0);
        host.tick(1);
        assertEquals(opened, Host.sent(p, OpenNpcDialoguePayload.class).size(), "the leader speaks from the client's dialogue range only");
        p.method_48105(map, leader.method_23317() + 1, leader.method_23318(), leader.method_23321(), Set.of(), 0, 0);
        host.tick(1);
        assertEquals(leader.method_5628(), Host.sent(p, OpenNpcDialoguePayload.class).getLast().targetEntityId());
        RobberNpcEntity follower = band(p).stream().filter(robber -> !robber.isAmbushLeader()).findFirst().orElseThrow();
        // true hands the letter over; sent for a follower it must leave the band as it was.
        host.send(p, new RequestRobberAmbushDecisionPayload(follower.method_5628(), true));
        assertEquals(robbers, band(p).size(), "only the leader takes the decision");

        host.send(p, new RequestRobberAmbushDecisionPayload(leader.method_5628(), true));
        assertTrue(band(p).isEmpty());
        assertEquals(0, ((PlayerQuestHolder) p).got$getQuestProfile().activeQuestCount());
        assertEquals("The robbers took the letter: The Lord's Letter", p.receivedMessages.getLast().getString());
        assertEquals(0, QuestTest.count(p, GotItems.SEALED_LETTER));
        host.server.method_3760().disconnect(p);
    }

    /** A refused letter's ambush is over: its band never comes back, and a later band to the same lord takes only its own letter. */
    @Test
    void refusingSetsTheBandOnThePlayerAndALetterIsAmbushedOnce() {
        class_3222 p = letterCarrier("AmbushRefuser", -1000);
        assertTrue(checkUntil(letter(p).acceptedAtTick() + 1200, 150, () -> !band(p).isEmpty()), "no ambush in 150 checks");
        List<RobberNpcEntity> band = band(p);
        // The player is put a block from the leader, the range at which the first test sees the
        // dialogue open, before refusing with false.
        p.method_48105(map, leader(p).method_23317() + 1, leader(p).method_23318(), leader(p).method_23321(), Set.of(), 0, 0);
        host.send(p, new RequestRobberAmbushDecisionPayload(leader(p).method_5628(), false));
        for (RobberNpcEntity robber : band) {
            assertFalse(robber.isAwaitingAmbushDecision());
            assertSame(p, robber.method_5968());
        }
        assertEquals(1, ((PlayerQuestHolder) p).got$getQuestProfile().activeQuestCount(), "the letter is kept");
        assertTrue(((PlayerQuestHolder) p).got$getQuestProfile().hasRobberAmbushTriggered(letter(p).id()));

        // 1000 damage from the player kills the whole band, so any robbers found afterwards must
        // be a new band.
        band.forEach(robber -> robber.method_5643(map.method_48963().method_48802(p), 1000.0F));
        // 40 checks, about 8000 ticks, must bring no second band for the kept letter.
        assertFalse(checkUntil(map.method_8510(), 40, () -> !band(p).isEmpty()), "a second band for the same letter");

        // A second letter to the same lord is stopped and handed over: only that one is lost.
        QuestInstance refused = letter(p);
        AbstractKingdomNpcEntity lord = QuestTest.npcOffering(p, GotEntities.DORNE_LORD_NPC, "starfall", "lord_letter_delivery");
        // Each lord whose offer names another target gets method_31472, and a new offering lord is
        // fetched until the targets match.
        while (!QuestTest.offer(p, lord).targetNpcName().equals(refused.targetNpcName())) {
            lord.method_31472();
            lord = QuestTest.npcOffering(p, GotEntities.DORNE_LORD_NPC, "starfall", "lord_letter_delivery");
        }
        QuestTest.act(p, lord, QuestActionType.ACCEPT);
        // The newly accepted letter is the last active quest; the refused one stays first.
        QuestInstance handed = QuestTest.quests(p).getActiveQuests().getLast();
        assertTrue(checkUntil(handed.acceptedAtTick() + 1200, 150, () -> !band(p).isEmpty()), "no ambush on the second letter in 150 checks");
        p.method_48105(map, leader(p).method_23317() + 1, leader(p).method_23318(), leader(p).method_23321(), Set.of(), 0, 0);
        host.send(p, new RequestRobberAmbushDecisionPayload(leader(p).method_5628(), true));
        assertEquals(List.of(refused.id()), QuestTest.quests(p).getActiveQuests().stream().map(QuestInstance::id).toList());
        assertEquals(1, QuestTest.count(p, GotItems.SEALED_LETTER));
        host.server.method_3760().disconnect(p);
    }

    @Test
    void noAmbushInsideAClaimOrWithoutTheLetterOnHand() {
        class_3222 p = letterCarrier("AmbushSheltered", -800);
        CastleInstance starfall = QuestTest.castle("starfall");
        // Half-block offsets put the player in the middle of the banner block, inside Starfall's
        // claim.
        p.method_48105(map, starfall.getBannerPos().method_10263() + 0.5, starfall.getBannerPos().method_10264(), starfall.getBannerPos().method_10260() + 0.5, Set.of(), 0, 0);
        assertFalse(checkUntil(letter(p).acceptedAtTick() + 1200, 40, () -> !band(p).isEmpty()), "ambushed inside a claim");

        // Back to x -800, outside the claim, standing on the top block found through heightmap
        // field_13203.
        p.method_48105(map, -799.5, map.method_8624(class_2902.class_2903.field_13203, -800, 6300), 6300.5, Set.of(), 0, 0);
        int slot = QuestTest.slotOf(p, GotItems.SEALED_LETTER);
        // The letter stack is taken out of its slot and kept, so the quest stays active while the
        // letter is not on hand.
        class_1799 stowed = p.method_31548().method_5441(slot);
        assertFalse(checkUntil(map.method_8510(), 40, () -> !band(p).isEmpty()), "ambushed without the letter");

        p.method_31548().method_5447(slot, stowed);
        assertTrue(checkUntil(map.method_8510(), 150, () -> !band(p).isEmpty()), "no ambush once the letter is back");
        // No ambush leader may stand within 24 blocks of the banner, so the stay inside the claim
        // spawned none.
        assertTrue(map.method_8390(RobberNpcEntity.class, new class_238(starfall.getBannerPos()).method_1014(24), robber -> true).stream()
                .noneMatch(RobberNpcEntity::isAmbushLeader));
        // The band gets method_31472 so it does not linger on the shared map.
        band(p).forEach(RobberNpcEntity::method_31472);
        host.server.method_3760().disconnect(p);
    }
}
