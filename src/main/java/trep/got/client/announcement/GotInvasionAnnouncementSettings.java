/*
 * Holds one static on/off flag that initialize sets once from a JSON file and isEnabled then
 * returns. The flag starts true, and only a readable object in that file can change it.
 */
package trep.got.client.announcement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import trep.got.GotMod;

/**
 * Client-only switch for the kingdom conflict (invasion) toasts, read from JSON under the game
 * directory's config folder; on until a file turns it off.
 */
@Environment(EnvType.CLIENT)
public final class GotInvasionAnnouncementSettings {
    private static final String FILE_NAME = "got_invasion_announcement_settings.json";

    /**
     * This static value is shared by every caller. A missing file or any failure in initialize
     * leaves the value it already had, so a bad file read after a good one keeps the earlier
     * setting.
     */
    private static boolean enabled = true;

    private GotInvasionAnnouncementSettings() {
    }

    public static void initialize(class_310 client) {
        Path path = client.field_1697.toPath().resolve("config").resolve(FILE_NAME);
        // An absent file is not an error; the current value simply stays.
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing key means on, and {"enabled": false} gives false. A null value throws
            // UnsupportedOperationException, a non-object root throws IllegalStateException from
            // getAsJsonObject, and cut-off JSON throws JsonParseException; each is caught below
            // with the flag untouched.
            enabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
        } catch (IOException | IllegalStateException | JsonParseException | UnsupportedOperationException exception) {
            GotMod.LOGGER.warn("Failed to load AGOB invasion announcement settings", exception);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
