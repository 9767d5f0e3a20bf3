package trep.got.world.gen;

import com.mojang.serialization.Codec;

import java.util.List;

/** An opaque colour of the map image, written in JSON as [red, green, blue]. */
public record RgbColor(int red, int green, int blue) {
    /**
     * A list shorter than three entries throws on decode. Entries past the third are ignored.
     */
    public static final Codec<RgbColor> CODEC = Codec.INT.listOf().xmap(
            rgb -> new RgbColor(rgb.get(0), rgb.get(1), rgb.get(2)),
            color -> List.of(color.red, color.green, color.blue));

    /**
     * Each channel must be 0 to 255, or it spills into the next one. Example: (255, 128, 0) gives
     * 0xFF8000 = 16744448.
     */
    public int toRgb24() {
        return this.red << 16 | this.green << 8 | this.blue;
    }
}
