/*
 * Drives the invasion screen from a client. A northern player with a given title stands in a
 * castle's claim looking down, turns on commander mode and presses charge twice, which opens the
 * screen for that claim. The first test checks which modes are locked and why, that clicking a
 * locked mode does nothing, and that Raid starts an invasion on the server and in the client
 * state. The second opens the screen directly for a dorne capital claim, where all three modes
 * show "Attacked recently" and stay locked.
 */
package trep.got.client.castle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.castle.KingdomAiInvasionWorldState;
import trep.got.client.screen.CastleInvasionScreen;
import trep.got.network.CastleInvasionStatePayload;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotCastles;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 5: commander mode aimed at a claim opens the invasion screen; an unlocked mode starts the invasion, locked ones say why. */
class CastleInvasionScreenTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /** A fresh northern character of the given title, standing in the castle's claim and looking at the ground. */
    static class_3222 lookAtClaim(String name, String title, String castleId) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // Raised so that the reputation command run as this player is accepted.
        p.permissionLevel = 4;
        host.runCommand(p, "reputation set " + name + " " + title);
        class_2338 banner = GotCastles.getWorldState(map).get(castleId).getBannerPos();
        // Six blocks east and south of the banner, which lies inside the claim.
        int x = banner.method_10263() + 6, z = banner.method_10260() + 6;
        // Places the player at the surface height of that column, read from the
        // class_2902.class_2903.field_13203 heightmap, with pitch 90 so the view points straight
        // down.
        p.method_48105(map, x + 0.5, map.method_8624(class_2902.class_2903.field_13203, x, z), z + 0.5, Set.of(), 0, 90);
        host.tick(1);
        return p;
    }

    /** Commander mode on, then the charge key twice: armed, then aimed at the claim. */
    static void chargeIntoTheClaim() {
        // G turns on commander mode; the first R arms the charge and the second aims it at the
        // claim under the player's view.
        client.pressKey(GLFW.GLFW_KEY_G);
        host.tick(1);
        client.pressKey(GLFW.GLFW_KEY_R);
        host.tick(1);
        client.pressKey(GLFW.GLFW_KEY_R);
        host.tick(1);
    }

    @Test
    void aimingAtAClaimOffersTheInvasionModes() {
        class_3222 p = lookAtClaim("Invader", "knight", "white_harbor");
        chargeIntoTheClaim();
        assertInstanceOf(CastleInvasionScreen.class, client.field_1755);
        List<String> texts = client.render(0.0F).texts;
        // Three modes are listed, two of them with lock reasons.
        assertTrue(texts.containsAll(List.of("Invasion Mode", "White Harbor", "Crusade", "Raid", "Challenge",
                "Need different faith", "Need Lord title")), texts.toString());
        // The absence of a Sir-title reason shows that a knight's raid is not locked by title.
        assertFalse(texts.contains("Need Sir title"), "a knight may raid");

        // Mode buttons start at x 63 and are 114 apart; adding 36 clicks inside the first button
        // (crusade) and, below, the second (raid).
        client.click(63 + 36, 120, 0);
        assertInstanceOf(CastleInvasionScreen.class, client.field_1755, "a locked crusade does nothing");
        client.click(63 + 114 + 36, 120, 0);
        // The raid started here must be removed in finally, even after a failed assertion, because
        // the map is shared.
        try {
            assertNull(client.field_1755);
            // The server answers with an active invasion state for white_harbor in raid mode.
            assertEquals(new CastleInvasionStatePayload(true, "white_harbor", "raid"), Host.sent(p, CastleInvasionStatePayload.class).getLast());
            assertEquals("raid", KingdomAiInvasionWorldState.get(map).get("white_harbor").modeId());
            assertTrue(CastleInvasionClientState.isActive());
            // Charging twice again while the player's own invasion runs opens no screen.
            client.pressKey(GLFW.GLFW_KEY_R);
            host.tick(1);
            client.pressKey(GLFW.GLFW_KEY_R);
            host.tick(1);
            assertNull(client.field_1755, "the claim under the player's own invasion takes orders");
        } finally {
            KingdomAiInvasionWorldState.get(map).remove("white_harbor");
        }
    }

    @Test
    void aRecentlyAttackedClaimLocksEveryMode() {
        host.rejoinClient("InvCooldown");
        CastleInvasionScreen.open(new ClaimOutlinePayload.Entry("sunspear", new class_2338(1500, 78, 7200), 4, "Sunspear",
                "agob:dorne", "faith_of_the_seven", "capital", 30), null);
        List<String> texts = client.render(0.0F).texts;
        assertTrue(texts.containsAll(List.of("Crusade", "Raid", "Conquer")), texts.toString());
        // All three modes are locked for the same reason.
        assertEquals(3, texts.stream().filter("Attacked recently"::equals).count());
        // Clicking the second mode while it is locked leaves the screen open.
        client.click(63 + 114 + 36, 120, 0);
        assertInstanceOf(CastleInvasionScreen.class, client.field_1755);
        // Escape closes this screen, unlike the selection screen.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
    }
}
