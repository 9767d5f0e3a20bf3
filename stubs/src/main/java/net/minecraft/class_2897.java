package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for Minecraft's world/gen/chunk/FlatChunkGenerator: the default superflat layers on plains. */
public class class_2897 extends class_2794 {
    public class_2897() {
        super(new class_2088(class_1959.plains()));
    }

    @Override
    protected MapCodec<? extends class_2794> method_28506() {
        // Gives no codec, where the game's flat generator returns its own.
        return null;
    }

    @Override
    public CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig, class_5138 structureAccessor, class_2791 chunk) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        // The four layers are fixed here rather than read from a flat world config.
        class_2680[] layers = layers();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int i = 0; i < layers.length; i++) {
                    chunk.method_12010(pos.method_10103(x, -64 + i, z), layers[i], false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    private static class_2680[] layers() {
        return new class_2680[] {class_2246.field_9987.method_9564(), class_2246.field_10566.method_9564(), class_2246.field_10566.method_9564(), class_2246.field_10219.method_9564()};
    }

    @Override
    public void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structureAccessor, class_2791 chunk, class_2893.class_2894 carverStep) {
    }

    @Override
    public void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk) {
    }

    @Override
    public void method_12107(class_3233 region) {
    }

    @Override
    public int method_12104() {
        return 384;
    }

    /**
     * The game's flat generator returns -63 here.
     */
    @Override
    public int method_16398() {
        return 63;
    }

    @Override
    public int method_33730() {
        return -64;
    }

    @Override
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        return -60;
    }

    @Override
    public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
        class_2680[] states = new class_2680[384];
        java.util.Arrays.fill(states, class_2246.field_10124.method_9564());
        System.arraycopy(layers(), 0, states, 0, 4);
        return new class_4966(-64, states);
    }

    @Override
    public void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos) {
    }
}
