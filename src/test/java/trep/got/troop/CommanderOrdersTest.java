/*
 * Drives a player's deployed troops through the commander request payloads on the overworld of a
 * running Host. A commander joins, gets two recruits and a hunter in the troop profile and
 * requests a summon. Orders then go out as action or entity-target payloads, and the tests read
 * each live troop's command type, target block, target entity, facing and formation. Each
 * commander stands at its own x (3000, 3100 or 3200) so their troops never mix. The troop
 * profile's formation type is checked next to the troops' own state.
 */
package trep.got.troop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1299;
import net.minecraft.class_1498;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import org.junit.jupiter.api.Test;
import trep.got.entity.PartyTroopEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.network.RequestCommanderActionPayload;
import trep.got.network.RequestCommanderTargetPayload;
import trep.got.network.RequestSummonTroopsPayload;
import trep.got.registry.GotEntities;

/** Job 11 (commander orders): charge, move, formation and recall orders and entity targets for the deployed troops. */
class CommanderOrdersTest {
    /**
     * Shared by all tests. Every Host.get() call in these tests is made in a static field, so it
     * runs when the class loads.
     */
    static final Host host = Host.get();
    static final class_3218 world = host.server.method_30002();

    /** A commander at x on the superflat overworld (grass top y = -61) with two recruits and a hunter summoned. */
    static class_3222 commander(String name, int x) {
        // Placed at the centre of block x, z 0 with no rotation, so the commander faces +Z as the
        // later formation checks expect.
        class_3222 p = host.join(name);
        p.method_48105(world, x + 0.5, -60, 0.5, Set.of(), 0.0F, 0.0F);
        PlayerTroopProfile profile = ((PlayerTroopHolder) p).got$getTroopProfile();
        profile.addTroop(class_2960.method_60655("agob", "north_recruit"), 2);
        profile.addTroop(class_2960.method_60655("agob", "north_hunter"), 1);
        // The summon request comes after the troops are added; three troop entities result, as the
        // first test asserts.
        host.send(p, new RequestSummonTroopsPayload());
        return p;
    }

    static List<? extends PartyTroopEntity> troops(class_3222 p) {
        // Searches the whole overworld for living party troops whose owner UUID is this player's.
        // Dead or removed troops drop out of the list.
        return world.method_18198(class_5575.method_31795(PartyTroopEntity.class), t -> t.method_5805() && p.method_5667().equals(t.getOwnerUuid()));
    }

    static void order(class_3222 p, String action, class_2338 target, String formation) {
        // A null target sends the flag as false and the origin in the position field. Otherwise
        // the flag is true and the given block is sent.
        host.send(p, new RequestCommanderActionPayload(action, target != null, target == null ? class_2338.field_10980 : target, formation));
    }

    @Test
    void ordersMoveAndTargetTheDeployedTroops() {
        class_3222 p = commander("Commander", 3000);
        // Two recruits and one hunter.
        assertEquals(3, troops(p).size());
        PlayerTroopProfile profile = ((PlayerTroopHolder) p).got$getTroopProfile();

        // Move in a line facing +Z: the recruits stand on the anchor row, the hunter three blocks behind them.
        class_2338 target = new class_2338(3000, -60, 20);
        order(p, "move", target, "line");
        for (PartyTroopEntity troop : troops(p)) {
            assertEquals(CommanderActionType.MOVE, troop.getCommandType());
            boolean hunter = troop.getTroopId().equals("agob:north_hunter");
            // Each check allows one block of slack. Recruits aim at z 20 and the hunter at z 17;
            // every troop aims at x 3000.
            assertTrue(Math.abs(troop.getCommandTarget().method_10260() - (hunter ? 17 : 20)) <= 1);
            assertTrue(Math.abs(troop.getCommandTarget().method_10263() - 3000) <= 1);
        }
        PartyTroopEntity first = troops(p).getFirst();
        // Measured from the first troop to the centre of the target block. After 20 ticks the
        // value must be smaller, which shows the troop is walking there.
        double before = first.method_5707(net.minecraft.class_243.method_24953(target));
        host.tick(20);
        assertTrue(first.method_5707(net.minecraft.class_243.method_24953(target)) < before);

        // A charge with a formation name also stores that formation, box here, on the player's
        // profile.
        order(p, "charge", target, "box");
        troops(p).forEach(troop -> assertEquals(CommanderActionType.CHARGE, troop.getCommandType()));
        assertEquals(PartyFormationType.BOX, profile.getFormationType());
        // A formation order turns every troop back to MOVE and gives each the loose formation.
        order(p, "formation", target, "loose");
        troops(p).forEach(troop -> assertEquals(CommanderActionType.MOVE, troop.getCommandType()));
        troops(p).forEach(troop -> assertEquals(PartyFormationType.LOOSE, troop.getFormationType()));

        RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
        robber.method_5808(3005.5, -60, 10.5, 0, 0);
        world.method_8649(robber);
        // Targeting a living entity puts every troop on CHARGE against that UUID. The yaw of 90
        // sent in the payload becomes each troop's facing.
        host.send(p, new RequestCommanderTargetPayload(robber.method_5628(), 90.0F));
        for (PartyTroopEntity troop : troops(p)) {
            assertEquals(CommanderActionType.CHARGE, troop.getCommandType());
            assertEquals(robber.method_5667(), troop.getTargetEntityUuid());
            assertEquals(90.0F, troop.getCommandFacingYaw());
        }

        // Recall (sent with the origin as its target, as the client does): every troop goes to a slot behind the commander
        // (facing +Z, so at lower z) and loses its target.
        order(p, "recall", class_2338.field_10980, "line");
        for (PartyTroopEntity troop : troops(p)) {
            assertEquals(CommanderActionType.RECALL, troop.getCommandType());
            assertNull(troop.getTargetEntityUuid());
            assertTrue(troop.getCommandTarget().method_10260() < p.method_23321());
        }
    }

    /** An invulnerable horse stands just off the charge's path, so it stays a live charge target. */
    @Test
    void chargingRecruitsChaseAnEnemyOnTheirPath() {
        class_3222 p = commander("CommanderCharging", 3200);
        order(p, "charge", new class_2338(3200, -60, 40), "line");
        // The horse is placed at x 3201.5, z 6.5, between the troops and the charge target at z
        // 40. Invulnerability keeps it alive through all 300 ticks.
        class_1498 enemy = class_1299.field_6139.method_5883(world);
        enemy.method_5808(3201.5, -60, 6.5, 0, 0);
        enemy.method_5684(true);
        world.method_8649(enemy);
        host.tick(300);
        // The recruits stay on the enemy instead of marching on past it to the banner.
        troops(p).stream().filter(troop -> troop.getTroopId().equals("agob:north_recruit"))
                .forEach(recruit -> assertTrue(recruit.method_5858(enemy) < 9.0));
    }

    @Test
    void ordersWithoutTroopsTargetOrLiveEntityOnlyKeepTheFormation() {
        class_3222 idle = host.join("CommanderIdle");
        order(idle, "move", new class_2338(0, -60, 0), "box");
        assertEquals(PartyFormationType.BOX, ((PlayerTroopHolder) idle).got$getTroopProfile().getFormationType());

        class_3222 p = commander("CommanderUnaimed", 3100);
        // The troops' command targets right after the summon. The orders below must leave them
        // unchanged.
        List<class_2338> slots = troops(p).stream().map(PartyTroopEntity::getCommandTarget).toList();
        // A charge or a move with no target block changes nothing on the troops.
        order(p, "charge", null, "loose");
        order(p, "move", null, "loose");
        RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
        robber.method_5808(3105.5, -60, 10.5, 0, 0);
        world.method_8649(robber);
        // 1000 damage kills the robber before it is targeted, so the target request finds no live
        // entity. The id -1 that follows matches no entity at all.
        robber.method_5643(world.method_48963().method_48830(), 1000.0F);
        host.send(p, new RequestCommanderTargetPayload(robber.method_5628(), 0.0F));
        host.send(p, new RequestCommanderTargetPayload(-1, 0.0F));
        for (PartyTroopEntity troop : troops(p)) {
            // The troops are still in the RECALL state they had after the summon, with no target
            // entity. Only the loose formation from these orders is kept.
            assertEquals(CommanderActionType.RECALL, troop.getCommandType());
            assertNull(troop.getTargetEntityUuid());
        }
        assertEquals(slots, troops(p).stream().map(PartyTroopEntity::getCommandTarget).toList());
        assertEquals(PartyFormationType.LOOSE, ((PlayerTroopHolder) p).got$getTroopProfile().getFormationType());
    }
}
