/*
 * Checks the player's skill profile on a running server Host. Players join at spread-out spots,
 * NPCs are spawned beside them and removed after each test, and a conversation is driven by the
 * same open and close dialogue-state payloads the client sends. Results are read back from the
 * skill profile, from the payloads recorded for each player, and from max health after a tick. The
 * last test writes many kinds of profile through their holder interfaces, then round-trips the
 * player through NBT and a respawn, checking every value each way with one shared helper.
 */
package trep.got.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import trep.got.castle.CastleHolder;
import trep.got.castle.PlayerCastleFastTravelCooldownHolder;
import trep.got.castle.PlayerCastleTravelHolder;
import trep.got.character.PlayerCharacterHolder;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.SetNpcDialogueStatePayload;
import trep.got.network.SkillPointGainPayload;
import trep.got.quest.PlayerQuestHolder;
import trep.got.registry.GotEntities;
import trep.got.relations.PlayerKingdomRelationsHolder;
import trep.got.troop.PlayerTroopHolder;

/** Job 4: skill experience and points, charisma from dialogues, health points, and the player's data kept over save and respawn. */
class SkillsTest {
    /**
     * Entities spawned by the running test. The AfterEach hook walks this list, so every NPC must
     * come from spawn() to be cleared.
     */
    private final List<class_1297> spawned = new ArrayList<>();
    /**
     * Static, so it keeps growing across tests. Each new player stands 50 blocks further along x
     * than the last, which keeps players and their NPCs apart.
     */
    private static int nextX = 6000;

    private static class_3222 player(Host host, String name) {
        class_3222 player = host.join(name);
        // nextX += 50 is evaluated before the call, so the first player stands at x 6050 and the
        // second at 6100. The y of -60 and z of 6000 are shared by all.
        player.method_48105(host.server.method_30002(), nextX += 50, -60, 6000, Set.of(), 0, 0);
        return player;
    }

    /** Spawned NPCs left alive would tick through every later test. */
    @AfterEach
    void removeSpawned() {
        // The list is an instance field, and JUnit builds a new instance for each test method by
        // default. Each run therefore removes only its own spawns.
        spawned.forEach(class_1297::method_31472);
    }

    /**
     * Builds the entity in the player's world and places it dx blocks along x at the player's y
     * and z with zero rotation. It then adds the entity to the world and records it for cleanup;
     * dx decides whether the NPC is in talking range.
     */
    private <T extends class_1297> T spawn(class_1299<T> type, class_3222 near, double dx) {
        T entity = type.method_5883(near.method_37908());
        entity.method_5808(near.method_23317() + dx, near.method_23318(), near.method_23321(), 0, 0);
        near.method_37908().method_8649(entity);
        spawned.add(entity);
        return entity;
    }

    /**
     * One conversation is an open followed by a close for the same entity id. The tests count
     * experience per such pair.
     */
    private static void talk(Host host, class_3222 player, class_1297 npc) {
        host.send(player, new SetNpcDialogueStatePayload(npc.method_5628(), true));
        host.send(player, new SetNpcDialogueStatePayload(npc.method_5628(), false));
    }

    /**
     * Returns the live state of one attribute, so a test can both read it and change it in place.
     */
    private static SkillAttributeState skill(class_3222 player, SkillAttributeType type) {
        return ((PlayerSkillHolder) player).got$getSkillProfile().get(type);
    }

    /**
     * Each talk uses a new NPC, because a repeated NPC gives nothing while on cooldown, and each
     * talk gives 10 experience. Ten talks make 100, which buys the first point. Eleven more make
     * 110, short of the 120 the second point costs. The twelfth makes exactly 120, so level 2 is
     * reached and experience reads 0. Mixing North, Reach and Dorne NPCs shows any kingdom NPC
     * counts.
     */
    @Test
    void dialogueExperienceTurnsIntoPointsOnTheLevelCurve() {
        Host host = Host.get();
        class_3222 player = player(host, "SkillCurve");
        for (int i = 0; i < 10; i++) {
            talk(host, player, spawn(GotEntities.NORTH_NPC, player, 2));
        }
        assertEquals(List.of(new SkillPointGainPayload("SkillCurve", "charisma", 1, 1)), Host.sent(player, SkillPointGainPayload.class));
        for (int i = 0; i < 11; i++) {
            talk(host, player, spawn(GotEntities.REACH_NPC, player, 2));
        }
        // Still one payload in total; the 110 gathered so far is 10 short.
        assertEquals(1, Host.sent(player, SkillPointGainPayload.class).size(), "the second point costs 120");
        talk(host, player, spawn(GotEntities.DORNE_NPC, player, 2));
        // The second gain payload differs from the first only in its last field, 2, which matches
        // the level asserted below.
        assertEquals(new SkillPointGainPayload("SkillCurve", "charisma", 1, 2), Host.sent(player, SkillPointGainPayload.class).get(1));
        assertEquals(2, skill(player, SkillAttributeType.CHARISMA).getLevel());
        assertEquals(0, skill(player, SkillAttributeType.CHARISMA).getExperience());
    }

    @Test
    void charismaComesOncePerNpcFromKingdomNpcsInRange() {
        Host host = Host.get();
        class_3222 player = player(host, "SkillCharisma");
        // dx 2 puts the NPC in range. The same entity is talked to twice so that the second talk
        // meets its cooldown.
        var npc = spawn(GotEntities.NORTH_NPC, player, 2);
        talk(host, player, npc);
        talk(host, player, npc);
        assertEquals(10, skill(player, SkillAttributeType.CHARISMA).getExperience(), "the same NPC is on cooldown");
        // dx -2 is the other side of the player, equally close, and a different NPC, so it gives
        // another 10.
        talk(host, player, spawn(GotEntities.NORTH_NPC, player, -2));
        assertEquals(20, skill(player, SkillAttributeType.CHARISMA).getExperience(), "another NPC is not");
        // At 10 blocks the NPC is out of range, and the hireable unit is not a kingdom NPC.
        // Neither adds experience.
        talk(host, player, spawn(GotEntities.NORTH_NPC, player, 10));
        talk(host, player, spawn(GotEntities.HIREABLE_UNIT, player, 2));
        assertEquals(20, skill(player, SkillAttributeType.CHARISMA).getExperience(), "out of range, or not a kingdom NPC");

        // Points are forced straight to 100. Experience stays 0 after the next talk and no gain
        // payload is sent; the earlier 20 experience never reached a point either.
        skill(player, SkillAttributeType.CHARISMA).setPoints(100);
        talk(host, player, spawn(GotEntities.NORTH_NPC, player, 1));
        assertEquals(0, skill(player, SkillAttributeType.CHARISMA).getExperience(), "at 100 points experience is dropped");
        assertTrue(Host.sent(player, SkillPointGainPayload.class).isEmpty());
    }

    @Test
    void healthPointsRaiseAndLowerMaxHealth() {
        Host host = Host.get();
        class_3222 player = player(host, "SkillHealth");
        // Two data points of the health skill: 29 points give a max health of 24, and 9 points
        // give 20. Each change is read only after one server tick.
        skill(player, SkillAttributeType.HEALTH).setPoints(29);
        host.tick(1);
        assertEquals(24.0F, player.method_6063());
        // Current health is raised to the old maximum first, so the later check can show it being
        // cut down to 20.
        player.method_6033(24.0F);
        skill(player, SkillAttributeType.HEALTH).setPoints(9);
        host.tick(1);
        assertEquals(20.0F, player.method_6063());
        assertEquals(20.0F, player.method_6032(), "health is cut to the lowered maximum");
    }

    @Test
    void playerDataSurvivesSaveLoadAndRespawn() {
        Host host = Host.get();
        class_3222 player = player(host, "SkillSaved");
        // Charisma cooldowns are keyed by NPC id, so any fresh UUID works without a spawned
        // entity.
        UUID npc = UUID.randomUUID();
        // A minute ahead, and compared exactly after loading, so the stored millisecond value must
        // survive unchanged.
        long cooldownEnd = System.currentTimeMillis() + 60_000L;
        var skills = ((PlayerSkillHolder) player).got$getSkillProfile();
        skills.get(SkillAttributeType.HEALTH).setPoints(25);
        // The cooldown is set with times 0 and 24000, and assertCarried checks it at time 100,
        // where it must still block.
        skills.setCharismaInteractionCooldown(npc, 0L, 24_000L);
        var character = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        character.setSelectedReligionId("the_old_gods");
        character.setSelectedKingdomId("agob:the_north");
        character.grantCastleTitle("winterfell");
        var reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        // 650 reputation experience together with the completed ceremony is what assertCarried
        // expects to read as the KNIGHT title.
        reputation.addExperience(650);
        reputation.setKnighthoodCeremonyCompleted(true);
        ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().addRelation("agob:dorne", -30);
        ((PlayerQuestHolder) player).got$getQuestProfile().markOfferCompleted("offer-1");
        ((PlayerTroopHolder) player).got$getTroopProfile().addTroop(class_2960.method_60655("agob", "north_recruit"), 2);
        ((CastleHolder) player).got$setCastle("winterfell");
        ((PlayerCastleTravelHolder) player).got$unlockCastle("winterfell");
        ((PlayerCastleFastTravelCooldownHolder) player).got$setFastTravelCooldownEndsAtMs(cooldownEnd);

        // Saves the player into a new compound, then loads that compound into a new player built
        // with the same server, world and profile.
        class_2487 nbt = player.method_5647(new class_2487());
        class_3222 loaded = new class_3222(host.server, host.server.method_30002(), player.method_7334());
        loaded.method_5651(nbt);
        assertCarried(loaded, npc, cooldownEnd);
        // Checked before any tick, so the bonus from 25 health points must be restored by loading
        // itself.
        assertEquals(24.0F, loaded.method_6063(), "the health bonus is back right after loading");

        // Respawns the original player through the server's player list. The returned player must
        // carry every value over as well.
        class_3222 respawned = host.server.method_3760().method_14556(player, false, class_1297.class_5529.field_26998);
        assertCarried(respawned, npc, cooldownEnd);
        // After respawn, max health is checked only after one tick.
        host.tick(1);
        assertEquals(24.0F, respawned.method_6063());
    }

    /**
     * Shared by the load and respawn paths. Each assertion mirrors one write made in the test
     * above it, with the same ids and numbers.
     */
    private static void assertCarried(class_3222 player, UUID npc, long cooldownEnd) {
        var skills = ((PlayerSkillHolder) player).got$getSkillProfile();
        assertEquals(25, skills.get(SkillAttributeType.HEALTH).getPoints());
        assertFalse(skills.canTriggerCharismaInteraction(npc, 100L));
        var character = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        assertEquals("agob:the_north", character.getSelectedKingdomId());
        assertEquals("the_old_gods", character.getSelectedReligionId());
        assertTrue(character.hasCastleTitle("winterfell"));
        var reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        assertEquals(650, reputation.getExperience());
        assertEquals(ReputationTitle.KNIGHT, reputation.getTitle());
        assertEquals(-30, ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().asMap().get("agob:dorne"));
        assertTrue(((PlayerQuestHolder) player).got$getQuestProfile().hasCompletedOffer("offer-1"));
        assertEquals(2, ((PlayerTroopHolder) player).got$getTroopProfile().totalTroopCount());
        assertEquals("winterfell", ((CastleHolder) player).got$getCastle());
        assertTrue(((PlayerCastleTravelHolder) player).got$hasUnlockedCastle("winterfell"));
        assertEquals(cooldownEnd, ((PlayerCastleFastTravelCooldownHolder) player).got$getFastTravelCooldownEndsAtMs());
    }
}
