/*
 * Drives the blacksmith furnace screen with client clicks and mouse moves against the in-process
 * server. Each test builds a smith at its own coordinates with smith, opens the screen by using
 * the furnace, and then reads rendered text through shown to see tabs, tooltips and the hammer
 * HUD. The first test crafts a helmet and follows the session's hit count until a block elsewhere
 * is broken. The second test checks that with no smithing points no recipe can be selected or
 * crafted, and that the back button steps from recipes through groups to the kingdom tabs. All
 * click positions are fixed pixels, so they follow the screen's layout.
 */
package trep.got.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import trep.got.block.entity.BlacksmithFurnaceBlockEntity;
import trep.got.network.BlacksmithSessionClearedPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotCharacters;
import trep.got.registry.GotItems;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;

/** Job 10 (client): the blacksmith furnace screen from the server's handler, its tabs, groups and recipes, Craft, and the smithing HUD. */
class BlacksmithFurnaceScreenTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 world = host.server.method_30002();

    /** The client rejoins as a northern smith (hammer, 3 stark plates, smithing 2) beside a furnace and table it placed at x = z = base. */
    static class_3222 smith(String name, int base) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // Called with the chunk coordinates of the base before the player is moved there; for
        // example, 500 >> 4 = 31.
        world.method_8497(base >> 4, base >> 4);
        p.method_48105(world, base + 1.5, -60, base + 4.5, Set.of(), 0, 0);
        host.tick(1);
        // Clears any screen left by character selection, so the blocks are placed and the later
        // use of the furnace opens onto no other screen.
        client.method_1507(null);
        // Clicking at y -61 puts the furnace and the table at y -60, where the tests read the
        // furnace's block entity. The table sits two blocks along x from the furnace.
        place(GotBlocks.BLACKSMITH_FURNACE.method_8389(), base, base);
        place(GotBlocks.BLACKSMITH_TABLE.method_8389(), base + 2, base);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).setPoints(2);
        // Resent after the smithing points are set above; per the tooltips checked later, 2 points
        // is below the 5 the chestplate needs.
        GotCharacters.sendCharacterSelectionState(p);
        p.method_6122(class_1268.field_5808, new class_1799(GotItems.BLACKSMITH_HAMMER));
        p.method_31548().method_7398(new class_1799(GotItems.STARK_PLATE, 3));
        // Steps up to the furnace and looks down at it.
        p.method_5808(base + 1.5, -60, base + 3.5, 180.0F, 25.0F);
        host.tick(1);
        return p;
    }

    /** Right-click on the block with the held item, as the client's interaction manager uses it. */
    static void useBlock(class_2338 pos) {
        client.field_1761.method_2896(client.field_1724, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    static void place(class_1792 item, int x, int z) {
        host.clientPlayer.method_6122(class_1268.field_5808, new class_1799(item));
        useBlock(new class_2338(x, -61, z));
    }

    static String shown() {
        // Wraps the rendered texts in bars so assertions match whole entries such as |Craft|
        // rather than text inside a longer entry.
        return "|" + String.join("|", client.render(0.0F).texts) + "|";
    }

    @Test
    void craftAHelmetFromTheNorthTabAndFollowTheHammerHud() {
        class_3222 p = smith("SmithClient", 500);
        BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) world.method_8321(new class_2338(500, -60, 500));
        useBlock(new class_2338(501, -60, 500));
        BlacksmithFurnaceScreen screen = assertInstanceOf(BlacksmithFurnaceScreen.class, client.field_1755);

        // Hovering the first kingdom tab must name the North; the clicks after it open that tab
        // and then its group at (158, 58).
        client.moveMouse(166, 66);
        assertTrue(shown().contains("|The North|"));
        client.click(166, 66, 0);
        client.click(158, 58, 0);
        client.moveMouse(174, 58);
        String locked = shown();
        assertTrue(locked.contains("|Requirements not met:|-|5 Required|"), "the chestplate wants smithing 5: " + locked);
        client.moveMouse(250, 165);
        assertTrue(shown().contains("|Craft|"));
        // Craft with enough smithing and three plates starts a session on the furnace, the server
        // closes the screen, and every plate is consumed.
        client.click(250, 165, 0);
        assertNotNull(furnace.getSession(), "Craft clicked the handler's button");
        assertNull(client.field_1755, "the server closed the screen");
        assertEquals(0, p.method_31548().field_7547.stream().filter(s -> s.method_31574(GotItems.STARK_PLATE)).count());

        // The HUD counts hammer hits out of 5; an attackBlock on the table at x 502 must raise it
        // to 1.
        assertTrue(shown().contains("|Hits 0/5|"));
        p.field_13974.attackBlock(new class_2338(502, -60, 500), class_2350.field_11036);
        assertTrue(shown().contains("|Hits 1/5|"));
        // A cleared message naming a furnace at another position must leave this furnace's count
        // alone.
        ServerPlayNetworking.send(p, new BlacksmithSessionClearedPayload(new class_2338(0, -60, 0), "complete"));
        assertTrue(shown().contains("|Hits 1/5|"), "another furnace's end is not this one's");
        // This call on the server player's interaction manager, at a position that is neither
        // block, ends the session. The cancel message is shown, and after 61 ticks no smithing
        // text remains.
        p.field_13974.method_14266(new class_2338(503, -60, 501));
        assertNull(furnace.getSession());
        assertTrue(shown().contains("|Smithing cancelled|"));
        host.tick(61);
        assertFalse(shown().contains("Smithing"));
    }

    @Test
    void lockedRecipesNeitherSelectNorCraftAndReturnStepsBack() {
        class_3222 p = smith("SmithNovice", 600);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).setPoints(0);
        // With smithing at 0 every North recipe is locked, so the first recipe stays shown with
        // its Craft dimmed.
        GotCharacters.sendCharacterSelectionState(p);
        BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) world.method_8321(new class_2338(600, -60, 600));
        useBlock(new class_2338(600, -60, 600));
        assertInstanceOf(BlacksmithFurnaceScreen.class, client.field_1755);
        client.moveMouse(230, 130);
        assertTrue(shown().contains("|Steel Ingot|"), "a material tab is named after its item");

        client.click(166, 66, 0);
        client.click(158, 58, 0);
        client.moveMouse(250, 165);
        assertTrue(shown().contains("|Requirements not met:|-|2 Required|"), "all locked: the first recipe is shown, its Craft dimmed");
        // Clicking another locked recipe leaves the first one shown. Craft on it then starts no
        // session and leaves the screen open.
        client.click(206, 58, 0);
        client.moveMouse(250, 165);
        assertTrue(shown().contains("|2 Required|"), "a locked recipe is not selected");
        client.click(250, 165, 0);
        assertNull(furnace.getSession());
        assertInstanceOf(BlacksmithFurnaceScreen.class, client.field_1755);

        // Two back clicks go from the North's recipes to its groups and then to the kingdom tabs.
        // For the Vale, which has no smithing group, one click already returns to the tabs.
        client.click(162, 181, 0);
        client.click(162, 181, 0);
        client.moveMouse(198, 66);
        assertTrue(shown().contains("|The Vale|"), "back on the kingdom tabs");
        client.click(198, 66, 0);
        client.click(158, 58, 0);
        client.click(162, 181, 0);
        client.moveMouse(166, 66);
        assertTrue(shown().contains("|The North|"), "the Vale has no smithing group to open: one step back is the tabs");
        client.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        // Compared by reference; after Escape, field_7512 must be field_7498 again.
        assertTrue(p.field_7512 == p.field_7498, "closing the screen closes the server's handler");
    }
}
