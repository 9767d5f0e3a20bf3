/*
 * Loads a list of dialogue response strings for every response type from JSON resources on the
 * classpath, and picks one of them from a numeric seed. initialize fills an EnumMap with one
 * loaded list per type and then publishes an immutable copy in a single assignment. pick reads
 * whatever map is currently published and returns "..." when the type has no entries, which is
 * what happens before initialize has run. A missing, malformed or empty resource makes initialize
 * throw before the assignment, so the previously published map stays in place.
 */
package trep.got.client.dialogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class DialogueResponseRegistry {
    private static final String RESOURCE_ROOT = "data/agob/dialogue_responses/";
    /**
     * Starts as an empty map, so every pick call made before initialize returns the placeholder.
     */
    private static Map<DialogueResponseType, List<String>> responsesByType = Map.of();

    private DialogueResponseRegistry() {
    }

    public static void initialize() {
        EnumMap<DialogueResponseType, List<String>> loaded = new EnumMap<>(DialogueResponseType.class);
        for (DialogueResponseType type : DialogueResponseType.values()) {
            loaded.put(type, load(type));
        }
        // Swapping the whole map in one assignment means readers see either the old map or the
        // complete new one, never a half-filled map.
        responsesByType = Map.copyOf(loaded);
    }

    public static String pick(DialogueResponseType type, long seed) {
        List<String> responses = responsesByType.getOrDefault(type, List.of());
        if (responses.isEmpty()) {
            return "...";
        }

        // XOR folds the high 32 bits into the low ones so that both halves of the seed affect the
        // index. floorMod keeps the result non-negative even when the folded int is negative. For
        // example, seed 7 with 3 responses gives 7 ^ 0 = 7, and floorMod(7, 3) = 1.
        int index = Math.floorMod((int) (seed ^ (seed >>> 32)), responses.size());
        return responses.get(index);
    }

    private static List<String> load(DialogueResponseType type) {
        // For example, NEUTRAL resolves to data/agob/dialogue_responses/neutral.json.
        String path = RESOURCE_ROOT + type.getId() + ".json";

        try (InputStream stream = DialogueResponseRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing dialogue response resource " + path);
            }

            // The root must be an object with a "responses" array of strings, and reading any
            // other shape throws inside this try block.
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("responses");
            List<String> responses = new ArrayList<>();
            for (int index = 0; index < array.size(); index++) {
                String response = array.get(index).getAsString();
                // Blank entries are dropped, so a file that contains only blank strings counts as
                // empty.
                if (!response.isBlank()) {
                    responses.add(response);
                }
            }

            if (responses.isEmpty()) {
                throw new IllegalStateException("Dialogue response file has no usable responses: " + path);
            }

            return List.copyOf(responses);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to load dialogue responses from " + path, exception);
        }
    }
}
