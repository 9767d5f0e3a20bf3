/*
 * Turns a skin image from the client's resources into registered player skin textures, caching one
 * result per namespace, texture and arm model. resolve checks the cache and calls load once per
 * key. load reads the image and passes it to remapSkin for the size check and conversion. It then
 * registers the result as a dynamic texture and wraps it in class_8685. Any failure returns the
 * caller's fallback, and that fallback is cached too, so the same key is never loaded again.
 */
package trep.got.client.character;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

import trep.got.GotMod;

@Environment(EnvType.CLIENT)
public final class CustomPlayerSkinResolver {
    private static final int SKIN_WIDTH = 64;
    private static final int SKIN_HEIGHT = 64;
    private static final int LEGACY_SKIN_HEIGHT = 32;
    /**
     * Keys look like "character_preview|ns:skins/a.png|true". Because this is a ConcurrentHashMap,
     * computeIfAbsent runs load at most once per key.
     */
    private static final Map<String, class_8685> LOADED_SKINS = new ConcurrentHashMap<>();

    private CustomPlayerSkinResolver() {
    }

    public static class_8685 resolve(class_310 client, class_2960 texture, boolean smallArms, class_8685 fallback, String cacheNamespace) {
        if (texture == null) {
            return fallback;
        }

        String cacheKey = cacheNamespace + "|" + texture + "|" + smallArms;
        return LOADED_SKINS.computeIfAbsent(cacheKey, ignored -> load(client, texture, smallArms, fallback, cacheNamespace));
    }

    private static class_8685 load(class_310 client, class_2960 texture, boolean smallArms, class_8685 fallback, String cacheNamespace) {
        try (InputStream stream = client.method_1478().open(texture)) {
            class_1011 image = class_1011.method_4309(stream);
            class_1011 remappedImage = remapSkin(texture, image);
            if (remappedImage == null) {
                return fallback;
            }

            String modelKey = smallArms ? "slim" : "wide";
            // For a slim model, texture "ns:skins/a.png" and namespace "character_preview", this
            // builds "agob:character_preview/slim/ns/skins_a_png". Replacing '/' and '.' turns the
            // texture path into one segment.
            class_2960 dynamicTexture = class_2960.method_60655("agob", cacheNamespace + "/" + modelKey + "/" + texture.method_12836() + "/" + texture.method_12832().replace('/', '_').replace('.', '_'));
            client.method_1531().method_4616(dynamicTexture, new class_1043(remappedImage));
            return new class_8685(dynamicTexture, "", null, null, smallArms ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123, true);
        } catch (IOException exception) {
            GotMod.LOGGER.warn("Failed to load player skin {}", texture, exception);
            return fallback;
        }
    }

    private static class_1011 remapSkin(class_2960 texture, class_1011 image) {
        int width = image.method_4307();
        int height = image.method_4323();
        // Only images 64 wide and either 64 or 32 tall are accepted. Any other size is closed
        // here, and load then returns the fallback.
        if (width != SKIN_WIDTH || (height != LEGACY_SKIN_HEIGHT && height != SKIN_HEIGHT)) {
            GotMod.LOGGER.warn("Ignoring custom player skin {} with unsupported size {}x{}", texture, width, height);
            image.close();
            return null;
        }

        if (height == SKIN_HEIGHT) {
            // Forces alpha to 255 in three rectangles (x 0–32 by y 0–16, x 0–64 by y 16–32, x
            // 16–48 by y 48–64) and leaves the transparency of the other regions as drawn.
            stripAlpha(image, 0, 0, 32, 16);
            stripAlpha(image, 0, 16, 64, 32);
            stripAlpha(image, 16, 48, 48, 64);
            return image;
        }

        // Legacy 64x32 skin: extend to 64x64 and mirror the right arm and leg into the left slots.
        class_1011 converted = new class_1011(SKIN_WIDTH, SKIN_HEIGHT, true);
        // The source is copied into the new image and then closed, because it is not used again.
        converted.method_4317(image);
        image.close();
        converted.method_4326(0, 32, 64, 32, 0);
        // Each call takes a source corner, a shift and a size. Here the 4x4 block at (4,16) moves
        // by (16,32) to (20,48). Together these calls copy blocks from x 0–16, y 16–32 into x
        // 16–32, y 48–64, and blocks from x 40–56 into x 32–48, y 48–64.
        converted.method_4304(4, 16, 16, 32, 4, 4, true, false);
        converted.method_4304(8, 16, 16, 32, 4, 4, true, false);
        converted.method_4304(0, 20, 24, 32, 4, 12, true, false);
        converted.method_4304(4, 20, 16, 32, 4, 12, true, false);
        converted.method_4304(8, 20, 8, 32, 4, 12, true, false);
        converted.method_4304(12, 20, 16, 32, 4, 12, true, false);
        converted.method_4304(44, 16, -8, 32, 4, 4, true, false);
        converted.method_4304(48, 16, -8, 32, 4, 4, true, false);
        converted.method_4304(40, 20, 0, 32, 4, 12, true, false);
        converted.method_4304(44, 20, -8, 32, 4, 12, true, false);
        converted.method_4304(48, 20, -16, 32, 4, 12, true, false);
        converted.method_4304(52, 20, -8, 32, 4, 12, true, false);
        stripAlpha(converted, 0, 0, 32, 16);
        // Used only for the legacy layout. The region x 32–64, y 0–32 is made fully transparent
        // when every pixel in it is at least half opaque, and is kept as drawn otherwise.
        stripColor(converted, 32, 0, 64, 32);
        stripAlpha(converted, 0, 16, 64, 32);
        stripAlpha(converted, 16, 48, 48, 64);
        return converted;
    }

    private static void stripColor(class_1011 image, int x1, int y1, int x2, int y2) {
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                int color = image.method_4315(x, y);
                // Alpha is read from the top byte, and a single pixel below 128 leaves the whole
                // region unchanged.
                if ((color >> 24 & 255) < 128) {
                    return;
                }
            }
        }

        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                // Masking with 16777215 keeps the low 24 bits and zeroes the alpha byte.
                image.method_4305(x, y, image.method_4315(x, y) & 16777215);
            }
        }
    }

    private static void stripAlpha(class_1011 image, int x1, int y1, int x2, int y2) {
        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                // OR with 0xff000000 sets the top byte, so the color bits stay and alpha becomes
                // 255.
                image.method_4305(x, y, image.method_4315(x, y) | 0xff000000);
            }
        }
    }
}
