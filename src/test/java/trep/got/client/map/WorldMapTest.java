/*
 * Tests the world map screen reached by using the map item. openMap gives a fresh northern
 * character the map in the selected slot and uses it. mapPoint turns world coordinates into GUI
 * points at zoom 1, and the tests read the hover texts and tooltips the client renders there. Fast
 * travel is checked on the player's server position and the cooldown payload, and the creative
 * teleport key is checked against the hover status line.
 */
package trep.got.client.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.castle.CastleInstance;
import trep.got.client.screen.CastleScreen;
import trep.got.client.screen.WorldMapScreen;
import trep.got.network.FastTravelCooldownPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotCastles;
import trep.got.registry.GotItems;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 4: the world map item opens the map; castle screen, fast travel with its cooldown, the creative teleport key. */
class WorldMapTest {
    static final Host host = Host.withClient();
    static final class_310 client = host.client;
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
    /** The map square of a 427x240 GUI at zoom 1: its left, top and side. */
    static final int MAP_X = 135, MAP_Y = 42, MAP_SIZE = 156;

    /** A fresh northern character in the map world, holding the world map, its screen open by using the item. */
    static class_3222 openMap(String name) {
        class_3222 p = host.rejoinClient(name);
        host.send(p, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        // The map goes into the selected hotbar slot, so using the main hand below uses it.
        p.method_31548().method_5447(p.method_31548().field_7545, new class_1799(GotItems.WORLD_MAP));
        host.tick(1);
        client.field_1761.method_2919(client.field_1724, class_1268.field_5808);
        assertInstanceOf(WorldMapScreen.class, client.field_1755);
        return p;
    }

    /** GUI point of a world position on the map at zoom 1. */
    static int[] mapPoint(int x, int z) {
        // The map covers world x and z from -48000 to 48000 on 156 pixels. Deepwood Motte at
        // (-1300, 2400) becomes 135 + (int) (46700 / 96000 * 156) = 135 + 75 = 210 and 42 + 81 =
        // 123. Sunspear at (1500, 7200) becomes (215, 131).
        return new int[] {MAP_X + (int) ((x + 48000.0) / 96000.0 * MAP_SIZE), MAP_Y + (int) ((z + 48000.0) / 96000.0 * MAP_SIZE)};
    }

    static List<String> hover(int[] point) {
        client.moveMouse(point[0], point[1]);
        return client.render(0.0F).texts;
    }

    /** A click on the fast travel button of the tooltip locked by a click at the point (the tooltip opens 12 px below right). */
    static void clickFastTravel(int[] point) {
        // The fast travel button sits 70 right and 78 below the tooltip's corner, so for Deepwood
        // Motte the click lands at (292, 213).
        client.click(point[0] + 12 + 70, point[1] + 12 + 78, 0);
    }

    static void moveTo(class_3222 p, class_2338 pos) {
        // The player is centred on the block and one block above it, standing on top.
        p.method_48105(map, pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5, Set.of(), 0, 0);
    }

    @Test
    void theMapOpensCastlesFastTravelAndTheCreativeTeleport() {
        class_3222 p = openMap("MapTraveller");
        CastleInstance deepwood = GotCastles.getWorldState(map).get("deepwood_motte");
        class_2338 spawn = p.method_24515();
        // The player visits Deepwood Motte's banner for ten ticks and returns before fast travel
        // is expected. Sunspear, never visited in aLockedCastleOffersNoFastTravel, shows Locked
        // instead.
        moveTo(p, deepwood.getBannerPos());
        host.tick(10);
        moveTo(p, spawn);
        host.tick(1);

        int[] castle = mapPoint(-1300, 2400);
        List<String> texts = hover(castle);
        assertTrue(texts.containsAll(List.of("World Map", "Iceandfire", "Deepwood Motte", "The North")), texts.toString());

        // A right click opens the castle screen, while a left click, further on, locks the tooltip
        // with the Fast Travel button.
        client.click(castle[0], castle[1], 1);
        assertInstanceOf(CastleScreen.class, client.field_1755);
        texts = client.render(0.0F).texts;
        assertTrue(texts.contains("Deepwood Motte"), texts.toString());
        assertTrue(texts.stream().anyMatch(text -> text.contains(deepwood.getLordName())), texts.toString());
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(WorldMapScreen.class, client.field_1755, "the castle screen goes back to the map");

        client.click(castle[0], castle[1], 0);
        assertTrue(client.render(0.0F).texts.contains("Fast Travel"));
        clickFastTravel(castle);
        assertEquals(deepwood.getBannerPos().method_10263() + 0.5, p.method_23317());
        assertEquals(deepwood.getBannerPos().method_10260() + 0.5, p.method_23321());
        long endsAt = Host.sent(p, FastTravelCooldownPayload.class).getLast().endsAtMs();
        // The cooldown must end more than 110 seconds after now, and the tooltip shows 2:00 or
        // 1:59 depending on whether a second has passed.
        assertTrue(endsAt > System.currentTimeMillis() + 110_000L);
        client.click(castle[0], castle[1], 0);
        texts = client.render(0.0F).texts;
        assertTrue(texts.contains("2:00") || texts.contains("1:59"), texts.toString());

        p.creative = true;
        host.tick(1);
        // The status line is captured while hovering (-1000, 2200), then T must put the player at
        // the floored x and z it showed.
        int[] target = mapPoint(-1000, 2200);
        String status = hover(target).stream().filter(text -> text.startsWith("Hover X: ")).findFirst().orElseThrow();
        client.pressKey(GLFW.GLFW_KEY_T);
        assertEquals(status, "Hover X: " + (int) Math.floor(p.method_23317()) + " Z: " + (int) Math.floor(p.method_23321()));
    }

    @Test
    void aLockedCastleOffersNoFastTravel() {
        class_3222 p = openMap("MapRefused");
        class_2338 spawn = p.method_24515();
        int[] sunspear = mapPoint(1500, 7200);
        hover(sunspear);
        client.click(sunspear[0], sunspear[1], 0);
        List<String> texts = client.render(0.0F).texts;
        assertTrue(texts.containsAll(List.of("Sunspear", "Locked")), texts.toString());
        clickFastTravel(sunspear);
        // Clicking where the button would be does not move the player and closes the tooltip.
        assertEquals(spawn, p.method_24515());
        assertFalse(client.render(0.0F).texts.contains("Locked"), "the click closes the tooltip");
    }

    @Test
    void theTeleportKeyNeedsCreativeAndTheCursorOnTheMap() {
        class_3222 p = openMap("MapTeleportRefused");
        class_2338 at = p.method_24515();
        hover(mapPoint(-1000, 2200));
        client.pressKey(GLFW.GLFW_KEY_T);
        assertEquals(at, p.method_24515(), "not in creative");
        p.creative = true;
        host.tick(1);
        // (115, 62) lies 20 pixels left of the map square, so the creative player is not moved.
        hover(new int[] {MAP_X - 20, MAP_Y + 20});
        client.pressKey(GLFW.GLFW_KEY_T);
        assertEquals(at, p.method_24515(), "the cursor is off the map");
    }
}
