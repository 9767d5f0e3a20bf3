/*
 * Works the character selection screen by clicks on a client driven by the shared Host. The
 * join-time state opens it, a religion click leads to the kingdom grid, a character click leads to
 * a review after some ticks, and Confirm sends the choice, whose answer closes the screen. The
 * second test walks the pages and Back buttons. It shows that the screen survives Escape, being
 * cleared and a refused choice. A spawn-search payload replaces it with a class_434 screen until
 * the search ends. Both tests share one static host and client, so each rejoins under its own
 * player name.
 */
package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_434;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.character.CharacterSelectionOption;
import trep.got.character.PlayerCharacterHolder;
import trep.got.character.PlayerCharacterProfile;
import trep.got.client.character.CharacterOptionLoader;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.religion.ReligionOptionLoader;
import trep.got.client.screen.CharacterSelectionScreen;
import trep.got.network.CharacterSpawnSearchPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.religion.ReligionSelectionOption;

/**
 * Job 2 (character selection screen): the join-time state opens it; religion, character and confirm
 * send the choice; the server's answer closes it. At 427x240 the religion and character "Choose"
 * buttons sit at (84 + 86 i, 151) and (84 + 86 i, 193), the next-page arrow at (405, 120), the
 * kingdom step's Back at (20, 224), the review's Back and Confirm at (173, 196) and (253, 196).
 */
class CharacterSelectionScreenTest {
    /**
     * One host and client are shared by both tests, so state left by one test can still be visible
     * in the other.
     */
    static final Host host = Host.withClient();
    static final class_310 client = host.client;

    /**
     * Texts drawn in one frame at partial tick 0, used to tell which step of the screen is
     * showing.
     */
    static List<String> shown() {
        return client.render(0.0F).texts;
    }

    @Test
    void chooseReligionThenCharacterThenConfirm() {
        class_3222 p = host.rejoinClient("SelectingPlayer");
        // One tick lets the client handle the join-time state and put the screen up.
        host.tick(1);
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
        assertTrue(shown().contains("Choose Your Religion"));

        // Religion index 2 matches the third Choose button: x = 84 + 86 * 2 = 256, at y 151.
        ReligionSelectionOption religion = ReligionOptionLoader.load().get(2);
        client.click(84 + 86 * 2, 151, 0);
        assertTrue(shown().contains("Choose Your Kingdom"));
        // Character index 1 matches the second button in the character row: x = 84 + 86 = 170, at
        // y 193.
        CharacterSelectionOption option = CharacterOptionLoader.load().get(1);
        client.click(84 + 86, 193, 0);
        // The review is read only after ticks have passed; twenty ticks are given first.
        host.tick(20);
        List<String> review = shown();
        assertTrue(review.contains("Review your selection"), review.toString());

        // (253, 196) is the review's Confirm; the server's answer has closed the screen by the
        // next check.
        client.click(253, 196, 0);
        assertNull(client.field_1755);
        PlayerCharacterProfile profile = ((PlayerCharacterHolder) p).got$getCharacterProfile();
        assertEquals(religion.id(), profile.getSelectedReligionId());
        assertEquals(option.kingdomId().toString(), profile.getSelectedKingdomId());
        assertEquals(option.id(), profile.getSelectedOptionId());
        // Exactly one start and one end of the spawn search were sent, in that order.
        assertEquals(List.of(new CharacterSpawnSearchPayload(true), new CharacterSpawnSearchPayload(false)), Host.sent(p, CharacterSpawnSearchPayload.class));
        assertEquals(option.id(), CharacterSelectionClientState.getSelectedOptionId());
        // Two more ticks check that the screen is not put back once the client state holds a
        // selection.
        host.tick(2);
        assertNull(client.field_1755);
    }

    @Test
    void pagesAndBackButtonsAndTheScreenStaysUntilAValidChoice() {
        class_3222 p = host.rejoinClient("UndecidedPlayer");
        host.tick(1);
        // Neither Escape nor clearing the screen dismisses it while a selection is still required;
        // the next tick puts it back.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
        client.method_1507(null);
        host.tick(1);
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
        host.tick(20);

        // First religion, then the next-page arrow; with nine characters at four a page, the arrow
        // leads to page 2 of 3.
        client.click(84, 151, 0);
        client.click(405, 120, 0);
        assertTrue(shown().contains("Page 2 / 3"), "nine characters, four a page");
        // The first character on page 2, then the review's Back at (173, 196), returns to the grid
        // still on page 2.
        client.click(84, 193, 0);
        host.tick(20);
        assertTrue(shown().contains("Review your selection"));
        client.click(173, 196, 0);
        host.tick(20);
        List<String> grid = shown();
        assertTrue(grid.contains("Select a character to continue") && grid.contains("Page 2 / 3"), grid.toString());
        // The kingdom step's Back at (20, 224) returns to the religion step.
        client.click(20, 224, 0);
        assertTrue(shown().contains("Choose Your Religion"));

        // A choice the server refuses (a character of another kingdom) keeps the selection screen.
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:dorne", "the_north"));
        // The refused choice leaves the client still requiring a selection.
        assertTrue(CharacterSelectionClientState.requiresSelection());
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
        // While the spawn search runs the loading screen stays up, even over a required selection.
        ServerPlayNetworking.send(p, new CharacterSpawnSearchPayload(true));
        host.tick(1);
        assertInstanceOf(class_434.class, client.field_1755);
        // Once the search ends, the still-required selection puts its screen back on the next
        // tick.
        ServerPlayNetworking.send(p, new CharacterSpawnSearchPayload(false));
        host.tick(1);
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
    }
}
