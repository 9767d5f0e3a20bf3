/*
 * Checks that kingdom relations and event logs reach a joining player and change with play, all
 * against the shared server and its map dimension. The first test reads the payloads sent on join.
 * It then checks that a kill at Winterfell lowers the owner relation and resends it, and that a
 * declared raid writes one line to both kingdoms' logs and the log payload. The second test checks
 * the per-victim amounts and that kills outside castle areas count for nothing. The third checks
 * that a saved character without stored relations is sent its kingdom's view while storing none.
 */
package trep.got.relations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.castle.KingdomAiInvasionWorldState;
import trep.got.character.PlayerCharacterProfile;
import trep.got.kingdom.KingdomEventLogWorldState;
import trep.got.network.KingdomEventLogPayload;
import trep.got.network.KingdomRelationsPayload;
import trep.got.network.RequestCastleInvasionPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotEntities;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 5: kingdom relations and event logs on join, relation changes from kills in castle areas, invasion log lines. */
class RelationsAndEventLogTest {
    private static class_3218 map(Host host) {
        return host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
    }

    private static <T extends class_1309> T spawnAt(class_1299<T> type, class_3218 world, class_2338 pos) {
        T entity = type.method_5883(world);
        // The entity is centred on the block in x and z.
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
        world.method_8649(entity);
        return entity;
    }

    private static void kill(class_3222 player, class_1309 victim) {
        // 1000 damage from a player attack source kills the victim and credits the kill to the
        // player.
        victim.method_5643(player.method_37908().method_48963().method_48802(player), 1000.0F);
    }

    private static Map<String, Integer> relations(class_3222 player) {
        return ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().asMap();
    }

    private static KingdomRelationsPayload lastRelations(class_3222 player) {
        List<KingdomRelationsPayload> sent = Host.sent(player, KingdomRelationsPayload.class);
        // The latest relations payload; fails with an index error if none was sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    void relationsAndLogsReachThePlayerAndFollowKillsAndInvasions() {
        Host host = Host.get();
        class_3218 map = map(host);
        class_3222 player = host.join("RelMain");
        // The first payload is the one sent on join, before any character choice.
        KingdomRelationsPayload joined = Host.sent(player, KingdomRelationsPayload.class).get(0);
        int northToWest = KingdomRelationsWorldState.get(map).getRelation("agob:the_north", "agob:the_westerlands");
        assertTrue(joined.kingdomRelations().contains(new KingdomRelationsPayload.KingdomEntry("agob:the_north", "agob:the_westerlands", northToWest)));
        // No player relations are sent before a character is picked.
        assertTrue(joined.playerRelations().isEmpty());
        assertEquals(KingdomEventLogWorldState.get(map).asMap(), Host.sent(player, KingdomEventLogPayload.class).get(0).kingdoms().stream()
                .collect(Collectors.toMap(KingdomEventLogPayload.KingdomEntry::kingdomId, KingdomEventLogPayload.KingdomEntry::lines)));

        host.send(player, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));
        CastleInstance winterfell = CastleWorldState.get(map).get("winterfell");
        String owner = winterfell.getOwnerKingdomId();
        int before = relations(player).get(owner);
        kill(player, spawnAt(GotEntities.NORTH_GUARD_NPC, map, winterfell.getBannerPos().method_10069(3, 0, 0)));
        // A guard kill at Winterfell costs 5, kept in range by clamp. For example, -98 - 5 = -103
        // becomes -100.
        assertEquals(KingdomRelationsService.clamp(before - 5), relations(player).get(owner));
        assertTrue(lastRelations(player).playerRelations().contains(new KingdomRelationsPayload.PlayerEntry(owner, relations(player).get(owner))));

        // Full permissions let the command run, and the knight title it sets is in place before
        // the raid is declared.
        player.permissionLevel = 4;
        host.runCommand(player, "reputation set RelMain knight");
        KingdomAiInvasionWorldState invasions = KingdomAiInvasionWorldState.get(map);
        // Picks a castle with no active invasion whose last raid has ended by the current tick.
        CastleInstance target = CastleWorldState.get(map).getAll().stream()
                .filter(castle -> invasions.get(castle.getId()) == null && castle.getRaidEndsAtTick() <= map.method_8510())
                .findFirst().orElseThrow();
        host.send(player, new RequestCastleInvasionPayload(target.getId(), "raid"));
        try {
            String line = "RelMain of The North declared a raid on " + target.getTitle().displayName() + ".";
            List<String> defenderLog = KingdomEventLogWorldState.get(map).getLogLines(target.getOwnerKingdomId());
            assertEquals(line, defenderLog.get(defenderLog.size() - 1));
            List<String> attackerLog = KingdomEventLogWorldState.get(map).getLogLines("agob:the_north");
            assertEquals(line, attackerLog.get(attackerLog.size() - 1));
            List<KingdomEventLogPayload> logs = Host.sent(player, KingdomEventLogPayload.class);
            assertTrue(logs.get(logs.size() - 1).kingdoms().stream().anyMatch(entry -> entry.lines().contains(line)));
        } finally {
            // Removes the invasion even when an assertion fails, so a later test can still pick
            // this castle in the shared world.
            invasions.remove(target.getId());
        }
    }

    @Test
    void theKillDecidesTheChangeAndOnlyCastleAreasCount() {
        Host host = Host.get();
        class_3218 map = map(host);
        class_3222 player = host.join("RelKills");
        CastleInstance castle = CastleWorldState.get(map).get("deepwood_motte");
        String owner = castle.getOwnerKingdomId();
        class_2338 inside = castle.getBannerPos().method_10069(-4, 0, 2);
        // The player is placed two blocks from the victims' spot on z, inside the castle area.
        // This player never picked a character, so relations start empty.
        player.method_48105(map, inside.method_10263(), inside.method_10264(), inside.method_10260() + 2, Set.of(), 0, 0);

        kill(player, spawnAt(GotEntities.NORTH_LORD_NPC, map, inside));
        assertEquals(-10, relations(player).get(owner), "a lord is checked before the guard it also is");
        kill(player, spawnAt(GotEntities.ROBBER_NPC, map, inside));
        // Traced from nothing: the lord kill gives -10, the robber +1 gives -9, the blacksmith -3
        // gives -12.
        assertEquals(-9, relations(player).get(owner), "robbers are everyone's enemy");
        kill(player, spawnAt(GotEntities.NORTH_BLACKSMITH_NPC, map, inside));
        assertEquals(-12, relations(player).get(owner));
        // A guard 600 blocks along x from the banner and one in the overworld both change nothing,
        // so the map still holds only the owner at -12.
        kill(player, spawnAt(GotEntities.NORTH_GUARD_NPC, map, castle.getBannerPos().method_10069(600, 0, 0)));
        kill(player, spawnAt(GotEntities.NORTH_GUARD_NPC, host.server.method_30002(), new class_2338(0, -60, 0)));
        assertEquals(Map.of(owner, -12), relations(player), "kills outside castle areas change nothing");
    }

    @Test
    void aSavedKingdomWithoutRelationsGetsTheKingdomsView() {
        Host host = Host.get();
        class_3218 map = map(host);
        class_3222 player = new class_3222(host.server, host.server.method_30002(), new GameProfile(UUID.randomUUID(), "RelOldSave"));
        PlayerCharacterProfile saved = new PlayerCharacterProfile();
        saved.setSelectedReligionId("faith_of_the_seven");
        saved.setSelectedKingdomId("agob:the_reach");
        // The player's NBT is written, the saved character with The Reach is put in, and the
        // relations key is removed before loading it back.
        class_2487 nbt = player.method_5647(new class_2487());
        nbt.method_10566("gotmod.character", saved.toNbt());
        nbt.method_10551("gotmod.kingdom_relations");
        player.method_5651(nbt);
        host.server.method_3760().connect(player);

        List<KingdomRelationsPayload.PlayerEntry> view = Host.sent(player, KingdomRelationsPayload.class).get(0).playerRelations();
        // The view gives the own kingdom 100 and takes other kingdoms' values from the world's
        // kingdom relations, here The Reach toward Dorne.
        assertTrue(view.contains(new KingdomRelationsPayload.PlayerEntry("agob:the_reach", 100)));
        int reachToDorne = KingdomRelationsWorldState.get(map).getRelation("agob:the_reach", "agob:dorne");
        assertTrue(view.contains(new KingdomRelationsPayload.PlayerEntry("agob:dorne", reachToDorne)));
        assertTrue(((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().isEmpty(), "the view is sent, not stored");
    }
}
