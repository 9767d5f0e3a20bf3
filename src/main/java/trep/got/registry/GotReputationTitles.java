/*
 * Loads one help text entry per reputation title from "data/agob/reputation/titles/<id>.json" on
 * the classpath. The results are kept in an immutable map that get() reads. A missing file only
 * logs a warning and leaves that title without help. A file whose "id" doesn't match its title,
 * with an empty "help" array, or that fails to read throws IllegalStateException and stops
 * initialize().
 */
package trep.got.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import trep.got.GotMod;
import trep.got.kingdom.ReputationTitle;
import trep.got.kingdom.ReputationTitleHelpData;

public final class GotReputationTitles {
    private static final String RESOURCE_ROOT = "reputation/titles";

    /**
     * This stays empty until initialize() runs, so get() returns null for every title before then.
     */
    private static Map<ReputationTitle, ReputationTitleHelpData> byTitle = Map.of();

    private GotReputationTitles() {
    }

    public static void initialize() {
        // The EnumMap collects entries in enum order while loading, and Map.copyOf then freezes
        // the result.
        EnumMap<ReputationTitle, ReputationTitleHelpData> loaded = new EnumMap<>(ReputationTitle.class);
        for (ReputationTitle title : ReputationTitle.ALL) {
            ReputationTitleHelpData data = parse(title);
            if (data != null) {
                loaded.put(title, data);
            }
        }

        byTitle = Map.copyOf(loaded);
        GotMod.LOGGER.info("Loaded {} reputation title help entries", byTitle.size());
    }

    public static ReputationTitleHelpData get(ReputationTitle title) {
        return byTitle.get(title);
    }

    private static ReputationTitleHelpData parse(ReputationTitle title) {
        // Example: a title whose id is "knight" is read from
        // "data/agob/reputation/titles/knight.json".
        String classpathPath = "data/agob/" + RESOURCE_ROOT + "/" + title.getId() + ".json";

        try (InputStream stream = GotReputationTitles.class.getClassLoader().getResourceAsStream(classpathPath)) {
            if (stream == null) {
                GotMod.LOGGER.warn("Missing reputation title help resource {}", classpathPath);
                return null;
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            ReputationTitle parsedTitle = ReputationTitle.byId(root.get("id").getAsString());
            // The file must name the same title it was loaded for. For example, knight.json
            // declaring "lord" is rejected rather than stored under the wrong key.
            if (parsedTitle != title) {
                throw new IllegalStateException("Reputation title help id mismatch in " + classpathPath);
            }

            JsonArray helpArray = root.getAsJsonArray("help");
            List<String> helpLines = new ArrayList<>();
            // Each element of the "help" array becomes one help line, in file order.
            for (int index = 0; index < helpArray.size(); index++) {
                helpLines.add(helpArray.get(index).getAsString());
            }
            if (helpLines.isEmpty()) {
                throw new IllegalStateException("Reputation title help cannot be empty in " + classpathPath);
            }

            return new ReputationTitleHelpData(title, helpLines);
        } catch (IOException exception) {
            // Read failures are rethrown rather than skipped, so a broken file stops loading
            // instead of quietly leaving help out.
            throw new IllegalStateException("Failed to read reputation title help resource " + classpathPath, exception);
        }
    }
}
