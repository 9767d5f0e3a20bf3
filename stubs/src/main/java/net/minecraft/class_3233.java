package net.minecraft;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's world/ChunkRegion: the server world seen from a generating chunk (neighbours are made, not completed). */
public class class_3233 implements class_5281 {
    private final class_3218 world;
    private final class_2791 centerChunk;

    public class_3233(class_3218 world, class_2791 centerChunk) {
        this.world = world;
        this.centerChunk = centerChunk;
    }

    public class_1923 method_33561() {
        return centerChunk.method_12004();
    }

    private class_2818 chunk(class_2338 pos) {
        return world.chunkAt(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return chunk(pos).method_8320(pos);
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return chunk(pos).method_8321(pos);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Only the height range is checked in this stub; Minecraft's ChunkRegion also refuses
        // positions outside the chunks the region was built for.
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) {
            return false;
        }
        chunk(pos).method_12010(pos.method_10062(), state, false);
        return true;
    }

    @Override
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return world.chunkAt(x >> 4, z >> 4).method_12005(heightmap, x & 15, z & 15) + 1;
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return chunk(pos).method_16359(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2);
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        // Every chunk counts as present here, while Minecraft's ChunkRegion answers true only for
        // chunks inside its region.
        return true;
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    @Override
    public int method_8615() {
        return world.method_8615();
    }

    @Override
    public int method_31605() {
        return world.method_31605();
    }

    @Override
    public int method_31607() {
        return world.method_31607();
    }

    @Override
    public class_2784 method_8621() {
        return world.method_8621();
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        // Entities go straight into the server world in this stub, while Minecraft's ChunkRegion
        // adds them to the chunk being generated.
        return world.method_8649(entity);
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return world.method_8333(except, box, predicate);
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        return world.method_18023(filter, box, predicate);
    }

    @Override
    public List<? extends class_1657> method_18456() {
        return world.method_18456();
    }

    @Override
    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    @Override
    public class_1266 method_8404(class_2338 pos) {
        return world.method_8404(pos);
    }

    @Override
    public MinecraftServer method_8503() {
        return world.method_8503();
    }

    @Override
    public class_3218 method_8410() {
        return world;
    }

    @Override
    public long method_8412() {
        return world.method_8412();
    }
}
