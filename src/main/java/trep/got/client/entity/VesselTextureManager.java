package trep.got.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import trep.got.GotMod;
import trep.got.entity.ShipModelData;
import trep.got.entity.VesselMaterialProfile;
import trep.got.entity.VesselVariant;

/**
 * Builds one texture per vessel variant and material mix, the size of the variant model's sheet:
 * its top third tiled with the plank block's texture (hull), the middle third with the log's
 * (mast and spars) and the bottom third with the wool's (sail). Built once, then cached.
 */
@Environment(EnvType.CLIENT)
public final class VesselTextureManager {
    /**
     * Keyed by variant id and the three material family names, so each mix is built and registered
     * once.
     */
    private static final Map<String, class_2960> TEXTURES = new HashMap<>();

    private VesselTextureManager() {
    }

    public static class_2960 getTextureId(VesselVariant variant, VesselMaterialProfile profile) {
        // Names are lower-cased with Locale.ROOT because identifier paths must be lower case
        // whatever the default locale is.
        String key = variant.id() + "/" + profile.plankWoodFamily().name().toLowerCase(Locale.ROOT)
                + "__" + profile.logWoodFamily().name().toLowerCase(Locale.ROOT)
                + "__" + profile.woolFamily().name().toLowerCase(Locale.ROOT);
        return TEXTURES.computeIfAbsent(key, ignored -> build(key, variant, profile));
    }

    private static class_2960 build(String key, VesselVariant variant, VesselMaterialProfile profile) {
        ShipModelData model = ShipModelData.get(variant);
        // These are integer thirds: a 64-tall sheet gives bands of 21 and 21, and the wool band
        // takes the remaining 22.
        int band = model.textureHeight() / 3;
        class_1011 image = new class_1011(model.textureWidth(), model.textureHeight(), true);
        fillBand(image, 0, band, profile.plankWoodFamily().plankItem());
        fillBand(image, band, band, profile.logWoodFamily().logItem());
        fillBand(image, band * 2, model.textureHeight() - band * 2, profile.woolFamily().block());
        class_2960 id = class_2960.method_60655("agob", "dynamic/vessel/" + key);
        // The texture manager keeps the image through the registered texture, so the image is not
        // closed here.
        class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
        return id;
    }

    /**
     * A block texture that cannot be read leaves its band transparent.
     */
    private static void fillBand(class_1011 image, int top, int height, class_1935 block) {
        class_2960 blockId = class_7923.field_41178.method_10221(block.method_8389());
        // This assumes the item's id names a block texture at the same path, so ns:path becomes
        // ns:textures/block/path.png.
        class_2960 texture = class_2960.method_60655(blockId.method_12836(), "textures/block/" + blockId.method_12832() + ".png");
        // Try-with-resources closes the stream and the source image once the band is copied.
        try (InputStream stream = class_310.method_1551().method_1478().open(texture); class_1011 source = class_1011.method_4309(stream)) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < image.method_4307(); x++) {
                    // The modulo tiles the source: a 16-pixel texture repeats four times across
                    // 64, and each band starts at the source's top row.
                    image.method_4305(x, top + y, source.method_4315(x % source.method_4307(), y % source.method_4323()));
                }
            }
        } catch (IOException exception) {
            // Only read failures are caught here.
            GotMod.LOGGER.warn("Failed to read vessel material texture {}", texture);
        }
    }
}
