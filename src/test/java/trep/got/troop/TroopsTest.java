/*
 * Tests the troop system in the mod's dimension and on the overworld of a running Host. The newDay
 * helper moves the dimension's clock to dawn of the next day, so loaded castles spawn that day's
 * hireables. A player placed beside a hireable then hires, summons, trains, upgrades and stores
 * troops. Results are read from gold counted in the inventory, from the last roster payload sent
 * to the player, and from live troop entities. Refusals are checked through the player's last chat
 * message, with gold and the unit left as they were.
 */
package trep.got.troop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.entity.HireableUnitEntity;
import trep.got.entity.PartyTroopEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.network.RequestHireTroopPayload;
import trep.got.network.RequestStoreTroopsPayload;
import trep.got.network.RequestSummonTroopsPayload;
import trep.got.network.RequestUpgradeTroopPayload;
import trep.got.network.TroopRosterPayload;
import trep.got.registry.GotCastles;
import trep.got.registry.GotEntities;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 10 (troops): hireables at castles by day, hiring, summon/store/upgrade, the roster, troop experience from kills. */
class TroopsTest {
    static final Host host = Host.get();
    /**
     * The mod's own dimension, where castles and their hireables are.
     */
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /** Dawn (tick 1000) of a new day: each loaded castle gets that day's hireables. */
    static List<? extends HireableUnitEntity> newDay(String castleId) {
        // Rounds the clock down to whole days of 24000, then moves to tick 1000 of the next day;
        // the one tick runs the dawn spawn. From 30500, 30500 / 24000 = 1, so the clock becomes 2
        // * 24000 + 1000 = 49000.
        map.method_29199((map.method_8532() / 24000 + 1) * 24000 + 1000);
        host.tick(1);
        // Only hireables whose castle matches are returned, so units of other castles are left
        // out.
        return map.method_18198(class_5575.method_31795(HireableUnitEntity.class), h -> castleId.equals(h.got$getCastle()));
    }

    static class_3222 joinAt(String name, class_1297 near) {
        class_3222 p = host.join(name);
        // One block along x from the entity at its y and z, close enough to hire it.
        p.method_48105(map, near.method_23317() + 1, near.method_23318(), near.method_23321(), Set.of(), 0, 0);
        return p;
    }

    /**
     * Adds up the counts of every stack of the gold ingot item across all inventory slots. Other
     * items add nothing.
     */
    static int gold(class_3222 p) {
        int n = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            class_1799 s = p.method_31548().method_5438(i);
            n += s.method_31574(class_1802.field_8695) ? s.method_7947() : 0;
        }
        return n;
    }

    static TroopRosterPayload roster(class_3222 p) {
        // The newest roster payload sent to this player. getLast throws if none has been sent yet.
        return Host.sent(p, TroopRosterPayload.class).getLast();
    }

    static List<? extends PartyTroopEntity> troops(class_3222 p) {
        return map.method_18198(class_5575.method_31795(PartyTroopEntity.class), t -> t.method_5805() && p.method_5667().equals(t.getOwnerUuid()));
    }

    @Test
    void hireSummonTrainUpgradeAndStore() {
        List<? extends HireableUnitEntity> hireables = newDay("winterfell");
        assertFalse(hireables.isEmpty());
        CastleInstance winterfell = GotCastles.getWorldState(map).get("winterfell");
        // Every hireable of the day carries the world state's current spawn cycle as its spawn
        // day. Each is tier 1 and stands within 10 blocks of the banner along x.
        long day = HireableUnitWorldState.get(map).getSpawnCycle();
        for (HireableUnitEntity h : hireables) {
            assertEquals(day, h.getSpawnDay());
            assertEquals(1, h.getTroopDefinition().tier());
            assertTrue(Math.abs(h.method_23317() - winterfell.getBannerPos().method_10263()) <= 10);
        }
        HireableUnitEntity unit = hireables.getFirst();
        DynamicTroopDefinition definition = unit.getTroopDefinition();
        class_3222 p = joinAt("TroopHirer", unit);
        assertEquals(0, roster(p).totalTroopCount());
        p.method_31548().method_7394(new class_1799(class_1802.field_8695, 10));

        host.send(p, new RequestHireTroopPayload(unit.method_5628()));
        // The price follows the unit type: 2 for melee, 3 for archer, 5 for cavalry. An archer
        // leaves 10 - 3 = 7 gold.
        int cost = switch (definition.unitType()) { case MELEE -> 2; case ARCHER -> 3; case CAVALRY -> 5; };
        assertEquals(10 - cost, gold(p));
        assertTrue(unit.method_31481());
        TroopRosterPayload hired = roster(p);
        assertArrayEquals(new String[] {definition.id().toString()}, hired.troopIds());
        assertEquals(1, hired.totalTroopCount());
        // A new player's roster holds one troop and has room for 10.
        assertEquals(10, hired.capacity());

        host.send(p, new RequestSummonTroopsPayload());
        assertEquals(1, troops(p).size());
        PartyTroopEntity troop = troops(p).getFirst();
        assertEquals(definition.id().toString(), troop.getTroopId());
        assertTrue(troop.method_5858(p) < 100);

        // Each robber killed gives 5 experience (not a HostileEntity); 20 bring the tier-1 unit to the 100 it needs.
        for (int i = 0; i < 20; i++) {
            RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(map);
            robber.method_5808(p.method_23317() + 2, p.method_23318(), p.method_23321(), 0, 0);
            map.method_8649(robber);
            robber.method_5643(map.method_48963().method_48802(p), 1000.0F);
        }
        assertEquals(1, roster(p).upgradeableCount());

        // Upgrades to the first listed upgrade target. The roster swaps ids, and the troop already
        // in the world takes the new id too.
        host.send(p, new RequestUpgradeTroopPayload(definition.id().toString()));
        String upgraded = definition.upgradeTargets().getFirst().toString();
        assertArrayEquals(new String[] {upgraded}, roster(p).troopIds());
        assertEquals(0, roster(p).upgradeableCount());
        assertEquals(upgraded, troop.getTroopId());

        // Storing removes the troop entities but keeps the unit on the roster.
        host.send(p, new RequestStoreTroopsPayload());
        assertTrue(troops(p).isEmpty());
        assertEquals(1, roster(p).totalTroopCount());
    }

    @Test
    void hiringNeedsReachGoldAndRoomForTheTitle() {
        HireableUnitEntity unit = newDay("winterfell").getFirst();
        class_3222 p = joinAt("TroopRefused", unit);
        PlayerTroopProfile profile = ((PlayerTroopHolder) p).got$getTroopProfile();
        host.send(p, new RequestHireTroopPayload(unit.method_5628()));
        assertEquals("You cannot afford this troop.", p.receivedMessages.getLast().getString());
        assertTrue(unit.method_5805());

        p.method_31548().method_7394(new class_1799(class_1802.field_8695, 20));
        // Moved 7 blocks off along x, too far to hire. The gold stays at 20.
        p.method_5814(unit.method_23317() + 7, unit.method_23318(), unit.method_23321());
        host.send(p, new RequestHireTroopPayload(unit.method_5628()));
        assertEquals(20, gold(p));
        p.method_5814(unit.method_23317() + 1, unit.method_23318(), unit.method_23321());

        // A peasant leads at most 10 units, a soldier 25.
        profile.addTroop(class_2960.method_60655("agob", "north_recruit"), 10);
        host.send(p, new RequestHireTroopPayload(unit.method_5628()));
        assertEquals("Your troop limit is full.", p.receivedMessages.getLast().getString());
        assertEquals(20, gold(p));
        // The command is run by host.player. Once the title is soldier, the capacity of 25 lets an
        // eleventh unit be hired, and gold then drops.
        host.runCommand(host.player, "reputation set TroopRefused soldier");
        host.send(p, new RequestHireTroopPayload(unit.method_5628()));
        assertEquals(11, roster(p).totalTroopCount());
        assertEquals(25, roster(p).capacity());
        assertTrue(gold(p) < 20);
    }

    @Test
    void hireablesLeaveAtDusk() {
        HireableUnitEntity unit = newDay("white_harbor").getFirst();
        // Keeps the day of the dawn set by newDay and moves to tick 12001. From 49000 the clock
        // becomes 2 * 24000 + 12001 = 60001.
        map.method_29199(map.method_8532() / 24000 * 24000 + 12001);
        host.tick(1);
        assertTrue(unit.method_31481());
        // The dusk tick clears every hireable in the dimension, not just the one held here.
        assertTrue(map.method_18198(class_5575.method_31795(HireableUnitEntity.class), h -> true).isEmpty());
    }

    @Test
    void summonsWaitFiveSecondsPerUnit() {
        class_3222 p = host.join("TroopSummoner");
        p.method_48105(host.server.method_30002(), 4000.5, -60, 0.5, Set.of(), 0, 0);
        host.send(p, new RequestSummonTroopsPayload());
        assertEquals("You have no troops to summon.", p.receivedMessages.getLast().getString());
        ((PlayerTroopHolder) p).got$getTroopProfile().addTroop(class_2960.method_60655("agob", "north_recruit"), 2);
        host.send(p, new RequestSummonTroopsPayload());
        host.tick(20);
        host.send(p, new RequestSummonTroopsPayload());
        assertEquals("You can summon again in 9s.", p.receivedMessages.getLast().getString());
        host.send(p, new RequestStoreTroopsPayload());
        // Storing leaves no living troop of this player on the overworld.
        assertEquals(0, host.server.method_30002().method_18198(class_5575.method_31795(PartyTroopEntity.class),
                t -> t.method_5805() && p.method_5667().equals(t.getOwnerUuid())).size());
    }

    @Test
    void killsTrainTheUnitsInTurnSkippingThoseAtTheTop() {
        class_3222 p = host.join("TroopTrainer");
        p.method_48105(host.server.method_30002(), 4100.5, -60, 0.5, Set.of(), 0, 0);
        PlayerTroopProfile profile = ((PlayerTroopHolder) p).got$getTroopProfile();
        profile.addTroop(class_2960.method_60655("agob", "north_man_at_arms"), 1);
        profile.addTroop(class_2960.method_60655("agob", "north_recruit"), 2);
        for (int i = 0; i < 40; i++) {
            RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(host.server.method_30002());
            robber.method_5808(4102.5, -60, 0.5, 0, 0);
            host.server.method_30002().method_8649(robber);
            robber.method_5643(host.server.method_30002().method_48963().method_48802(p), 1000.0F);
            // 5 experience a kill, in turn to the two recruits (100 each to upgrade); the man-at-arms (no upgrade) gets none.
            assertEquals(i < 38 ? 0 : i - 37, roster(p).upgradeableCount());
        }
        assertEquals(0, profile.getUnitsForTroop(class_2960.method_60655("agob", "north_man_at_arms")).getFirst().experience());
    }
}
