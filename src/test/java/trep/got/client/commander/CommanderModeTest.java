/*
 * Drives commander mode through a host that runs both a client and a server. Each test builds a
 * northern commander with two summoned recruits, aims with look, and presses keys through press,
 * which ticks once and returns the texts of the next rendered frame. The assertions read the
 * troops back from the server world by owner UUID, so each key handled on the client is checked
 * against the command every troop holds. All tests share one host and one dimension held in static
 * fields, so each test uses its own player name and its own x column at z 2200.
 */
package trep.got.client.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.castle.KingdomAiInvasionWorldState;
import trep.got.client.screen.CastleInvasionScreen;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.PartyTroopEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.network.RequestSummonTroopsPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotEntities;
import trep.got.troop.CommanderActionType;
import trep.got.troop.PartyFormationType;
import trep.got.troop.PlayerTroopHolder;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 7: commander mode: the HUD cards, the charge/move/formation/recall keys, the right-click target. */
class CommanderModeTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    /**
     * The dimension every commander stands in; helpers here teleport, spawn and search only in it.
     */
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /** A fresh northern character with two summoned recruits, on a stone block in the wolfswood (x -1000, -1040, ...) outside any claim. */
    static class_3222 commander(String name, int x) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // The feet block sits at the height the world reports for column (x, 2200), so the player
        // lands on the surface whatever terrain was generated there.
        class_2338 feet = new class_2338(x, map.method_8624(class_2902.class_2903.field_13203, x, 2200), 2200);
        // The feet block is cleared and the block below is set to stone, so the player stands on
        // solid ground rather than in whatever occupied the surface.
        map.method_8501(feet, class_2246.field_10124.method_9564());
        map.method_8501(feet.method_10074(), class_2246.field_10340.method_9564());
        p.method_48105(map, x + 0.5, feet.method_10264(), 2200.5, Set.of(), 0, 0);
        ((PlayerTroopHolder) p).got$getTroopProfile().addTroop(class_2960.method_60655("agob", "north_recruit"), 2);
        host.send(p, new RequestSummonTroopsPayload());
        return p;
    }

    static void look(class_3222 p, float pitch) {
        // The player is teleported in place with yaw 0 and only the pitch changed: pitch 0 looks
        // level toward +z, where the first two tests put their target six blocks ahead, and pitch
        // 90 looks straight down.
        p.method_48105(map, p.method_23317(), p.method_23318(), p.method_23321(), Set.of(), 0, pitch);
        // One tick lets the client pick up the new rotation before the next key press reads it.
        host.tick(1);
    }

    static List<? extends PartyTroopEntity> troops(class_3222 p) {
        // Only live troops whose owner UUID matches the player count, so another test's commander
        // never adds to this list.
        return map.method_18198(class_5575.method_31795(PartyTroopEntity.class), t -> t.method_5805() && p.method_5667().equals(t.getOwnerUuid()));
    }

    static List<String> press(int key) {
        client.pressKey(key);
        host.tick(1);
        return client.render(0.0F).texts;
    }

    /**
     * The count is checked first, so a dead or unsummoned troop fails here instead of silently
     * passing the per-troop check.
     */
    static void assertOrdered(class_3222 p, CommanderActionType command) {
        assertEquals(2, troops(p).size());
        troops(p).forEach(troop -> assertEquals(command, troop.getCommandType()));
    }

    @Test
    void keysOrderTheTroopsAndRightClickTargets() {
        class_3222 p = commander("Commander", -1000);
        RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(map);
        robber.method_5808(p.method_23317(), p.method_23318(), p.method_23321() + 6, 0, 0);
        map.method_8649(robber);
        look(p, 0);
        // G enters commander mode, and the same frame must show all four cards with their keys
        // plus the right-click hint.
        List<String> hud = press(GLFW.GLFW_KEY_G);
        assertTrue(hud.containsAll(List.of("Charge", "R", "Move", "V", "Formation", "B", "Recall", "N", "Right click to Target")), hud.toString());
        // Right button (1) while looking level at the robber sets it as every troop's target and
        // puts them on CHARGE.
        client.click(0, 0, 1);
        troops(p).forEach(troop -> assertEquals(robber.method_5667(), troop.getTargetEntityUuid()));
        assertOrdered(p, CommanderActionType.CHARGE);
        robber.method_31472();

        // Looking straight down makes the positional orders land at the player's feet; V and R
        // each need a second press, the first only showing a confirm prompt.
        look(p, 90);
        assertTrue(press(GLFW.GLFW_KEY_V).contains("Press V again to confirm"));
        press(GLFW.GLFW_KEY_V);
        assertOrdered(p, CommanderActionType.MOVE);
        assertTrue(press(GLFW.GLFW_KEY_R).contains("Press R again to confirm"));
        press(GLFW.GLFW_KEY_R);
        assertOrdered(p, CommanderActionType.CHARGE);
        // With the player looking down, the charge point must lie within 3 of the player's own
        // block.
        troops(p).forEach(troop -> assertTrue(troop.getCommandTarget().method_19455(p.method_24515()) <= 3, "charged where the player looks"));
        hud = press(GLFW.GLFW_KEY_N);
        assertTrue(hud.contains("Troops recalled to player"), hud.toString());
        assertOrdered(p, CommanderActionType.RECALL);
        // B opens the formation picker on Line; a right click cycles it to Box, and a second B
        // confirms, stores BOX on the profile and sends the troops to MOVE.
        assertTrue(press(GLFW.GLFW_KEY_B).containsAll(List.of("Line", "Right Click to Cycle")));
        client.click(0, 0, 1);
        assertTrue(client.render(0.0F).texts.contains("Box"));
        press(GLFW.GLFW_KEY_B);
        assertEquals(PartyFormationType.BOX, ((PlayerTroopHolder) p).got$getTroopProfile().getFormationType());
        assertOrdered(p, CommanderActionType.MOVE);
    }

    @Test
    void targetingACastlesManAsksForTheInvasionFirst() {
        class_3222 p = commander("CommanderAtWinterfell", -1040);
        // Permission level 4 is set so the reputation command on the next line runs, making the
        // commander a knight.
        p.permissionLevel = 4;
        host.runCommand(p, "reputation set CommanderAtWinterfell knight");
        AbstractKingdomNpcEntity guard = GotEntities.NORTH_GUARD_NPC.method_5883(map);
        guard.got$setCastle("winterfell");
        guard.method_5808(p.method_23317(), p.method_23318(), p.method_23321() + 6, 0, 0);
        map.method_8649(guard);
        look(p, 0);
        press(GLFW.GLFW_KEY_G);
        // Right-clicking a guard tied to castle winterfell opens the invasion screen instead of
        // setting a target.
        client.click(0, 0, 1);
        assertInstanceOf(CastleInvasionScreen.class, client.field_1755);
        troops(p).forEach(troop -> assertNull(troop.getTargetEntityUuid(), "not before the mode is chosen"));
        // The click lands at x 213 (63 + 114 + 36), y 120, which must pick the raid mode, after
        // which the troops get the guard as their target.
        client.click(63 + 114 + 36, 120, 0);
        try {
            assertEquals("raid", KingdomAiInvasionWorldState.get(map).get("winterfell").modeId());
            troops(p).forEach(troop -> assertEquals(guard.method_5667(), troop.getTargetEntityUuid()));
        } finally {
            // The invasion record for winterfell is removed even when an assertion fails, because
            // the world state lives on the shared server.
            KingdomAiInvasionWorldState.get(map).remove("winterfell");
        }
    }

    @Test
    void leavingCommanderModeDisarmsAndResetsTheFormation() {
        class_3222 p = commander("CommanderFormations", -1080);
        look(p, 90);
        press(GLFW.GLFW_KEY_G);
        press(GLFW.GLFW_KEY_B);
        // The right click cycles the picker from Line to Box, and the B press after it confirms
        // BOX.
        client.click(0, 0, 1);
        press(GLFW.GLFW_KEY_B);
        assertEquals(PartyFormationType.BOX, ((PlayerTroopHolder) p).got$getTroopProfile().getFormationType());
        // An immediate second B does not reopen the picker, and after 10 ticks it reopens starting
        // on the stored Box.
        assertFalse(press(GLFW.GLFW_KEY_B).contains("Right Click to Cycle"), "a held formation key does not fire twice");
        host.tick(10);
        assertTrue(press(GLFW.GLFW_KEY_B).containsAll(List.of("Box", "Right Click to Cycle")));
        // G leaves commander mode and G again re-enters; the picker must start on Line afterwards,
        // showing that leaving reset the formation.
        press(GLFW.GLFW_KEY_G);
        assertFalse(client.render(0.0F).texts.contains("Charge"), "no cards outside commander mode");
        press(GLFW.GLFW_KEY_G);
        assertTrue(press(GLFW.GLFW_KEY_B).contains("Line"));
        press(GLFW.GLFW_KEY_B);
        assertEquals(PartyFormationType.LINE, ((PlayerTroopHolder) p).got$getTroopProfile().getFormationType());
    }
}
