package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's server/world/ServerWorld: new chunks run the generator (superflat when none); entities tick in tick(). */
public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_2794 generator;
    private class_26 persistentStateManager = new class_26();
    private final class_3485 structureTemplateManager = new class_3485();
    private final long seed;
    private final class_7138 noiseConfig;
    private final class_5138 structureAccessor = new class_5138();
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2794 generator) {
        this(server, key, generator, 0L);
    }

    /** Host: a world with the given seed. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2794 generator, long seed) {
        super(key, false);
        this.server = server;
        this.generator = generator != null ? generator : new class_2897();
        this.seed = seed;
        this.noiseConfig = new class_7138(seed);
    }

    /** Host: the chunk generator (a flat one for a superflat world). */
    public class_2794 generator() {
        return generator;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    @Override
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        class_2818 chunk = new class_2818(this, new class_1923(chunkX, chunkZ));
        chunk.populateBiomes(generator.field_12761);
        generator.method_12088(class_6748.method_39336(), noiseConfig, structureAccessor, chunk).join();
        return chunk;
    }

    @Override
    protected void completeChunk(class_2818 chunk) {
        chunk.setFull();
        class_3233 region = new class_3233(this, chunk);
        generator.method_12110(region, structureAccessor, noiseConfig, chunk);
        generator.method_12108(region, seed, noiseConfig, new class_4543(region, seed), structureAccessor, chunk, class_2893.class_2894.field_13169);
        generator.method_12107(region);
    }

    @Override
    public int method_31605() {
        return generator.method_12104();
    }

    @Override
    public int method_31607() {
        return generator.method_33730();
    }

    @Override
    public int method_8615() {
        return generator.method_16398();
    }

    /** Advances the clock, random-ticks the chunks, ticks each live root entity (and its passengers), drops removed entities, fires END_WORLD_TICK. */
    public void tick() {
        // Only the clock, chunk random ticks and entities run in this stub's tick; Minecraft's
        // world tick also runs weather, scheduled block and fluid ticks and block events.
        time++;
        // Time of day goes up by one on every tick here, with no check of the daylight-cycle game
        // rule, unlike Minecraft, which keeps the time of day still while that rule is off.
        timeOfDay++;
        for (class_2818 chunk : new ArrayList<>(chunks.values())) {
            if (chunk.isFull()) {
                chunk.randomTick(this, field_9229);
            }
        }
        for (class_1297 entity : liveEntities()) {
            if (!entity.method_31481() && !entity.method_5765()) {
                entity.method_5773();
                tickPassengers(entity);
            }
        }
        entities.values().removeIf(class_1297::method_31481);
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    private void tickPassengers(class_1297 vehicle) {
        for (class_1297 passenger : new ArrayList<>(vehicle.method_5685())) {
            if (!passenger.method_31481() && passenger.method_5854() == vehicle) {
                passenger.method_5773();
                tickPassengers(passenger);
            }
        }
    }

    public void method_29199(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** Host: sets the game time (the save's clock), as when the server has run that long. */
    public void setTime(long time) {
        this.time = time;
    }

    /** Host: saves every persistent state and reads them back, as a save and restart would. */
    public void reloadPersistentStates() {
        persistentStateManager = new class_26(persistentStateManager.method_125());
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public class_3485 method_14183() {
        return structureTemplateManager;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : liveEntities()) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<class_1297> method_27909() {
        return liveEntities();
    }

    public <T extends class_1297> List<? extends T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 entity : liveEntities()) {
            T cast = filter.method_31796(entity);
            if (cast != null && predicate.test(cast)) {
                result.add(cast);
            }
        }
        return result;
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : liveEntities()) {
            if (entity instanceof class_3222 player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public class_3218 method_8410() {
        return this;
    }

    @Override
    public long method_8412() {
        return seed;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }
}
