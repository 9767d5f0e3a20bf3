package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for Minecraft's world/gen/chunk/ChunkGenerator: the steps a stand-in server world runs on each new chunk. */
public abstract class class_2794 {
    public static final Codec<class_2794> field_24746 = class_1966.dispatch(class_7923.field_41143, class_2794::method_28506);
    protected final class_1966 field_12761;

    public class_2794(class_1966 biomeSource) {
        this.field_12761 = biomeSource;
    }

    protected abstract MapCodec<? extends class_2794> method_28506();

    public class_1966 method_12098() {
        return field_12761;
    }

    public abstract void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structureAccessor, class_2791 chunk, class_2893.class_2894 carverStep);

    public abstract void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk);

    public abstract void method_12107(class_3233 region);

    public abstract CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig, class_5138 structureAccessor, class_2791 chunk);

    public abstract int method_12104();

    public abstract int method_16398();

    public abstract int method_33730();

    public abstract int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig);

    public abstract class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig);

    public abstract void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos);

    public int method_12100(class_5539 world) {
        return 64;
    }
}
