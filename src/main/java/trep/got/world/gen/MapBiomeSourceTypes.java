package trep.got.world.gen;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Registers the map biome source, so dimension JSON can name it as agob:map. */
public final class MapBiomeSourceTypes {
    public static void initialize() {
        // Run this before any dimension JSON naming agob:map is read, or decoding finds no such
        // type.
        class_2378.method_10230(class_7923.field_41156, class_2960.method_60655("agob", "map"), MapBiomeSource.CODEC);
    }
}
