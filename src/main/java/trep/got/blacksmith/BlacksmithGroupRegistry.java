/*
 * Reads one JSON resource from the classpath, turns each entry into a group definition and
 * publishes the result as an immutable list in a static field that getAll hands out. initialize
 * has to run before getAll returns anything useful, since until then the field holds an empty
 * list. An absent resource ends loading with IllegalStateException, and a read failure ends it
 * with UncheckedIOException.
 */
package trep.got.blacksmith;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

import trep.got.GotMod;

/**
 * Holds the workbench recipe groups, loaded once from the data/agob/blacksmith/groups.json
 * resource.
 */
public final class BlacksmithGroupRegistry {
    private static final String RESOURCE = "data/agob/blacksmith/groups.json";

    /**
     * Starts empty rather than null, so an early getAll call gets no groups instead of failing.
     */
    private static List<BlacksmithGroupDefinition> groups = List.of();

    private BlacksmithGroupRegistry() {
    }

    public static void initialize() {
        try (InputStream stream = BlacksmithGroupRegistry.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            // getResourceAsStream returns null for an absent resource rather than throwing, so
            // this check turns that case into a load failure.
            if (stream == null) {
                throw new IllegalStateException("Missing blacksmith group resource " + RESOURCE);
            }
            List<BlacksmithGroupDefinition> loaded = new ArrayList<>();
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // Each entry of the "groups" array supplies id, kingdom_id, order, display_name and
            // icon; kingdom_id and icon are parsed as identifiers.
            for (JsonElement element : root.getAsJsonArray("groups")) {
                JsonObject group = element.getAsJsonObject();
                loaded.add(new BlacksmithGroupDefinition(
                    group.get("id").getAsString(),
                    class_2960.method_60654(group.get("kingdom_id").getAsString()),
                    group.get("order").getAsInt(),
                    group.get("display_name").getAsString(),
                    class_2960.method_60654(group.get("icon").getAsString())
                ));
            }
            // The field is replaced only after every entry has parsed, so an exception part way
            // leaves the earlier list in place.
            groups = List.copyOf(loaded);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + RESOURCE, e);
        }
        GotMod.LOGGER.info("Loaded {} blacksmith groups", groups.size());
    }

    /**
     * Returns the stored immutable list; a later initialize call swaps in a new list rather than
     * changing this one.
     */
    public static Collection<BlacksmithGroupDefinition> getAll() {
        return groups;
    }
}
