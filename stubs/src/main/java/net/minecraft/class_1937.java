package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's world/World: block states in chunks made on first access, block entities in their chunk, live entities by id, a clock. */
public abstract class class_1937 implements class_1936, AutoCloseable {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));
    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    private final class_5321<class_1937> registryKey;
    protected Map<Long, class_2818> chunks = new LinkedHashMap<>();
    protected Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_2784 border = new class_2784();
    private final class_269 scoreboard = new class_269();
    private class_1863 recipeManager = new class_1863();
    private class_8109 damageSources;
    protected long time;
    protected long timeOfDay;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** Host: makes the chunk at first access; a plain world's chunks start empty (all air). */
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        return new class_2818(this, new class_1923(chunkX, chunkZ));
    }

    /** Host: the chunk, made (but not completed, see {@link #completeChunk}) if it doesn't exist yet. */
    public class_2818 chunkAt(int chunkX, int chunkZ) {
        long key = class_1923.method_8331(chunkX, chunkZ);
        class_2818 chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(chunkX, chunkZ);
            chunks.put(key, chunk);
        }
        return chunk;
    }

    /** Host: runs the generation steps after the first one on a chunk; a plain world has none. */
    protected void completeChunk(class_2818 chunk) {
        chunk.setFull();
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        class_2818 chunk = chunkAt(chunkX, chunkZ);
        if (!chunk.isFull()) {
            completeChunk(chunk);
        }
        return chunk;
    }

    public class_2818 method_8500(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return chunks.containsKey(class_1923.method_8331(chunkX, chunkZ));
    }

    @Override
    public int method_31605() {
        // Height 384 and bottom -64 are fixed for every dimension here, while Minecraft takes both
        // from the dimension type, e.g. height 256 and bottom 0 in the Nether.
        return 384;
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public int method_8615() {
        return 63;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Out of range gives plain air here, where Minecraft gives void air.
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) {
            return class_2246.field_10124.method_9564();
        }
        return method_8500(pos).method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) {
            return false;
        }
        // Only flag bit 64 is read below, so the neighbor updates, listener notices and light
        // updates that Minecraft drives from the flags are not made.
        pos = pos.method_10062();
        class_2818 chunk = method_8500(pos);
        class_2680 old = chunk.method_12010(pos, state, false);
        if (old == null) {
            return false;
        }
        old.onStateReplaced(this, pos, state, false);
        if (state.method_31709() && !state.method_27852(old.method_26204())) {
            class_2586 blockEntity = ((class_2343) state.method_26204()).method_10123(pos, state);
            if (blockEntity != null) {
                method_8438(blockEntity);
            }
        } else if (chunk.method_8321(pos) != null) {
            chunk.method_8321(pos).method_31664(state);
        }
        state.onBlockAdded(this, pos, old, (flags & 64) != 0);
        return true;
    }

    /**
     * Empty here, while Minecraft notifies the world's listeners of the change.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return method_8500(pos).method_8321(pos);
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.method_31662(this);
        blockEntity.method_10996();
        method_8500(blockEntity.method_11016()).blockEntities().put(blockEntity.method_11016(), blockEntity);
    }

    public void method_8544(class_2338 pos) {
        class_2586 removed = method_8500(pos).blockEntities().remove(pos.method_10062());
        if (removed != null) {
            removed.method_11012();
        }
    }

    @Override
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        // Makes and completes the chunk if needed, where Minecraft gives the bottom y for an
        // unloaded chunk.
        return method_8497(x >> 4, z >> 4).method_12005(heightmap, x & 15, z & 15) + 1;
    }

    /** Sky light only: 15 in the open by day, 4 by night, 0 under a roof. */
    @Override
    public int method_22339(class_2338 pos) {
        if (pos.method_10264() < method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260())) {
            return 0;
        }
        return method_8530() ? 15 : 4;
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return method_8500(pos).method_16359(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
    }

    @Override
    public class_2784 method_8621() {
        return border;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    public class_1863 method_8433() {
        return recipeManager;
    }

    /** Host: replaces the recipe manager (a client world gets its recipes from the server). */
    public void setRecipeManager(class_1863 recipeManager) {
        this.recipeManager = recipeManager;
    }

    public class_8109 method_48963() {
        if (damageSources == null) {
            damageSources = new class_8109();
        }
        return damageSources;
    }

    @Override
    public class_1266 method_8404(class_2338 pos) {
        // A new value on each call, built without the world's difficulty or time that Minecraft
        // uses.
        return new class_1266();
    }

    @Override
    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public void method_60511(class_1657 player, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
    }

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public boolean method_8530() {
        // Time of day mod 24000 below 12000 counts as day, e.g. 25000 gives 1000, which is day;
        // Minecraft instead reads ambient darkness and never reports day in fixed-time dimensions.
        return Math.floorMod(method_8532(), 24000L) < 12000L;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        // Always true, replacing any entity with the same id, while Minecraft's server world
        // refuses an entity whose UUID is already present.
        entities.put(entity.method_5628(), entity);
        return true;
    }

    /** Host: takes the entity out of this world (it moved to another one). */
    public void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5628(), entity);
    }

    public class_1297 method_8469(int id) {
        class_1297 entity = entities.get(id);
        return entity == null || entity.method_31481() ? null : entity;
    }

    /** Host: the live entities, in spawn order. */
    public List<class_1297> liveEntities() {
        List<class_1297> live = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (!entity.method_31481()) {
                live.add(entity);
            }
        }
        return live;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> result = new ArrayList<>();
        for (class_1297 entity : liveEntities()) {
            if (entity != except && entity.method_5829().method_994(box) && predicate.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 entity : liveEntities()) {
            T cast = filter.method_31796(entity);
            if (cast != null && entity.method_5829().method_994(box) && predicate.test(cast)) {
                result.add(cast);
            }
        }
        return result;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : liveEntities()) {
            if (entity instanceof class_1657 player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    @Override
    public void close() {
    }
}
