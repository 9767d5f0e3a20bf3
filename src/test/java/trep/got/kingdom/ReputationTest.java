/*
 * Drives a player's ReputationProfile through kills, /reputation commands and
 * RequestKnighthoodPayload, then checks experience, title and the rank-up toasts sent as
 * ModAdvancementPayload. northPlayer gives each test a North player at a fresh x, spawn places
 * NPCs beside that player and records them for removal, and kill credits the death to the player.
 * The traced numbers show a plain enemy is worth 5, a guard 10 and a lord 15. Soldier starts at
 * 100 experience, and Knight comes only through the ceremony at 600.
 */
package trep.got.kingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import trep.got.character.PlayerCharacterHolder;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.ModAdvancementPayload;
import trep.got.network.RequestKnighthoodPayload;
import trep.got.registry.GotEntities;

/** Job 3: reputation from kills, the /reputation commands and the knighthood ceremony. */
class ReputationTest {
    private final List<class_1297> spawned = new ArrayList<>();
    /**
     * Static and pre-incremented, so the first player stands at x 3050 and each later one 50
     * blocks further on, across all tests.
     */
    private static int nextX = 3000;

    /** A fresh player of the North, standing alone on the overworld. */
    private static class_3222 northPlayer(Host host, String name) {
        class_3222 player = host.join(name);
        player.method_48105(host.server.method_30002(), nextX += 50, -60, 3000, Set.of(), 0, 0);
        ((PlayerCharacterHolder) player).got$getCharacterProfile().setSelectedKingdomId("agob:the_north");
        return player;
    }

    /** Spawned NPCs left alive would tick through every later test. */
    @AfterEach
    void removeSpawned() {
        // JUnit makes a new instance for each test, so this list only holds the current test's
        // NPCs.
        spawned.forEach(class_1297::method_31472);
    }

    private <T extends class_1309> T spawn(class_1299<T> type, class_3222 near, double dx) {
        T entity = type.method_5883(near.method_37908());
        entity.method_5808(near.method_23317() + dx, near.method_23318(), near.method_23321(), 0, 0);
        near.method_37908().method_8649(entity);
        spawned.add(entity);
        return entity;
    }

    private static void kill(class_3222 player, class_1309 victim) {
        // 1000 damage from the player's attack source, so the kill is credited to that player.
        victim.method_5643(player.method_37908().method_48963().method_48802(player), 1000.0F);
    }

    private static ReputationProfile reputation(class_3222 player) {
        return ((PlayerReputationHolder) player).got$getReputationProfile();
    }

    private static List<String> toasts(class_3222 player) {
        // Returns every ModAdvancementPayload sent to the player so far, as description strings in
        // the order sent.
        return Host.sent(player, ModAdvancementPayload.class).stream().map(ModAdvancementPayload::description).toList();
    }

    @Test
    void killsCommandsAndKnighthoodMoveReputation() {
        Host host = Host.get();
        class_3222 player = northPlayer(host, "RepMain");
        player.permissionLevel = 4;

        kill(player, spawn(GotEntities.WESTERLANDS_NPC, player, 2));
        // One plain enemy NPC pays 5.
        assertEquals(5, reputation(player).getExperience());
        assertEquals(List.of("Added 50 reputation exp to RepMain"), host.runCommand(player, "reputation exp add RepMain 50"));
        assertEquals(List.of("Removed 20 reputation exp from RepMain"), host.runCommand(player, "reputation exp remove RepMain 20"));
        // The running total is 5 + 50 - 20 = 35.
        assertEquals(35, reputation(player).getExperience());
        host.runCommand(player, "reputation exp add RepMain 55");
        // 35 + 55 = 90 is still under 100, so no rank-up toast has been sent.
        assertTrue(toasts(player).isEmpty());
        kill(player, spawn(GotEntities.WESTERLANDS_GUARD_NPC, player, 2));
        // A guard kill pays 10, taking 90 to 100, which crosses into Soldier and sends exactly one
        // toast.
        assertEquals(100, reputation(player).getExperience());
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle());
        assertEquals(List.of("Achieved rank: Soldier"), toasts(player));
        assertEquals("reputation_rank_up", Host.sent(player, ModAdvancementPayload.class).get(0).typeId());
        host.runCommand(player, "reputation exp remove RepMain 20");
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle(), "removing experience never demotes");

        // 80 + 520 = 600.
        host.runCommand(player, "reputation exp add RepMain 520");
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle(), "600 experience still waits for the ceremony");
        // The lord stands 3 blocks away and is passed by entity id; at 600 experience this
        // completes the ceremony.
        host.send(player, new RequestKnighthoodPayload(spawn(GotEntities.NORTH_LORD_NPC, player, 3).method_5628()));
        assertEquals(ReputationTitle.KNIGHT, reputation(player).getTitle());
        assertEquals("Achieved rank: Knight", toasts(player).get(1));
        List<CharacterSelectionStatePayload> states = Host.sent(player, CharacterSelectionStatePayload.class);
        assertTrue(states.get(states.size() - 1).knighthoodCeremonyCompleted());

        // Setting a title moves experience to a fixed amount: 2100 for Lord here, and 100 for
        // Soldier and 0 for Peasant in the next test.
        assertEquals(List.of("Set reputation title of RepMain to Lord"), host.runCommand(player, "reputation set RepMain lord"));
        assertEquals(ReputationTitle.LORD, reputation(player).getTitle());
        assertEquals(2100, reputation(player).getExperience());
    }

    @Test
    void killExperienceFollowsTheVictimsRoleAndSide() {
        Host host = Host.get();
        class_3222 player = northPlayer(host, "RepKills");
        kill(player, spawn(GotEntities.WESTERLANDS_LORD_NPC, player, 2));
        assertEquals(15, reputation(player).getExperience(), "a lord is a guard too, but pays as a lord");
        kill(player, spawn(GotEntities.NORTH_GUARD_NPC, player, 2));
        assertEquals(15, reputation(player).getExperience(), "own kingdom pays nothing");
        // A robber pays 5 like any plain enemy, taking 15 to 20.
        kill(player, spawn(GotEntities.ROBBER_NPC, player, 2));
        assertEquals(20, reputation(player).getExperience(), "an NPC without a kingdom is an enemy");
    }

    @Test
    void setTitleMovesTheTitleBothWays() {
        Host host = Host.get();
        class_3222 player = northPlayer(host, "RepSet");
        player.permissionLevel = 4;
        // Setting the title down from Lord to Soldier also clears the knighthood ceremony flag.
        host.runCommand(player, "reputation set RepSet lord");
        host.runCommand(player, "reputation set RepSet soldier");
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle(), "a lower title lowers it");
        assertEquals(100, reputation(player).getExperience());
        assertFalse(reputation(player).hasKnighthoodCeremonyCompleted());
        // An unknown title name such as duke ends up as Peasant with 0 experience.
        assertEquals(List.of("Set reputation title of RepSet to Peasant"), host.runCommand(player, "reputation set RepSet duke"));
        assertEquals(ReputationTitle.PEASANT, reputation(player).getTitle());
        assertEquals(0, reputation(player).getExperience());
    }

    @Test
    void rankUpsAreAnnouncedOncePerTitleCrossed() {
        Host host = Host.get();
        class_3222 player = northPlayer(host, "RepRanks");
        player.permissionLevel = 4;
        // Setting Knight by command sends no toast: afterwards the list holds only the two titles
        // crossed by adding 6500.
        assertEquals(List.of("Set reputation title of RepRanks to Knight"), host.runCommand(player, "reputation set RepRanks knight"));
        host.runCommand(player, "reputation exp add RepRanks 6500");
        assertEquals(ReputationTitle.KING, reputation(player).getTitle());
        assertEquals(List.of("Achieved rank: Lord", "Achieved rank: King"), toasts(player));
    }

    @Test
    void knighthoodAndCommandsAreRefused() {
        Host host = Host.get();
        class_3222 player = northPlayer(host, "RepRefused");
        player.permissionLevel = 4;
        host.runCommand(player, "reputation exp add RepRefused 599");
        host.send(player, new RequestKnighthoodPayload(spawn(GotEntities.NORTH_LORD_NPC, player, 2).method_5628()));
        assertFalse(reputation(player).hasKnighthoodCeremonyCompleted(), "599 experience is too little");
        host.runCommand(player, "reputation exp add RepRefused 1");
        // With 600 now reached, both refusals below come from distance (7 blocks) or the guard's
        // role, not from experience.
        host.send(player, new RequestKnighthoodPayload(spawn(GotEntities.NORTH_LORD_NPC, player, 7).method_5628()));
        host.send(player, new RequestKnighthoodPayload(spawn(GotEntities.NORTH_GUARD_NPC, player, 2).method_5628()));
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle(), "a lord too far away, or a guard, can't knight");

        player.permissionLevel = 0;
        host.runCommand(player, "reputation set RepRefused king");
        assertEquals(ReputationTitle.SOLDIER, reputation(player).getTitle(), "the commands need op");
    }
}
