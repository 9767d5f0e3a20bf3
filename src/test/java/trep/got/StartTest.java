/*
 * Boots the mod through the shared host and checks that startup left its mark in every area a
 * player touches: items, blocks, entities with attributes, screen handlers, recipes, payload
 * types, packet receivers, the reputation command, the map dimension and its castles. One test
 * method runs all the checks in order against the single shared host, so the first failure points
 * at the registration or listener that did not run. The two map ids checked here are the ones
 * MapBiomeSourceTypes and MapChunkGeneratorTypes register.
 */
package trep.got;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2960;
import net.minecraft.class_5135;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleWorldState;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.RequestKnighthoodPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotEntities;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 1: the mod starts on the stand-in host the way the launcher starts it, and every registry fills. */
class StartTest {
    /**
     * Builds an id in the agob namespace, the one the mod registers under, so each lookup below
     * names the mod's own entry.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("agob", path);
    }

    @Test
    void modStartsAndRegisters() {
        // The shared host, whose server supplies the recipe lookup, the command tree and the map
        // world checked below.
        Host host = Host.get();
        assertTrue(class_7923.field_41178.method_10250(id("steel_spear")));
        assertTrue(class_7923.field_41175.method_10250(id("blacksmith_furnace")));
        assertTrue(class_7923.field_41177.method_10250(id("north_lord_npc")));
        assertNotNull(class_5135.method_26873(GotEntities.NORTH_LORD_NPC), "kingdom NPCs get their attributes");
        assertTrue(class_7923.field_41181.method_10250(id("blacksmith_table")));
        assertTrue(class_7923.field_41187.method_10250(id("blacksmith_furnace")));
        assertTrue(class_7923.field_41189.method_10250(id("ship_crafting")));
        assertTrue(class_7923.field_41172.method_10250(id("dialogue_writing_1")));
        // These two registries are the ones MapChunkGeneratorTypes.initialize and
        // MapBiomeSourceTypes.initialize write to, so map_terrain and map prove both initializers
        // ran.
        assertTrue(class_7923.field_41143.method_10250(id("map_terrain")));
        assertTrue(class_7923.field_41156.method_10250(id("map")));
        assertTrue(host.server.method_3772().method_8130(id("galley_crafting")).isPresent(), "data recipes are loaded");

        assertTrue(PayloadTypeRegistry.playC2S().contains(SelectCharacterPayload.ID.comp_2242()));
        assertTrue(PayloadTypeRegistry.playS2C().contains(CharacterSelectionStatePayload.ID.comp_2242()));
        // Fabric refuses a second global receiver for a payload that already has one and returns
        // false, so false shows the mod's handler is in place; the empty lambda is never
        // installed.
        assertFalse(ServerPlayNetworking.registerGlobalReceiver(RequestKnighthoodPayload.ID, (payload, context) -> { }),
                "the mod's receiver is already in place");
        // Scans the root nodes of the server's command tree for a literal named reputation, the
        // command CastlesTest uses to set titles.
        assertTrue(host.server.method_3734().method_9235().getRoots().stream()
                .anyMatch(root -> root instanceof LiteralArgumentBuilder<?> literal
                        && literal.getLiteral().equals("reputation")));

        // The map dimension has to exist before its castle state can be read on the next line.
        assertNotNull(host.server.method_3847(GotDimensionKeys.ICEANDFIRE));
        assertFalse(CastleWorldState.get(host.server.method_3847(GotDimensionKeys.ICEANDFIRE)).getAll().isEmpty(),
                "the server-started listener placed the map's castles");
        // CastlesTest runs its reputation commands as host.player, so the host must provide one.
        assertNotNull(host.player);
    }
}
