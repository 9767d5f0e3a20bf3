/*
 * Checks the castles the server places on the map dimension, and what players see and can do with
 * them. All tests share one host and one map world, so castle state and invasions carry over
 * between tests: peace clears invasions and raid timers on the castles a test needs, and the
 * invasion tests remove what they start in finally blocks. northman makes a player of the north
 * and the Old Gods with a chosen reputation title; assertRefused sends an invasion request and
 * checks both the chat reply and that no invasion was added. Payload checks read the last payload
 * of a type sent to the player.
 */
package trep.got.castle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.block.TentCollisionBlock;
import trep.got.entity.AbstractKingdomGuardNpcEntity;
import trep.got.network.CastleInvasionStatePayload;
import trep.got.network.CastleMapPayload;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.OpenCastleScreenPayload;
import trep.got.network.RequestCastleInvasionPayload;
import trep.got.network.RequestCastleScreenPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotCastles;
import trep.got.registry.GotItems;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 12 (castles): placement and save, claim outlines and the castle map, the castle screen, invasions, settlement tents. */
class CastlesTest {
    static final Host host = Host.get();
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
    /**
     * Sites that must be placed and not rejected; winterfell and white_harbor are checked in
     * detail below.
     */
    static final List<String> SITES = List.of("castle_black", "eastwatch_by_the_sea", "winterfell", "deepwood_motte", "white_harbor", "sunspear", "starfall");

    /** A northman of the Old Gods with the given reputation title. */
    static class_3222 northman(String name, String title) {
        class_3222 p = host.join(name);
        // Sets the religion and kingdom ids that the invasion rules compare; the kingdom id
        // matches the one Winterfell's owner has.
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // The reputation title set here (peasant, knight or lord) decides which invasion modes the
        // player may start.
        host.runCommand(host.player, "reputation set " + name + " " + title);
        return p;
    }

    @Test
    void castlesArePlacedSavedAndShown() {
        CastleWorldState state = GotCastles.getWorldState(map);
        assertTrue(state.overlayCastlesGenerated());
        for (String site : SITES) {
            assertTrue(state.contains(site) && !state.isRejected(site), site);
        }
        CastleInstance winterfell = state.get("winterfell");
        assertEquals(CastleTier.CAPITAL, winterfell.getTier());
        assertEquals("agob:the_north", winterfell.getOwnerKingdomId());
        assertEquals("the_old_gods", winterfell.getOwnerReligionId());
        assertFalse(winterfell.getLordName().isBlank());
        // A point 60 blocks east and north of the banner lies inside Winterfell's claim; 60 is
        // within the 4-chunk radius (64 blocks) checked below.
        assertSame(winterfell, state.findClaimAt(winterfell.getBannerPos().method_10069(60, 0, -60)));
        assertTrue(state.get("white_harbor").hasSubtype(CastleSubtype.HARBOUR));

        // After the reload, the generated flag, the castle count, and Winterfell's banner and lord
        // all match the state before it.
        map.reloadPersistentStates();
        CastleWorldState loaded = GotCastles.getWorldState(map);
        assertTrue(loaded.overlayCastlesGenerated());
        assertEquals(state.getAll().size(), loaded.getAll().size());
        assertEquals(winterfell.getBannerPos(), loaded.get("winterfell").getBannerPos());
        assertEquals(winterfell.getLordName(), loaded.get("winterfell").getLordName());

        // A new player is sent the claim outlines and the castle map without asking for them.
        class_3222 p = host.join("CastleViewer");
        List<ClaimOutlinePayload.Entry> claims = Host.sent(p, ClaimOutlinePayload.class).getLast().claims();
        ClaimOutlinePayload.Entry claim = claims.stream().filter(c -> c.id().equals("winterfell")).findFirst().orElseThrow();
        assertEquals(winterfell.getBannerPos(), claim.bannerPos());
        assertEquals(4, claim.claimRadiusChunks());
        assertEquals("capital", claim.tier());
        CastleMapPayload castleMap = Host.sent(p, CastleMapPayload.class).getLast();
        CastleMapPayload.Entry entry = castleMap.castles().stream().filter(c -> c.id().equals("winterfell")).findFirst().orElseThrow();
        // Map entries carry world X and Z; Winterfell's is 0, 3200, and it is a capital, stone,
        // and still locked for this new player.
        assertEquals(0, entry.worldX());
        assertEquals(3200, entry.worldZ());
        assertTrue(entry.capital() && entry.stone() && !entry.unlocked());
        assertEquals("Winterfell", entry.name());
        assertFalse(castleMap.lanes().isEmpty());

        host.send(p, new RequestCastleScreenPayload("winterfell"));
        OpenCastleScreenPayload screen = Host.sent(p, OpenCastleScreenPayload.class).getLast();
        assertEquals("Winterfell", screen.castleName());
        assertEquals(winterfell.getLordName(), screen.lordName());
        assertEquals("agob:the_north", screen.kingdomId());
        assertEquals("The Old Gods", screen.religionName());
        // An unknown castle id opens no screen, so the count stays at the single screen sent for
        // winterfell.
        host.send(p, new RequestCastleScreenPayload("no_such_castle"));
        assertEquals(1, Host.sent(p, OpenCastleScreenPayload.class).size());
    }

    @Test
    void aKnightRaidsAForeignCastle() {
        // Clears earlier invasions and the raid timer on starfall, so the request is not refused
        // as a recent attack.
        peace("starfall");
        class_3222 p = northman("CastleRaider", "knight");
        host.send(p, new RequestCastleInvasionPayload("starfall", "raid"));
        try {
            // Invasions are stored under the target castle's id.
            KingdomAiInvasionWorldState.KingdomAiInvasion invasion = KingdomAiInvasionWorldState.get(map).get("starfall");
            assertNotNull(invasion);
            assertEquals("raid", invasion.modeId());
            assertEquals("agob:the_north", invasion.attackerKingdomId());
            assertEquals("agob:dorne", invasion.defenderKingdomId());
            assertTrue(invasion.attackerUuids().contains(p.method_5667()));
            // The invasion starts in a warmup with no live battle until warmupEndsAtTick.
            assertFalse(invasion.liveBattleStarted());
            assertEquals(new CastleInvasionStatePayload(true, "starfall", "raid"), Host.sent(p, CastleInvasionStatePayload.class).getLast());

            class_2338 banner = CastleWorldState.get(map).get("starfall").getBannerPos();
            p.method_48105(map, banner.method_10263() + 0.5, banner.method_10264(), banner.method_10260() + 0.5, Set.of(), 0, 0);
            // Sets the time to one tick before the next multiple of 200, e.g. 4130 becomes 21 *
            // 200 - 1 = 4199, so the single tick after it reaches 4200; afterwards defenders
            // tagged starfall are found within 64 blocks of the banner.
            map.setTime((map.method_8510() / 200 + 1) * 200 - 1);
            host.tick(1);
            List<AbstractKingdomGuardNpcEntity> defenders = map.method_8390(AbstractKingdomGuardNpcEntity.class, new class_238(banner).method_1014(64),
                    npc -> npc.method_5805() && "starfall".equals(npc.got$getCastle()));
            AbstractKingdomGuardNpcEntity guard = defenders.getFirst();
            p.method_48105(map, guard.method_23317() + 1, guard.method_23318(), guard.method_23321(), Set.of(), 0, 0);
            // Damages the guard by 1.0 with an attack source from the player, making the player
            // its target.
            guard.method_5643(map.method_48963().method_48802(p), 1.0F);
            // Twenty ticks give the guard time to strike back before the health check.
            host.tick(20);
            assertSame(p, guard.method_5968());
            assertTrue(p.method_6032() < p.method_6063(), "a guard that is hit hits back");
            // Rounds the warmup end down to a multiple of 20 and adds 19, e.g. 4005 becomes 4019,
            // so the next tick reaches 4020, the first multiple of 20 past the end.
            map.setTime(invasion.warmupEndsAtTick() / 20 * 20 + 19);
            host.tick(1);
            assertTrue(invasion.liveBattleStarted());
            assertTrue(defenders.size() > 1 && defenders.stream().allMatch(npc -> npc.method_5968() == p), "the defenders turn on the attacker");
        } finally {
            // Runs even when an assertion fails, so later tests find no invasion on starfall.
            KingdomAiInvasionWorldState.get(map).remove("starfall");
        }
    }

    @Test
    void invasionModesFollowTheirRules() {
        peace("sunspear", "winterfell", "deepwood_motte", "starfall");
        class_3222 peasant = northman("CastlePeasant", "peasant");
        class_3222 knight = northman("CastleKnight", "knight");
        class_3222 lord = northman("CastleLord", "lord");
        KingdomAiInvasionWorldState invasions = KingdomAiInvasionWorldState.get(map);
        try {
            // Winterfell and deepwood_motte belong to the players' own kingdom and sunspear to
            // another, so each refusal tests one rule of one mode.
            assertRefused(peasant, "sunspear", "raid", "A raid needs the Sir title.");
            assertRefused(knight, "winterfell", "crusade", "A crusade needs a different faith.");
            assertRefused(knight, "winterfell", "challenge", "A challenge needs the Lord title.");
            assertRefused(lord, "sunspear", "challenge", "A challenge needs your own kingdom.");
            assertRefused(lord, "deepwood_motte", "conquer", "A conquest needs a foreign kingdom.");
            // The lord's conquest is accepted and then blocks two later requests: a crusade by
            // another player on the same castle, and any second invasion led by the lord.
            host.send(lord, new RequestCastleInvasionPayload("sunspear", "conquer"));
            assertNotNull(invasions.get("sunspear"));
            assertRefused(knight, "sunspear", "crusade", "Sunspear was attacked recently.");
            assertRefused(lord, "starfall", "raid", "You already lead an invasion.");
            // The lord's second request, in another mode, is refused too, and starfall stays
            // without an invasion.
            host.send(lord, new RequestCastleInvasionPayload("starfall", "pillage"));
            assertNull(invasions.get("starfall"));
        } finally {
            // Removes the conquest even if an assertion failed, so other tests can target
            // sunspear.
            invasions.remove("sunspear");
        }
    }

    /** Other tests' invasions may have ended on these castles: clear them so the rules under test decide. */
    static void peace(String... castleIds) {
        for (String id : castleIds) {
            KingdomAiInvasionWorldState.get(map).remove(id);
            // A raid end tick of 0 clears any recent-attack mark left on the castle.
            CastleWorldState.get(map).get(id).setRaidEndsAtTick(0);
        }
    }

    static void assertRefused(class_3222 p, String castleId, String mode, String message) {
        // Counting before the request lets a wrongly accepted request show up as a change in size.
        int before = KingdomAiInvasionWorldState.get(map).getAll().size();
        host.send(p, new RequestCastleInvasionPayload(castleId, mode));
        // The refusal reason is the last chat message the player received.
        assertEquals(message, p.receivedMessages.getLast().getString());
        assertEquals(before, KingdomAiInvasionWorldState.get(map).getAll().size());
    }

    @Test
    void onlyTheOwnerBreaksASettlementTent() {
        // The origin sits at y 200, with a 9 by 9 floor laid one block below it for the tent to
        // stand on.
        class_2338 origin = new class_2338(-160, 200, 3100);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                map.method_8501(origin.method_10069(dx, -1, dz), class_2246.field_10340.method_9564());
            }
        }
        class_3222 founder = host.join("TentFounder");
        founder.method_48105(map, origin.method_10263() + 0.5, origin.method_10264(), origin.method_10260() + 0.5, Set.of(), 0.0F, 90.0F);
        founder.method_6122(class_1268.field_5808, new class_1799(GotItems.TENT));
        // Using the tent where the founder stands creates a settlement claim named after the
        // founder's UUID, and a tent block at the origin.
        GotItems.TENT.method_7836(map, founder, class_1268.field_5808);
        CastleInstance settlement = GotCastles.getWorldState(map).findClaimAt(origin);
        assertNotNull(settlement);
        assertEquals("settlement_" + founder.method_5667(), settlement.getId());
        assertEquals(founder.method_5667(), settlement.getOwnerPlayerUuid());
        assertInstanceOf(TentCollisionBlock.class, map.method_8320(origin).method_26204());

        class_3222 stranger = host.join("TentStranger");
        // The stranger's attack returns a different result from the founder's: the tent stays, and
        // the chat names the owning settlement.
        assertEquals(class_1269.field_5814, AttackBlockCallback.EVENT.invoker().interact(stranger, map, class_1268.field_5808, origin, class_2350.field_11036));
        assertInstanceOf(TentCollisionBlock.class, map.method_8320(origin).method_26204());
        assertEquals("This tent belongs to TentFounder's Settlement.", stranger.receivedMessages.getLast().getString());

        // The founder's attack removes the tent block and, with it, the settlement claim.
        assertEquals(class_1269.field_5812, AttackBlockCallback.EVENT.invoker().interact(founder, map, class_1268.field_5808, origin, class_2350.field_11036));
        assertFalse(map.method_8320(origin).method_26204() instanceof TentCollisionBlock);
        assertFalse(GotCastles.getWorldState(map).contains(settlement.getId()));
    }
}
