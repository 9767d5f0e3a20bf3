package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's server/PlayerManager: the connected players. The host joins and
 * leaves players with {@link #connect}/{@link #disconnect} (which fire the Fabric connection
 * events) and respawns them with {@link #method_14556}.
 */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    /** Host: where players join and respawn after death. */
    public class_243 spawnPos = new class_243(0.5, -60.0, 0.5);

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            if (player.method_7334().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int method_14574() {
        return players.size();
    }

    /** Host: adds the player to the list and its world (at the spawn position), then fires JOIN. */
    public void connect(class_3222 player) {
        players.add(player);
        player.method_5808(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, player.method_36454(), player.method_36455());
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /** Host: fires DISCONNECT, then takes the player out of the list and its world. */
    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        players.remove(player);
        player.method_5650(class_1297.class_5529.field_27001);
    }

    /**
     * respawnPlayer: a new player entity with the same profile, id and connection replaces the old
     * one (COPY_FROM fires in copyFrom), at the spawn position unless alive; then AFTER_RESPAWN.
     */
    public class_3222 method_14556(class_3222 player, boolean alive, class_1297.class_5529 removalReason) {
        players.remove(player);
        player.method_5650(removalReason);
        class_3218 world = player.method_51469();
        class_3222 fresh = new class_3222(server, world, player.method_7334());
        fresh.field_13987 = player.field_13987;
        fresh.field_13987.field_14140 = fresh;
        fresh.method_5838(player.method_5628());
        fresh.method_14203(player, alive);
        // Unless alive, the player respawns at spawnPos in the same world; Minecraft may use a bed
        // or respawn anchor in another dimension.
        class_243 pos = alive ? player.method_19538() : spawnPos;
        fresh.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, player.method_36454(), player.method_36455());
        world.method_8649(fresh);
        players.add(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
        return fresh;
    }
}
