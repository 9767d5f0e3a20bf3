package net.minecraft;

import java.util.function.Function;

/** Stand-in for Minecraft's world/chunk/WorldChunk (also the proto chunk): 16x16x16 sections of states (absent = air), live heightmaps, lazy biomes. */
public class class_2818 extends class_2791 {
    private final class_2680[][] sections;
    private final class_6880<class_1959>[] biomes;
    /**
     * Until populateBiomes runs, each biome cell resolves to plains and keeps that value once
     * read, because cells fill lazily and are never refilled.
     */
    private Function<class_2338, class_6880<class_1959>> biomeSupplier = pos -> class_1959.plains();
    private final class_1937 world;
    private boolean full;

    @SuppressWarnings("unchecked")
    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world);
        this.world = world;
        this.sections = new class_2680[(world.method_31605() + 15) >> 4][];
        this.biomes = new class_6880[16 * ((world.method_31605() + 3) >> 2)];
        for (class_2902.class_2903 type : class_2902.class_2903.values()) {
            method_12032(type);
        }
    }

    public class_1937 method_12200() {
        return world;
    }

    /** Host: takes biomes from the source (quart coordinates) instead of plains. */
    public void populateBiomes(class_1966 source) {
        this.biomeSupplier = pos -> source.method_38109(pos.method_10263(), pos.method_10264(), pos.method_10260(), class_6544.class_6552.ZERO);
    }

    /** Host: whether generation past the noise step (surface, carvers, entities) has run. */
    public boolean isFull() {
        return full;
    }

    public void setFull() {
        this.full = true;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        int y = pos.method_10264() - method_31607();
        if (y < 0 || y >= method_31605()) {
            return class_2246.field_10124.method_9564();
        }
        class_2680[] section = sections[y >> 4];
        class_2680 state = section == null ? null : section[(pos.method_10263() & 15) | (pos.method_10260() & 15) << 4 | (y & 15) << 8];
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    /**
     * Only the section and heightmaps change here: moved is ignored, no block callbacks run, no
     * block entity is added or removed, and nothing is marked for saving.
     */
    @Override
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        int y = pos.method_10264() - method_31607();
        if (y < 0 || y >= method_31605()) {
            return null;
        }
        class_2680[] section = sections[y >> 4];
        if (section == null) {
            if (state.method_26215()) {
                return null;
            }
            section = sections[y >> 4] = new class_2680[4096];
        }
        int index = (pos.method_10263() & 15) | (pos.method_10260() & 15) << 4 | (y & 15) << 8;
        class_2680 old = section[index] == null ? class_2246.field_10124.method_9564() : section[index];
        if (old == state) {
            return null;
        }
        section[index] = state;
        for (class_2902 heightmap : heightmaps.values()) {
            heightmap.method_12597(pos.method_10263() & 15, pos.method_10264(), pos.method_10260() & 15, state);
        }
        return old;
    }

    /** Host: Minecraft's random ticks, three random positions per non-empty section. */
    public void randomTick(class_3218 world, class_5819 random) {
        for (int i = 0; i < sections.length; i++) {
            // The count is fixed at three rather than read from a game rule, and fluid states get
            // no random ticks.
            for (int n = 0; sections[i] != null && n < 3; n++) {
                int index = random.method_43048(4096);
                class_2680 state = sections[i][index];
                if (state != null && state.method_26229()) {
                    class_2338 pos = new class_2338(chunkPos.method_8326() + (index & 15), method_31607() + (i << 4) + (index >> 8), chunkPos.method_8328() + ((index >> 4) & 15));
                    state.method_26204().method_9514(state, world, pos, random);
                }
            }
        }
    }

    /** Host: the block entity map of this chunk. */
    public java.util.Map<class_2338, class_2586> blockEntities() {
        return blockEntities;
    }

    @Override
    public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) {
        int bottom = method_31607() >> 2;
        int cellY = Math.max(0, Math.min(biomes.length / 16 - 1, biomeY - bottom));
        int index = (biomeX & 3) | (biomeZ & 3) << 2 | cellY << 4;
        class_6880<class_1959> biome = biomes[index];
        if (biome == null) {
            biome = biomes[index] = biomeSupplier.apply(new class_2338((chunkPos.field_9181 << 2) + (biomeX & 3), cellY + bottom, (chunkPos.field_9180 << 2) + (biomeZ & 3)));
        }
        return biome;
    }
}
