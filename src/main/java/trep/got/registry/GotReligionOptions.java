/*
 * Loads the religion choices offered to players from JSON files on the classpath, in a fixed
 * order. initialize() reads one file per id in ORDERED_RELIGION_IDS, skips any that are missing or
 * fail to parse, and rejects duplicate option ids. It then publishes the results as an
 * unmodifiable list and an id lookup map. Callers must run initialize() before getAll() or get();
 * until then, both see empty collections.
 */
package trep.got.registry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import trep.got.GotMod;
import trep.got.kingdom.Religion;
import trep.got.religion.ReligionSelectionOption;

/**
 * Loads religion options data-driven definitions from classpath JSON resources.
 */
public final class GotReligionOptions {
    private static final String RESOURCE_ROOT = "religions";
    /**
     * This order sets the order of getAll(). Adding a religion needs both an id here and a
     * matching JSON file.
     */
    private static final List<String> ORDERED_RELIGION_IDS = List.of(
        "faith_of_the_seven",
        "faith_of_the_drowned",
        "the_old_gods",
        "rhllor"
    );

    /**
     * Both fields start empty and are replaced together at the end of initialize(), so readers
     * never see a half-filled list.
     */
    private static List<ReligionSelectionOption> options = List.of();
    private static Map<String, ReligionSelectionOption> byId = Map.of();

    private GotReligionOptions() {
    }

    public static void initialize() {
        List<ReligionSelectionOption> loadedOptions = new ArrayList<>();
        Map<String, ReligionSelectionOption> loadedById = new LinkedHashMap<>();

        for (String optionId : ORDERED_RELIGION_IDS) {
            ReligionSelectionOption option = parseOption(optionId);
            if (option == null) {
                continue;
            }

            // The duplicate check uses the "id" field inside the JSON, not the file name, so two
            // files can clash. This throw happens outside parseOption's catch block, so it stops
            // initialize().
            ReligionSelectionOption previous = loadedById.putIfAbsent(option.id(), option);
            if (previous != null) {
                throw new IllegalStateException("Duplicate religion option id: " + option.id());
            }

            loadedOptions.add(option);
        }

        options = List.copyOf(loadedOptions);
        // Map.copyOf does not keep insertion order, which is fine because byId is only used for
        // lookups; ordering comes from options.
        byId = Map.copyOf(loadedById);

        GotMod.LOGGER.info("Loaded {} religion options", options.size());
    }

    public static List<ReligionSelectionOption> getAll() {
        return options;
    }

    /**
     * Returns null for an unknown id or before initialize() has run.
     */
    public static ReligionSelectionOption get(String optionId) {
        return byId.get(optionId);
    }

    private static ReligionSelectionOption parseOption(String optionId) {
        class_2960 resourceId = class_2960.method_60655("agob", RESOURCE_ROOT + "/" + optionId + ".json");
        // Example: for "rhllor", the id is agob:religions/rhllor.json, which gives the classpath
        // path "data/agob/religions/rhllor.json".
        String classpathPath = "data/" + resourceId.method_12836() + "/" + resourceId.method_12832();

        try (InputStream stream = GotReligionOptions.class.getClassLoader().getResourceAsStream(classpathPath)) {
            if (stream == null) {
                GotMod.LOGGER.warn("Missing religion option resource {}", classpathPath);
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            String id = root.get("id").getAsString();
            // An unrecognised religion_id throws here, and the catch below turns it into a logged
            // error and a skipped option.
            Religion religion = Religion.byId(root.get("religion_id").getAsString());
            if (religion == null) {
                throw new IllegalStateException("Unknown religion id in " + resourceId);
            }

            return new ReligionSelectionOption(
                id,
                religion,
                root.get("display_name").getAsString(),
                root.get("description").getAsString(),
                class_2960.method_60654(root.get("texture").getAsString())
            );
        } catch (IOException | IllegalStateException e) {
            // A read error or IllegalStateException drops just this option, and the remaining ids
            // still load.
            GotMod.LOGGER.error("Failed to parse religion option {}", resourceId, e);
            return null;
        }
    }
}
