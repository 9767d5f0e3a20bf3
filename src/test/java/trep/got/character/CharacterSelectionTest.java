/*
 * Drives server-side character selection through the test host. A joining player is sent one
 * selection state with an empty kingdom. A SelectCharacterPayload then sets religion, kingdom and
 * option on the profile, seeds skill points, equips the option's gear and sets kingdom relations.
 * It also moves the player into the ICEANDFIRE dimension onto one of the option's spawn biomes,
 * with spawn-search start, spawn-search end and the new state sent in that order. The second test
 * sends four refused choices and checks that none changes the profile, skills, gear, relations or
 * world, and that each one still resends the state.
 */
package trep.got.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1304;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.CharacterSpawnSearchPayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.registry.GotCharacterOptions;
import trep.got.relations.PlayerKingdomRelationsHolder;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 2: character selection on join and by SelectCharacterPayload. */
class CharacterSelectionTest {
    /**
     * Maps the item in the given slot to its identifier through class_7923.field_41178 and returns
     * it as text, so slots can be compared with strings like "agob:stone_spear".
     */
    private static String itemIn(class_3222 player, class_1304 slot) {
        return class_7923.field_41178.method_10221(player.method_6118(slot).method_7909()).toString();
    }

    @Test
    void joinAsksForASelectionAndTheChoiceIsApplied() {
        Host host = Host.get();
        class_3222 player = host.join("SelectNorth");
        // Exactly one state arrives on join, before any choice is made.
        List<CharacterSelectionStatePayload> states = Host.sent(player, CharacterSelectionStatePayload.class);
        assertEquals(1, states.size());
        // An empty kingdom id is how the state tells the client that no choice exists yet.
        assertEquals("", states.get(0).selectedKingdomId(), "a new player has to choose");

        // Arguments are religion id, kingdom id and option id, in the order the three profile
        // getters below check them.
        host.send(player, new SelectCharacterPayload("the_old_gods", "agob:the_north", "the_north"));

        PlayerCharacterProfile profile = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        assertEquals("the_old_gods", profile.getSelectedReligionId());
        assertEquals("agob:the_north", profile.getSelectedKingdomId());
        assertEquals("the_north", profile.getSelectedOptionId());
        var skills = ((PlayerSkillHolder) player).got$getSkillProfile();
        // The north option's starting points are 15 in HEALTH, 5 in CHARISMA and none in TRADING;
        // the same 15 shows up again in the resent state further down.
        assertEquals(15, skills.get(SkillAttributeType.HEALTH).getPoints());
        assertEquals(5, skills.get(SkillAttributeType.CHARISMA).getPoints());
        assertEquals(0, skills.get(SkillAttributeType.TRADING).getPoints());
        // The north's kit lands in three slots: a chestplate, a spear and a shield.
        assertEquals("agob:stark_chestplate", itemIn(player, class_1304.field_6174));
        assertEquals("agob:stone_spear", itemIn(player, class_1304.field_6173));
        assertEquals("agob:round_shield", itemIn(player, class_1304.field_6171));
        // Relations are keyed by kingdom id: choosing the north gives +100 to it and -100 to the
        // westerlands.
        var relations = ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().asMap();
        assertEquals(100, relations.get("agob:the_north"));
        assertEquals(-100, relations.get("agob:the_westerlands"));

        // The choice moves the player out of the world they joined in and into the ICEANDFIRE
        // dimension.
        assertSame(host.server.method_3847(GotDimensionKeys.ICEANDFIRE), player.method_37908());
        // The biome under the player's block position must be one of the option's spawn biomes;
        // the biome id is the failure message.
        String biome = player.method_37908().method_23753(player.method_24515()).method_40230().orElseThrow().method_29177().toString();
        assertTrue(GotCharacterOptions.get("the_north").spawnBiomes().contains(biome), biome);

        // Payloads are compared by equals, so indexOf finds the first search-start and the first
        // search-end in the order they were sent.
        List<class_8710> sent = player.field_13987.sentPayloads;
        int searching = sent.indexOf(new CharacterSpawnSearchPayload(true));
        int found = sent.indexOf(new CharacterSpawnSearchPayload(false));
        // Index 1 is the state sent after the choice; index 0 is the join-time state checked
        // above.
        CharacterSelectionStatePayload state = Host.sent(player, CharacterSelectionStatePayload.class).get(1);
        // The chain requires that the search start was sent at all (index at least 0), then the
        // search end, then the new state.
        assertTrue(0 <= searching && searching < found && found < sent.indexOf(state));
        assertEquals("the_north", state.selectedOptionId());
        // skillPoints is an array indexed by SkillAttributeType ordinal.
        assertEquals(15, state.skillPoints()[SkillAttributeType.HEALTH.ordinal()]);

        // A second player shows that spawn biomes and gear depend on the option: the ironborn get
        // a vanilla stone axe in hand.
        class_3222 ironborn = host.join("SelectIronborn");
        host.send(ironborn, new SelectCharacterPayload("faith_of_the_drowned", "agob:iron_islands", "iron_islands"));
        biome = ironborn.method_37908().method_23753(ironborn.method_24515()).method_40230().orElseThrow().method_29177().toString();
        assertTrue(GotCharacterOptions.get("iron_islands").spawnBiomes().contains(biome), biome);
        assertEquals("minecraft:stone_axe", itemIn(ironborn, class_1304.field_6173));
    }

    @Test
    void aRefusedChoiceChangesNothingAndResendsTheState() {
        Host host = Host.get();
        class_3222 player = host.join("SelectRefused");
        // Kept so the test can prove that no refused choice moves the player.
        var overworld = player.method_37908();
        // Each payload breaks one rule: an unknown option, an option of another kingdom (dorne's
        // under the north), an unknown faith, and an unknown kingdom.
        for (SelectCharacterPayload bad : List.of(
                new SelectCharacterPayload("the_old_gods", "agob:the_north", "no_such_option"),
                new SelectCharacterPayload("the_old_gods", "agob:the_north", "dorne"),
                new SelectCharacterPayload("no_such_faith", "agob:the_north", "the_north"),
                new SelectCharacterPayload("the_old_gods", "agob:atlantis", "the_north"))) {
            host.send(player, bad);
        }
        // After all four refusals the profile, skills, gear, relations and world are as they were
        // on join.
        assertFalse(((PlayerCharacterHolder) player).got$getCharacterProfile().hasSelection());
        assertEquals(0, ((PlayerSkillHolder) player).got$getSkillProfile().get(SkillAttributeType.HEALTH).getPoints());
        assertTrue(player.method_6118(class_1304.field_6174).method_7960());
        assertTrue(((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile().isEmpty());
        assertSame(overworld, player.method_37908());
        // No spawn search is ever started for a refused choice.
        assertTrue(Host.sent(player, CharacterSpawnSearchPayload.class).isEmpty());
        List<CharacterSelectionStatePayload> states = Host.sent(player, CharacterSelectionStatePayload.class);
        // One state comes from the join and one from each refusal: 1 + 4 = 5.
        assertEquals(5, states.size(), "each refusal resends the state");
        assertTrue(states.stream().allMatch(state -> state.selectedKingdomId().isEmpty()));
    }
}
