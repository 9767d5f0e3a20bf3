/*
 * Checks what the client sets up once it starts and joins through Host. Seven key bindings sit in
 * "category.agob" on their expected default keys. Receivers fill the selection, castle map, claim
 * and relation client states from the join-time payloads. Every entity type in the "agob"
 * namespace has a renderer factory. The states are read before any tick, so they show only what
 * arrived with the join; the tick callbacks are then run to put up the selection screen.
 */
package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1299;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.claim.ClaimOutlineClientState;
import trep.got.client.map.CastleMapClientState;
import trep.got.client.registry.GotKeyBindings;
import trep.got.client.relations.KingdomRelationsClientState;
import trep.got.client.screen.CharacterSelectionScreen;
import trep.got.relations.KingdomRelationsWorldState;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 1 (client start): key bindings, receivers, renderers, HUD and tick callbacks are registered and run once the client joins. */
class ClientStartTest {
    @Test
    void clientStartsAndJoins() {
        Host host = Host.withClient();
        class_310 client = host.client;
        host.rejoinClient("ClientStarter");
        // Both are set once the rejoin finishes; the rest of the test reads through them.
        assertNotNull(client.field_1724);
        assertNotNull(client.field_1687);

        // keys and codes are parallel arrays: entry i of codes is the expected key of binding i,
        // from K for the kingdom screen to N for recall.
        List<class_304> keys = List.of(GotKeyBindings.KINGDOM_SCREEN, GotKeyBindings.MAP_TELEPORT, GotKeyBindings.COMMANDER_MODE,
                GotKeyBindings.COMMAND_CHARGE, GotKeyBindings.COMMAND_MOVE, GotKeyBindings.COMMAND_FORMATION, GotKeyBindings.COMMAND_RECALL);
        int[] codes = {GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N};
        for (int i = 0; i < keys.size(); i++) {
            assertEquals("category.agob", keys.get(i).method_1423());
            // method_1417 is called with the key code and scan code 0; the binding's method_1431
            // text is the failure message.
            assertTrue(keys.get(i).method_1417(codes[i], 0), keys.get(i).method_1431());
        }

        // The join-time payloads reached their receivers.
        assertTrue(CharacterSelectionClientState.requiresSelection());
        // Castles and claims are not empty, so their join-time payloads were received before any
        // tick ran.
        assertFalse(CastleMapClientState.getCastles().isEmpty());
        assertFalse(ClaimOutlineClientState.getClaims().isEmpty());
        // The client's copy of a relation must equal the server world's value for the same pair of
        // kingdoms.
        assertEquals(KingdomRelationsWorldState.get(host.server.method_3847(GotDimensionKeys.ICEANDFIRE)).getRelation("agob:the_north", "agob:iron_islands"),
                KingdomRelationsClientState.getKingdomRelation("agob:the_north", "agob:iron_islands"));

        // Walks every entry of class_7923.field_41177 and checks only those whose identifier
        // namespace is "agob".
        for (class_1299<?> type : class_7923.field_41177) {
            if (class_7923.field_41177.method_10221(type).method_12836().equals("agob")) {
                assertTrue(EntityRendererRegistry.factories().containsKey(type), type.toString());
            }
        }

        // The tick callbacks run: the selection state puts its screen up; the HUD callbacks draw.
        host.tick(2);
        // Two ticks are enough for the tick callback to see that a selection is required and open
        // the screen.
        assertInstanceOf(CharacterSelectionScreen.class, client.field_1755);
        assertTrue(client.render(0.0F).texts.contains("Choose Your Religion"));
    }
}
