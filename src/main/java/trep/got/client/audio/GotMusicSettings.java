/*
 * Keeps the client's music mode in one static field, loads it from a small JSON file under the
 * client's config directory, and writes it back on every change. Until initialize runs, or when
 * the file is missing, getMusicMode reports MIXED. setMusicMode normalizes the value and clears
 * GotMusicSelector's selection. It then saves the file and restarts playback through the music
 * tracker exposed by the mixin accessor.
 */
package trep.got.client.audio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5195;

import trep.got.GotMod;
import trep.got.mixin.client.MinecraftClientMusicAccess;

@Environment(EnvType.CLIENT)
public final class GotMusicSettings {
    private static final String FILE_NAME = "got_music_settings.json";

    private static GotMusicMode musicMode = GotMusicMode.MIXED;

    private GotMusicSettings() {
    }

    public static void initialize(class_310 client) {
        load(client);
    }

    public static GotMusicMode getMusicMode() {
        return musicMode;
    }

    public static void setMusicMode(class_310 client, GotMusicMode value) {
        // A null mode falls back to MIXED, so musicMode is never null and save can always call
        // getId on it.
        musicMode = value == null ? GotMusicMode.MIXED : value;
        GotMusicSelector.resetSelection();
        save(client);
        applyImmediately(client);
    }

    private static void load(class_310 client) {
        Path path = configPath(client);
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A file without a music_mode key resets the mode to MIXED. A root that is not a JSON
            // object throws IllegalStateException, which, like unreadable input, is only logged
            // and leaves the current mode unchanged.
            musicMode = root.has("music_mode") ? GotMusicMode.byId(root.get("music_mode").getAsString()) : GotMusicMode.MIXED;
        } catch (IOException | IllegalStateException | JsonParseException | UnsupportedOperationException exception) {
            GotMod.LOGGER.warn("Failed to load AGOB music settings", exception);
        }
    }

    private static void save(class_310 client) {
        Path path = configPath(client);
        try {
            // Creates the config directory on the first save. The file is rewritten whole as
            // compact JSON such as {"music_mode":"<id>"}. An IOException is only logged, so the
            // in-memory mode keeps its new value.
            Files.createDirectories(path.getParent());
            JsonObject root = new JsonObject();
            root.addProperty("music_mode", musicMode.getId());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                writer.write(root.toString());
            }
        } catch (IOException exception) {
            GotMod.LOGGER.warn("Failed to save AGOB music settings", exception);
        }
    }

    private static Path configPath(class_310 client) {
        return client.field_1697.toPath().resolve("config").resolve(FILE_NAME);
    }

    private static void applyImmediately(class_310 client) {
        if (client == null) {
            return;
        }

        // The current value is read before method_4859 runs and is handed back to method_4858 only
        // when it is non-null.
        class_5195 currentMusic = client.method_1544();
        ((MinecraftClientMusicAccess) client).agob$getMusicTracker().method_4859();
        if (currentMusic != null) {
            ((MinecraftClientMusicAccess) client).agob$getMusicTracker().method_4858(currentMusic);
        }
    }
}
