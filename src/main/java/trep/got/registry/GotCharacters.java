/*
 * Handles a player's character choice on the server. It loads the option tables and keeps the
 * profile and skill data when the player object is replaced. It also pushes the stored selection,
 * skill points and reputation to the client. A choice arrives at assignKingdom, which checks the
 * three ids against each other. Only when all of them match does it store them, apply starting
 * points, equip the preset gear, seed relations and move the player to a spawn spot. Every path
 * through assignKingdom ends by resending the state, so the client receives the server's current
 * view either way.
 */
package trep.got.registry;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import trep.got.character.CharacterEquipmentPreset;
import trep.got.character.CharacterSelectionOption;
import trep.got.character.PlayerCharacterHolder;
import trep.got.character.PlayerCharacterProfile;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationProfile;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.CharacterSpawnSearchPayload;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.PlayerSkillProfile;
import trep.got.skill.SkillAttributeType;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.world.gen.MapBiomeSource;

/**
 * Character choice: loads the religion and character options, syncs the player's choice, skills
 * and reputation to the client, and applies a new choice (profile, skills, gear, relations, spawn).
 */
public final class GotCharacters {
    /**
     * Number of spawn spots asked of the biome source; one is then drawn at random, so a larger
     * value spreads players over more places.
     */
    private static final int SPAWN_CANDIDATES = 16;

    private GotCharacters() {
    }

    /**
     * The option tables are filled before the listeners register, so later lookups in
     * assignKingdom see them populated.
     */
    public static void initialize() {
        GotCharacterOptions.initialize();
        GotReligionOptions.initialize();
        // Each joining player gets the stored selection, skills and reputation as soon as the
        // connection is made.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendCharacterSelectionState(handler.field_14140));
        // Only the character and skill profiles are carried from the old player object to the new
        // one here; reputation is not copied by this listener.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            ((PlayerCharacterHolder) newPlayer).got$getCharacterProfile().copyFrom(((PlayerCharacterHolder) oldPlayer).got$getCharacterProfile());
            ((PlayerSkillHolder) newPlayer).got$getSkillProfile().copyFrom(((PlayerSkillHolder) oldPlayer).got$getSkillProfile());
        });
    }

    public static void sendCharacterSelectionState(class_3222 player) {
        PlayerCharacterProfile character = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        PlayerSkillProfile skills = ((PlayerSkillHolder) player).got$getSkillProfile();
        ReputationProfile reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        // Points are placed by ordinal, so the array only lines up when ALL lists each type once
        // with ordinals 0 to size-1.
        int[] points = new int[SkillAttributeType.ALL.size()];
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            points[type.ordinal()] = skills.get(type).getPoints();
        }
        ServerPlayNetworking.send(player, new CharacterSelectionStatePayload(
                character.getSelectedReligionId(),
                character.getSelectedKingdomId(),
                character.getSelectedOptionId(),
                points,
                reputation.getExperience(),
                reputation.hasKnighthoodCeremonyCompleted()
        ));
    }

    /**
     * An invalid choice only resends the state, which keeps the client on its current screen.
     */
    public static void assignKingdom(class_3222 player, String religionId, String kingdomId, String optionId) {
        PlayerCharacterProfile profile = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        class_2960 kingdom = class_2960.method_12829(kingdomId);
        CharacterSelectionOption option = GotCharacterOptions.get(optionId);
        // Rejects any of these: an unknown religion, a kingdom id that fails to parse or is
        // unknown, an unknown option, or an option tied to another kingdom. An option whose
        // kingdomId differs from the sent kingdom fails on the last check even if both exist.
        if (GotReligionOptions.get(religionId) == null || kingdom == null
                || GotKingdoms.get(kingdom) == null || option == null || !option.kingdomId().equals(kingdom)) {
            sendCharacterSelectionState(player);
            return;
        }

        profile.setSelectedReligionId(religionId);
        // The parsed identifier's string form is stored, not the raw input, and the same form is
        // passed to the relations setup below.
        profile.setSelectedKingdomId(kingdom.toString());
        profile.setSelectedOptionId(option.id());
        ((PlayerSkillHolder) player).got$getSkillProfile().applyStartingPoints(option.startingSkillPoints());
        equip(player, option.equipment());
        GotRelations.initializePlayerRelationsFromCurrentKingdom(player, kingdom.toString());
        // If no spot is found the player stays in place, but the selection, points and gear set
        // above remain.
        moveToSpawn(player, option.spawnBiomes());
        sendCharacterSelectionState(player);
    }

    private static void equip(class_3222 player, CharacterEquipmentPreset preset) {
        equip(player, class_1304.field_6169, preset.head());
        equip(player, class_1304.field_6174, preset.chest());
        equip(player, class_1304.field_6172, preset.legs());
        equip(player, class_1304.field_6166, preset.feet());
        equip(player, class_1304.field_6173, preset.mainHand());
        equip(player, class_1304.field_6171, preset.offHand());
    }

    private static void equip(class_3222 player, class_1304 slot, String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        // An id that fails to parse maps to the same value the check below skips, so a bad id
        // leaves that slot untouched.
        class_1792 item = id == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(id);
        if (item != class_1802.field_8162) {
            // A fresh stack of one item replaces whatever the slot held.
            player.method_5673(slot, new class_1799(item));
        }
    }

    /**
     * Picks one of the best-scored spots of the option's biomes on the map and puts the player on
     * the ground there; without a map world or a matching spot the player stays put.
     */
    private static void moveToSpawn(class_3222 player, List<String> spawnBiomes) {
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        // Returns without moving if the dimension is absent or its generator uses a different
        // biome source.
        if (world == null || !(world.method_14178().method_12129().method_12098() instanceof MapBiomeSource biomeSource)) {
            return;
        }

        // The start and end messages bracket the search; the end one is sent whether or not a spot
        // was found.
        ServerPlayNetworking.send(player, new CharacterSpawnSearchPayload(true));
        // Spawn biomes are ids (agob:the_north); the biome source matches paths.
        List<class_2338> candidates = biomeSource.findSpawnCandidates(
                spawnBiomes.stream().map(biome -> class_2960.method_60654(biome).method_12832()).toList(), SPAWN_CANDIDATES);
        if (!candidates.isEmpty()) {
            // The index is drawn from 0 to size-1, so with 16 candidates any of indices 0 to 15
            // may be chosen.
            class_2338 spot = candidates.get(player.method_59922().method_43048(candidates.size()));
            int x = spot.method_10263();
            int z = spot.method_10260();
            // Shifting by 4 turns block coordinates into chunk coordinates, e.g. x = -20 gives -2.
            // This fetches the chunk before its height is read.
            world.method_8497(x >> 4, z >> 4);
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            // Adding 0.5 centres the player on the block; yaw and pitch are kept from the current
            // facing.
            player.method_48105(world, x + 0.5D, y, z + 0.5D, Set.of(), player.method_36454(), player.method_36455());
        }
        ServerPlayNetworking.send(player, new CharacterSpawnSearchPayload(false));
    }
}
