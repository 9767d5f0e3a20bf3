package trep.got.world.gen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1959;
import net.minecraft.class_6880;

/** One biome of the map and the colour that paints it in the map image. */
public record MapBiomeEntry(class_6880<class_1959> biome, RgbColor color) {
    /**
     * Reads JSON such as {"biome": ..., "color": [r, g, b]}. Both fields are required, and the
     * colour is decoded by RgbColor.CODEC.
     */
    public static final Codec<MapBiomeEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_1959.field_24677.fieldOf("biome").forGetter(MapBiomeEntry::biome),
            RgbColor.CODEC.fieldOf("color").forGetter(MapBiomeEntry::color)
    ).apply(instance, MapBiomeEntry::new));
}
