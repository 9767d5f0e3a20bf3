/*
 * Keeps each player's standing with kingdoms up to date and sends it to their client. initialize()
 * hooks three server events: player data copying carries the relations profile over to the new
 * player object, joining pushes a sync, and kills by players change relations. Kills only count
 * inside a castle area that has an owner kingdom. Every change ends with syncToPlayer, which reads
 * the world-wide kingdom relations state from the ICEANDFIRE dimension and sends both tables in
 * one payload. If that dimension is not loaded, nothing is initialized or sent.
 */
package trep.got.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import trep.got.castle.CastleAreaOwnershipResolver;
import trep.got.castle.CastleInstance;
import trep.got.character.PlayerCharacterHolder;
import trep.got.entity.AbstractKingdomBlacksmithNpcEntity;
import trep.got.entity.AbstractKingdomFishermanNpcEntity;
import trep.got.entity.AbstractKingdomGuardNpcEntity;
import trep.got.entity.AbstractKingdomLordNpcEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.network.KingdomRelationsPayload;
import trep.got.relations.KingdomRelationsWorldState;
import trep.got.relations.PlayerKingdomRelationsHolder;
import trep.got.relations.PlayerKingdomRelationsProfile;
import trep.got.world.dimension.GotDimensionKeys;

public final class GotRelations {

    private GotRelations() {
    }

    public static void initialize() {
        // COPY_FROM runs whenever the server replaces a player object, and the alive flag is
        // ignored. Relations therefore survive both death and a non-death copy.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            PlayerKingdomRelationsProfile source = ((PlayerKingdomRelationsHolder) oldPlayer).got$getKingdomRelationsProfile();
            ((PlayerKingdomRelationsHolder) newPlayer).got$getKingdomRelationsProfile().copyFrom(source);
        });

        // field_14140 is the handler's player. Every join triggers a full sync, even when the
        // player's profile is empty.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> syncToPlayer(handler.field_14140));

        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(GotRelations::onKilledEntity);
    }

    /**
     * Seeds the player's relations from the chosen kingdom only if the profile is still empty, so
     * a later call cannot overwrite relations the player already earned. It syncs whether or not
     * seeding happened, but it returns early and sends nothing for a null or blank kingdom id.
     */
    public static void initializePlayerRelationsFromCurrentKingdom(class_3222 player, String kingdomId) {
        // Relations live in the ICEANDFIRE world's saved state, not the player's current world. A
        // missing dimension makes the whole call a no-op.
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null || kingdomId == null || kingdomId.isBlank()) {
            return;
        }

        PlayerKingdomRelationsProfile profile = ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile();
        if (profile.isEmpty()) {
            profile.initializeFromKingdom(kingdomId, KingdomRelationsWorldState.get(world));
        }
        syncToPlayer(player);
    }

    public static void syncToPlayer(class_3222 player) {
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null) {
            return;
        }

        ServerPlayNetworking.send(player, buildPayload(player, world));
    }

    private static void onKilledEntity(
            class_3218 world,
            class_1297 attacker,
            class_1297 killedEntity
    ) {
        // Only kills made directly by a server player count. Kills by mobs or other sources are
        // ignored.
        if (!(attacker instanceof class_3222 player)) {
            return;
        }

        // The castle is looked up at the victim's block position, not the attacker's. For example,
        // shooting into a castle area from outside still counts.
        CastleInstance areaCastle = CastleAreaOwnershipResolver.findCastleAt(world, killedEntity.method_24515());
        if (areaCastle == null) {
            return;
        }

        String kingdomId = areaCastle.getOwnerKingdomId();
        if (kingdomId == null || kingdomId.isBlank()) {
            return;
        }

        // A zero delta means the victim type does not affect relations. Returning early skips a
        // needless write and sync.
        int delta = relationDeltaForKill(killedEntity);
        if (delta == 0) {
            return;
        }

        PlayerKingdomRelationsProfile profile = ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile();
        profile.addRelation(kingdomId, delta);
        syncToPlayer(player);
    }

    /**
     * Checks run from most specific to least. Example: a guard returns -5 before reaching the
     * generic kingdom-NPC fallback of -2. A robber gives +1, and any other entity gives 0. Lord
     * and guard are tested before blacksmith and fisherman, so a class that matched more than one
     * check would take the first one hit.
     */
    private static int relationDeltaForKill(class_1297 killedEntity) {
        if (killedEntity instanceof RobberNpcEntity) {
            return 1;
        }

        if (killedEntity instanceof AbstractKingdomNpcEntity npc) {
            if (npc instanceof AbstractKingdomLordNpcEntity) {
                return -10;
            }
            if (npc instanceof AbstractKingdomGuardNpcEntity) {
                return -5;
            }
            if (npc instanceof AbstractKingdomBlacksmithNpcEntity || npc instanceof AbstractKingdomFishermanNpcEntity) {
                return -3;
            }
            return -2;
        }

        return 0;
    }

    /**
     * Flattens the world state's nested map (kingdom → other kingdom → value) into one entry per
     * pair. The player's own profile map becomes one entry per kingdom.
     */
    private static KingdomRelationsPayload buildPayload(class_3222 player, class_3218 world) {
        KingdomRelationsWorldState state = KingdomRelationsWorldState.get(world);
        PlayerKingdomRelationsProfile playerProfile = ((PlayerKingdomRelationsHolder) player).got$getKingdomRelationsProfile();

        List<KingdomRelationsPayload.KingdomEntry> kingdomEntries = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> entry : state.asMap().entrySet()) {
            for (Map.Entry<String, Integer> relation : entry.getValue().entrySet()) {
                kingdomEntries.add(new KingdomRelationsPayload.KingdomEntry(
                        entry.getKey(),
                        relation.getKey(),
                        relation.getValue()
                ));
            }
        }

        List<KingdomRelationsPayload.PlayerEntry> playerEntries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : playerProfile.asMap().entrySet()) {
            playerEntries.add(new KingdomRelationsPayload.PlayerEntry(entry.getKey(), entry.getValue()));
        }

        // When the player has picked a kingdom but their profile is still empty, the payload is
        // filled with a preview instead. That preview is 100 toward the chosen kingdom and the
        // world-state relation toward each other kingdom. The player's stored profile is not
        // changed.
        String selectedKingdomId = ((PlayerCharacterHolder) player).got$getCharacterProfile().getSelectedKingdomId();
        if (!selectedKingdomId.isBlank() && playerProfile.isEmpty()) {
            for (String kingdomId : state.getKingdomIds()) {
                int relation = kingdomId.equals(selectedKingdomId) ? 100 : state.getRelation(selectedKingdomId, kingdomId);
                playerEntries.add(new KingdomRelationsPayload.PlayerEntry(kingdomId, relation));
            }
        }

        // Both lists are copied into unmodifiable lists before being wrapped in the payload.
        return new KingdomRelationsPayload(List.copyOf(kingdomEntries), List.copyOf(playerEntries));
    }
}
