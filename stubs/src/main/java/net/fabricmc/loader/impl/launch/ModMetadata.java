package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Fabric Loader's mod metadata: the parts of fabric.mod.json the launcher reads. */
public record ModMetadata(String id, List<String> mixinConfigs, JsonObject entrypoints) {
    public static ModMetadata load() {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                return new ModMetadata("", List.of(), new JsonObject());
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> configs = new ArrayList<>();
            if (json.has("mixins")) {
                for (JsonElement element : json.getAsJsonArray("mixins")) {
                    // Ignores an object entry's environment, which Fabric Loader uses to skip
                    // configs meant for the other side.
                    configs.add(element.isJsonObject() ? element.getAsJsonObject().get("config").getAsString() : element.getAsString());
                }
            }
            return new ModMetadata(json.get("id").getAsString(), configs,
                    json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<String> entrypoints(String name) {
        List<String> classes = new ArrayList<>();
        if (entrypoints.has(name)) {
            for (JsonElement element : entrypoints.getAsJsonArray(name)) {
                // Ignores an entry's adapter, which Fabric Loader uses to create the object.
                classes.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString());
            }
        }
        return classes;
    }
}
