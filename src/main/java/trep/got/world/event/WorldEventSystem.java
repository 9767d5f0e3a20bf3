/*
 * Runs once per server tick. It first ends finished events, then, for each player in the map
 * dimension, on world ticks divisible by 200 and past that player's cooldown, it may start one.
 * startEvent returns whatever it spawned, and only a non-empty result is stored as an ActiveEvent
 * and starts the player's cooldown. findGround and spawnAt are also used by the lord-letter
 * ambushes.
 */
package trep.got.world.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import trep.got.registry.GotEntities;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.world.event.context.WorldEventContextService;
import trep.got.world.event.context.WorldEventPlayerSnapshot;

/**
 * Rolls world events for players on the map from a periodic WorldEventContextService snapshot:
 * Ironborn raiders come ashore near harbours and on the Iron Islands, and robbers hold a hostage
 * by the roads. An event's NPCs are removed once they are all dead, their player is gone or the
 * event has run its time.
 */
public final class WorldEventSystem {
    private static final long CHECK_INTERVAL_TICKS = 200L;
    /**
     * A started event blocks new ones for this player for 12,000 ticks. A failed roll sets no
     * cooldown, so the next check 200 ticks later rolls again.
     */
    private static final long PLAYER_COOLDOWN_TICKS = 12_000L;
    /**
     * An event's entities are removed at the latest this many ticks after it starts.
     */
    private static final long EVENT_LIFETIME_TICKS = 6_000L;
    private static final int EVENT_CHANCE_PERCENT = 5;
    /**
     * At least one living event entity must stay within this range of the player to keep the event
     * going.
     */
    private static final double EVENT_RANGE = 128.0D;
    private static final Map<UUID, Long> NEXT_EVENT_TICKS = new HashMap<>();
    private static final List<ActiveEvent> ACTIVE_EVENTS = new ArrayList<>();

    private WorldEventSystem() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(WorldEventSystem::tick);
    }

    private static void tick(MinecraftServer server) {
        // Cleanup runs before new events start, so an event begun this tick is first checked on
        // the next one.
        ACTIVE_EVENTS.removeIf(event -> endIfOver(server, event));
        for (class_3222 player : server.method_3760().method_14571()) {
            class_3218 world = player.method_51469();
            long time = world.method_8510();
            if (!world.method_27983().equals(GotDimensionKeys.ICEANDFIRE) || time % CHECK_INTERVAL_TICKS != 0
                    || time < NEXT_EVENT_TICKS.getOrDefault(player.method_5667(), 0L)) {
                continue;
            }
            List<class_1297> spawned = startEvent(world, player, WorldEventContextService.capture(player, server, time));
            if (!spawned.isEmpty()) {
                ACTIVE_EVENTS.add(new ActiveEvent(player.method_5667(), world, spawned, time + EVENT_LIFETIME_TICKS));
                NEXT_EVENT_TICKS.put(player.method_5667(), time + PLAYER_COOLDOWN_TICKS);
            }
        }
    }

    private static List<class_1297> startEvent(class_3218 world, class_3222 player, WorldEventPlayerSnapshot snapshot) {
        class_5819 random = player.method_59922();
        // Events happen out in the open: never inside a claim, aboard a vessel or on a voyage.
        if (snapshot.claim().insideClaim() || snapshot.travel().onVessel() || snapshot.progress().onVoyage()
                || random.method_43048(100) >= EVENT_CHANCE_PERCENT) {
            return List.of();
        }
        List<class_1297> spawned = new ArrayList<>();
        // Being near a harbour wins over being on a road, and the substring test matches every
        // Iron Islands biome id. Each of the 3 to 5 raiders gets its own spot 12 to 20 blocks out,
        // and a spot that is not found just drops that raider.
        if (snapshot.route().nearHarbour() || snapshot.biomeId().contains("iron_islands")) {
            int raiders = 3 + random.method_43048(3);
            for (int index = 0; index < raiders; index++) {
                spawnAt(world, GotEntities.IRON_BORN_RAIDERS_NPC.method_5883(world), findGround(world, player.method_24515(), random, 12, 20), random, spawned);
            }
        } else if (snapshot.route().onRoad()) {
            // The hostage camp needs a spot 16 to 24 blocks away; without one, nothing spawns and
            // no cooldown starts.
            class_2338 camp = findGround(world, player.method_24515(), random, 16, 24);
            if (camp == null) {
                return List.of();
            }
            spawnAt(world, GotEntities.HOSTAGE_NPC.method_5883(world), camp, random, spawned);
            // Spawns 2 or 3 robbers, each 2 to 5 blocks from the hostage.
            int robbers = 2 + random.method_43048(2);
            for (int index = 0; index < robbers; index++) {
                spawnAt(world, GotEntities.ROBBER_NPC.method_5883(world), findGround(world, camp, random, 2, 5), random, spawned);
            }
        }
        // Empty when no harbour, Iron Islands or road case applies, or when every spawn failed.
        return spawned;
    }

    private static boolean endIfOver(MinecraftServer server, ActiveEvent event) {
        class_3222 player = server.method_3760().method_14602(event.playerUuid());
        // An event keeps running only while its player is online, in the same world object, before
        // the end tick and within 128 blocks of at least one living entity of the event. Otherwise
        // every entity, alive or dead, is removed and removeIf drops the record.
        boolean running = player != null && player.method_51469() == event.world() && event.world().method_8510() < event.endsAtTick()
                && event.entities().stream().anyMatch(entity -> entity.method_5805() && entity.method_5858(player) <= EVENT_RANGE * EVENT_RANGE);
        if (!running) {
            event.entities().forEach(class_1297::method_31472);
        }
        return !running;
    }

    /**
     * A standing spot on the surface at a random distance between the bounds, or null after ten
     * failed tries.
     */
    static class_2338 findGround(class_3218 world, class_2338 center, class_5819 random, int minDistance, int maxDistance) {
        for (int attempt = 0; attempt < 10; attempt++) {
            // Offsets are rounded per axis, so the real distance can differ from the rolled one:
            // distance 10 at 45° rounds 7.07 to 7 on both axes, giving about 9.9 blocks.
            double angle = random.method_43058() * Math.PI * 2.0D;
            int distance = minDistance + random.method_43048(maxDistance - minDistance + 1);
            int x = center.method_10263() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.method_10260() + (int) Math.round(Math.sin(angle) * distance);
            class_2338 feet = new class_2338(x, world.method_8624(class_2902.class_2903.field_13203, x, z), z);
            // A spot is accepted when the block below passes method_51366 and both the feet block
            // and the block above it are either method_26215 or class_2246.field_10477, so both
            // blocks an NPC stands in are checked.
            if (world.method_8320(feet.method_10074()).method_51366()
                    && (world.method_8320(feet).method_26215() || world.method_8320(feet).method_27852(class_2246.field_10477))
                    && (world.method_8320(feet.method_10084()).method_26215() || world.method_8320(feet.method_10084()).method_27852(class_2246.field_10477))) {
                return feet;
            }
        }
        return null;
    }

    /**
     * Places and spawns the entity, adding it to the list; a missing entity or spot does nothing.
     */
    static <T extends class_1297> void spawnAt(class_3218 world, T entity, class_2338 pos, class_5819 random, List<? super T> spawned) {
        if (entity == null || pos == null) {
            return;
        }
        // Centres the entity on the block with yaw set to method_43057 scaled by 360 and pitch 0.
        entity.method_5808(pos.method_10263() + 0.5D, pos.method_10264(), pos.method_10260() + 0.5D, random.method_43057() * 360.0F, 0.0F);
        // Added to the list only when the world accepts the spawn, so callers count only entities
        // that actually entered the world.
        if (world.method_8649(entity)) {
            spawned.add(entity);
        }
    }

    /**
     * endIfOver compares world by reference against the player's current world.
     */
    private record ActiveEvent(UUID playerUuid, class_3218 world, List<class_1297> entities, long endsAtTick) {
    }
}
