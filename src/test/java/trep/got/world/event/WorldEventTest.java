/*
 * Checks world events on the live server, reusing RobberAmbushTest's host, map and checkUntil. A
 * player is placed at fixed spots and the captured snapshot's claim, route, travel, map and
 * progress parts are compared with expected values. Game time is then jumped until raiders or a
 * hostage show near the player. The raid ends by distance and the hostage event by time, and the
 * claim test shows no raid starts at a claim's banner.
 */
package trep.got.world.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static trep.got.world.event.RobberAmbushTest.checkUntil;
import static trep.got.world.event.RobberAmbushTest.host;
import static trep.got.world.event.RobberAmbushTest.map;

import java.util.List;
import java.util.Set;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.entity.HostageNpcEntity;
import trep.got.entity.IronBornRaidersNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.quest.QuestTest;
import trep.got.world.event.context.WorldEventClaimType;
import trep.got.world.event.context.WorldEventContextService;
import trep.got.world.event.context.WorldEventPlayerSnapshot;

/** Job 9 (world events): the context captured for a player, the events it starts out on the map, and how they end. */
class WorldEventTest {
    /**
     * Living entities of the given type within range blocks of the player's box.
     */
    static <T extends class_1297> List<T> near(class_3222 p, Class<T> type, double range) {
        return map.method_8390(type, p.method_5829().method_1014(range), class_1297::method_5805);
    }

    static WorldEventPlayerSnapshot capture(class_3222 p) {
        // Uses the map's current game time as the capture tick.
        return WorldEventContextService.capture(p, host.server, map.method_8510());
    }

    static void moveTo(class_3222 p, int x, int z) {
        // Puts the player on the top block of column x, z found via heightmap field_13203, centred
        // on the block.
        p.method_48105(map, x + 0.5, map.method_8624(class_2902.class_2903.field_13203, x, z), z + 0.5, Set.of(), 0, 0);
    }

    @Test
    void raidersComeAshoreNearAHarbourAndLeaveWithThePlayer() {
        class_3222 p = QuestTest.player("EventCoaster", map, -1600, 5900);
        WorldEventPlayerSnapshot snapshot = capture(p);
        assertFalse(snapshot.claim().insideClaim());
        assertTrue(snapshot.route().nearHarbour());
        assertEquals("starfall", snapshot.route().nearestHarbourId());
        assertEquals("on_foot", snapshot.travel().mode());
        assertEquals("agob:dorne_hills", snapshot.biomeId());
        // The map pixel is floorDiv(x + 48000, 32): here -1600 gives 46400 / 32 = 1450.
        assertEquals(Math.floorDiv(-1600 + 48000, 32), snapshot.map().mapPixelX());

        // A from of 0 still starts at the current time; 300 checks allow up to 60000 ticks.
        assertTrue(checkUntil(0, 300, () -> !near(p, IronBornRaidersNpcEntity.class, 24).isEmpty()), "no raid in 300 checks");
        List<IronBornRaidersNpcEntity> raiders = near(p, IronBornRaidersNpcEntity.class, 24);
        assertTrue(raiders.size() >= 3 && raiders.size() <= 5, raiders.size() + " raiders");
        // method_5858 is compared with 10 squared, so each raider lands at least 10 blocks from
        // the player.
        assertTrue(raiders.stream().allMatch(raider -> raider.method_5858(p) >= 10 * 10), "raiders land at a distance");

        // Moving 400 blocks along z and ticking once must remove every raider.
        moveTo(p, -1600, 5500);
        host.tick(1);
        assertTrue(raiders.stream().allMatch(class_1297::method_31481), "the raid ends when its player is far away");
        moveTo(p, -1600, 5900);
        // 55 checks, about 11000 ticks, back at the coast must bring no new raid.
        assertFalse(checkUntil(map.method_8510(), 55, () -> !near(p, IronBornRaidersNpcEntity.class, 24).isEmpty()), "a new raid during the cooldown");
        host.server.method_3760().disconnect(p);
    }

    @Test
    void robbersHoldAHostageByTheRoadUntilTheirTimeRunsOut() {
        class_3222 p = QuestTest.player("EventWayfarer", map, 0, 656);
        WorldEventPlayerSnapshot snapshot = capture(p);
        assertTrue(snapshot.route().onRoad());
        // At (0, 656) the player stands on a road at distance 0, away from any harbour.
        assertEquals(0, snapshot.route().roadDistanceBlocks());
        assertFalse(snapshot.route().nearHarbour());

        assertTrue(checkUntil(0, 300, () -> !near(p, HostageNpcEntity.class, 30).isEmpty()), "no hostage in 300 checks");
        long startedAt = map.method_8510();
        HostageNpcEntity hostage = near(p, HostageNpcEntity.class, 30).getFirst();
        // The robbers are looked up around the hostage, not the player: those within 8 blocks.
        List<RobberNpcEntity> robbers = map.method_8390(RobberNpcEntity.class, hostage.method_5829().method_1014(8), class_1297::method_5805);
        assertTrue(robbers.size() >= 2 && robbers.size() <= 3, robbers.size() + " robbers");
        assertTrue(near(p, IronBornRaidersNpcEntity.class, 30).isEmpty());

        // Killing every robber is not enough to end the event while the hostage lives.
        robbers.forEach(robber -> robber.method_5643(map.method_48963().method_48802(p), 1000.0F));
        host.tick(1);
        assertTrue(hostage.method_5805(), "the event goes on while the hostage lives");
        // Set to 5999 ticks after the hostage was first seen, so the following tick reaches 6000.
        map.setTime(startedAt + 5999);
        host.tick(1);
        assertTrue(hostage.method_31481(), "the event is over after 6000 ticks");
        host.server.method_3760().disconnect(p);
    }

    @Test
    void claimsAreNamedByKindAndKeepEventsAway() {
        class_3222 p = QuestTest.player("EventTownsman", map, -1500, 6000);
        // Each pair is a castle id and the WorldEventClaimType name expected at its banner;
        // valueOf throws on an unknown name.
        for (String[] castle : new String[][] {{"sunspear", "CAPITAL"}, {"castle_black", "LORDSHIP"}, {"deepwood_motte", "SETTLEMENT"}}) {
            CastleInstance instance = QuestTest.castle(castle[0]);
            moveTo(p, instance.getBannerPos().method_10263(), instance.getBannerPos().method_10260());
            WorldEventPlayerSnapshot snapshot = capture(p);
            assertTrue(snapshot.claim().insideClaim());
            assertEquals(castle[0], snapshot.claim().castleId());
            assertEquals(WorldEventClaimType.valueOf(castle[1]), snapshot.claim().claimType());
        }
        CastleInstance starfall = QuestTest.castle("starfall");
        moveTo(p, starfall.getBannerPos().method_10263(), starfall.getBannerPos().method_10260());
        WorldEventPlayerSnapshot snapshot = capture(p);
        assertTrue(snapshot.claim().harbourCastle());
        assertEquals("starfall", snapshot.route().nearestHarbourId());
        assertEquals(0, snapshot.route().harbourDistanceBlocks());
        // The new player shows 5 charisma points and the reputation title id peasant.
        assertEquals(5, snapshot.progress().skillPoints().get("charisma"));
        assertEquals("peasant", snapshot.progress().reputationTitleId());

        // 80 checks, about 16000 ticks, at the banner with no raid within 24 blocks, nor any
        // raider within 30 blocks of the banner.
        assertFalse(checkUntil(0, 80, () -> !near(p, IronBornRaidersNpcEntity.class, 24).isEmpty()), "a raid inside a claim");
        assertTrue(map.method_8390(IronBornRaidersNpcEntity.class, new class_238(starfall.getBannerPos()).method_1014(30), raider -> true).isEmpty());
        host.server.method_3760().disconnect(p);
    }
}
