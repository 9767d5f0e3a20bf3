package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft's world/biome/Biome; the stand-in biome registry reads data/NS/worldgen/biome/PATH.json on first use of an id. */
public final class class_1959 {
    /** Host: the stand-in's biome registry (a dynamic registry in Minecraft). */
    public static final class_2370<class_1959> REGISTRY = new class_2370<>(class_7924.field_41236);
    public static final Codec<class_6880<class_1959>> field_24677 = Codec.of(
            json -> entry(class_2960.method_60654(json.getAsString())),
            entry -> new JsonPrimitive(entry.method_40230().orElseThrow().method_29177().toString()));
    private final float temperature;
    private final float downfall;
    private final boolean precipitation;

    public class_1959(float temperature, float downfall, boolean precipitation) {
        this.temperature = temperature;
        this.downfall = downfall;
        this.precipitation = precipitation;
    }

    public float method_8712() {
        return temperature;
    }

    public boolean method_48163() {
        return precipitation;
    }

    /** Host: the downfall value. */
    public float downfall() {
        return downfall;
    }

    /** Host: the registered entry for the key, loading its JSON on first use. */
    public static class_6880<class_1959> entry(class_5321<class_1959> key) {
        return entry(key.method_29177());
    }

    /** Host: the registered entry for the biome id, loading its JSON on first use. */
    public static synchronized class_6880<class_1959> entry(class_2960 id) {
        class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236, id);
        return REGISTRY.method_40264(key).orElseGet(() -> REGISTRY.register(key, load(id)));
    }

    /** Host: minecraft:plains, the biome of superflat worlds. */
    public static class_6880<class_1959> plains() {
        return entry(class_2960.method_60656("plains"));
    }

    private static class_1959 load(class_2960 id) {
        String path = "data/" + id.method_12836() + "/worldgen/biome/" + id.method_12832() + ".json";
        try (InputStream in = class_1959.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                // Minecraft has no entry for a missing biome; this stub registers one with these
                // values.
                return new class_1959(0.8F, 0.4F, true);
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement precipitation = json.get("has_precipitation");
            // Minecraft's codec requires both fields; here missing ones give 0 and true.
            return new class_1959(json.get("temperature").getAsFloat(), json.has("downfall") ? json.get("downfall").getAsFloat() : 0.0F,
                    precipitation == null || precipitation.getAsBoolean());
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read biome " + id, e);
        }
    }
}
