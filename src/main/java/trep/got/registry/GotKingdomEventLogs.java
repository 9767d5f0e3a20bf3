/*
 * Keeps clients' copies of the per-kingdom event logs current. A join listener sends each newly
 * connected player the logs held by the ICEANDFIRE dimension, while append records a line in the
 * given world's state and then broadcasts that world's logs. Both paths send the same kind of
 * payload: a full snapshot of every kingdom's log rather than only the change.
 */
package trep.got.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import trep.got.kingdom.KingdomEventLogWorldState;
import trep.got.network.KingdomEventLogPayload;
import trep.got.world.dimension.GotDimensionKeys;

/**
 * Owns the per-kingdom event log <em>sync protocol</em>: pushing the server's
 * logs to clients on join and broadcasting on mutation.
 *
 * <p><strong>Persistence lives in {@link KingdomEventLogWorldState}, not here.</strong>
 */
public final class GotKingdomEventLogs {
    private GotKingdomEventLogs() {
    }

    public static void initialize() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                syncToPlayer(handler.field_14140));
    }

    /** Appends one line to a kingdom's log and pushes the update to all clients. */
    public static void append(class_3218 world, String kingdomId, String event) {
        // Null or blank input is dropped silently, so nothing is stored and no packet is sent.
        if (world == null || kingdomId == null || kingdomId.isBlank() || event == null || event.isBlank()) {
            return;
        }

        // The state is written before the broadcast, so the payload built next already contains
        // the new line.
        KingdomEventLogWorldState.get(world).append(kingdomId, event);
        syncToPlayers(world);
    }

    public static void syncToPlayer(class_3222 player) {
        class_3218 iceAndFire = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        // If the server has no ICEANDFIRE world loaded, the joining player receives nothing.
        if (iceAndFire == null) {
            return;
        }
        ServerPlayNetworking.send(player, buildPayload(iceAndFire));
    }

    public static void syncToPlayers(class_3218 world) {
        // The payload is built once and shared, so every player gets identical content and the
        // state is read only once per broadcast.
        KingdomEventLogPayload payload = buildPayload(world);
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {

            ServerPlayNetworking.send(player, payload);
        }
    }

    private static KingdomEventLogPayload buildPayload(class_3218 world) {

        Map<String, List<String>> logs = KingdomEventLogWorldState.get(world).asMap();
        List<KingdomEventLogPayload.KingdomEntry> kingdoms = new ArrayList<>(logs.size());
        for (Map.Entry<String, List<String>> entry : logs.entrySet()) {
            kingdoms.add(new KingdomEventLogPayload.KingdomEntry(entry.getKey(), entry.getValue()));
        }
        // List.copyOf makes the outer entry list unmodifiable, while each kingdom's list of lines
        // is passed through as asMap returned it.
        return new KingdomEventLogPayload(List.copyOf(kingdoms));
    }
}
