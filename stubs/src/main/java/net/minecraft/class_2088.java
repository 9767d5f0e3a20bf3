package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;

/** Stand-in for Minecraft's world/biome/source/FixedBiomeSource: one biome everywhere. */
public class class_2088 extends class_1966 {
    private final class_6880<class_1959> biome;

    public class_2088(class_6880<class_1959> biome) {
        this.biome = biome;
    }

    @Override
    protected MapCodec<? extends class_1966> method_28442() {
        // Null here, where Minecraft returns this source's codec.
        return null;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        return Stream.of(biome);
    }

    @Override
    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
        return biome;
    }
}
