package trep.got.world.gen;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Registers the map terrain generator, so dimension JSON can name it as agob:map_terrain. */
public final class MapChunkGeneratorTypes {
    public static void initialize() {
        // Run this before any dimension JSON naming agob:map_terrain is read, or decoding finds no
        // such type.
        class_2378.method_10230(class_7923.field_41143, class_2960.method_60655("agob", "map_terrain"), MapChunkGenerator.CODEC);
    }
}
