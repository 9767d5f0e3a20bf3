/*
 * Loads troop definitions from one classpath JSON resource per Westerosi kingdom and serves them
 * by id and by kingdom. initialize reads each kingdom's file through loadKingdomTroops, which
 * turns every entry into a definition with parseDefinition. It then rejects ids repeated across
 * files and checks every upgrade target. The two static maps are replaced only after all checks
 * pass, so a failed load throws and leaves the previous maps in place. Lookups made before
 * initialize see empty maps.
 */
package trep.got.troop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

import trep.got.GotMod;
import trep.got.kingdom.Kingdom;
import trep.got.registry.GotKingdoms;

public final class DynamicTroopRegistry {
    /**
     * Each kingdom's file path is this prefix, then the path part of the kingdom id, then .json.
     * For example, a kingdom id whose path is xyz reads data/agob/troops/xyz.json.
     */
    private static final String RESOURCE_ROOT = "data/agob/troops/";

    /**
     * Both maps start empty and are swapped out whole by initialize. Map.copyOf makes the
     * published maps unmodifiable.
     */
    private static Map<class_2960, DynamicTroopDefinition> byId = Map.of();
    private static Map<class_2960, List<DynamicTroopDefinition>> byKingdomId = Map.of();

    private DynamicTroopRegistry() {}

    public static void initialize() {
        Map<class_2960, DynamicTroopDefinition> loadedById = new LinkedHashMap<>();
        Map<class_2960, List<DynamicTroopDefinition>> loadedByKingdom = new LinkedHashMap<>();

        for (Kingdom kingdom : GotKingdoms.WESTEROSI_KINGDOMS) {
            List<DynamicTroopDefinition> definitions = loadKingdomTroops(kingdom);
            loadedByKingdom.put(kingdom.getId(), List.copyOf(definitions));
            for (DynamicTroopDefinition definition : definitions) {
                // A non-null previous means another kingdom's file already used this id.
                // Duplicates within one file are already caught in loadKingdomTroops.
                DynamicTroopDefinition previous = loadedById.putIfAbsent(definition.id(), definition);
                if (previous != null) {
                    throw new IllegalStateException("Duplicate dynamic troop id " + definition.id());
                }
            }
        }

        // Runs only after every kingdom is loaded, because targets must be resolved against the
        // complete id map.
        validateUpgradeTargets(loadedById);
        byId = Map.copyOf(loadedById);
        byKingdomId = Map.copyOf(loadedByKingdom);
        GotMod.LOGGER.info("Loaded {} dynamic troop definitions", byId.size());
    }

    public static DynamicTroopDefinition get(class_2960 id) {
        if (id == null) {
            return null;
        }
        return byId.get(id);
    }

    /**
     * If method_12829 gives null for the string, this returns null instead of throwing.
     */
    public static DynamicTroopDefinition get(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        return parsed == null ? null : get(parsed);
    }

    /**
     * A kingdom with no loaded file entry gets an empty list, not null.
     */
    public static List<DynamicTroopDefinition> getByKingdom(class_2960 kingdomId) {
        return byKingdomId.getOrDefault(kingdomId, List.of());
    }

    /**
     * Any failure is rethrown as an IllegalStateException that names the resource path, so startup
     * stops on a bad file. This covers a missing resource, bad JSON, a kingdom mismatch, a bad
     * field or a duplicate id.
     */
    private static List<DynamicTroopDefinition> loadKingdomTroops(Kingdom kingdom) {
        String path = RESOURCE_ROOT + kingdom.getId().method_12832() + ".json";
        try (InputStream stream = DynamicTroopRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing dynamic troop resource " + path);
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // The file must declare the kingdom it was looked up for. Every definition in it takes
            // its kingdomId from this field.
            class_2960 kingdomId = class_2960.method_60654(root.get("kingdom_id").getAsString());
            if (!kingdom.getId().equals(kingdomId)) {
                throw new IllegalStateException("Dynamic troop file " + path + " declares kingdom " + kingdomId + " but expected " + kingdom.getId());
            }

            JsonArray troops = root.getAsJsonArray("troops");
            List<DynamicTroopDefinition> definitions = new ArrayList<>();
            // Tracks ids within this one file, so a repeat fails here with the file path in the
            // message.
            Set<class_2960> localIds = new LinkedHashSet<>();
            for (JsonElement troopElement : troops) {
                DynamicTroopDefinition definition = parseDefinition(path, kingdomId, troopElement.getAsJsonObject());
                if (!localIds.add(definition.id())) {
                    throw new IllegalStateException("Duplicate troop id " + definition.id() + " in " + path);
                }
                definitions.add(definition);
            }

            return List.copyOf(definitions);
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to load dynamic troops from " + path, exception);
        }
    }

    /**
     * id, unit_type, tier and display_name are required. If one is absent, json.get returns null
     * and the chained call throws, which the caller wraps. Missing traits or upgrade_targets give
     * empty lists. A missing or blank skin_texture or hire_cost_item gives null, and a missing
     * hire_cost_amount gives 0.
     */
    private static DynamicTroopDefinition parseDefinition(String path, class_2960 kingdomId, JsonObject json) {
        class_2960 id = class_2960.method_60654(json.get("id").getAsString());
        DynamicTroopUnitType unitType = DynamicTroopUnitType.byId(json.get("unit_type").getAsString());
        if (unitType == null) {
            throw new IllegalStateException("Unknown dynamic troop unit type in " + path + ": " + json.get("unit_type"));
        }

        int tier = json.get("tier").getAsInt();
        // Tier 1 is the lowest, so zero or negative tiers are rejected.
        if (tier < 1) {
            throw new IllegalStateException("Dynamic troop tier must be >= 1 in " + path + " for " + id);
        }

        List<String> traits = new ArrayList<>();
        if (json.has("traits")) {
            for (JsonElement element : json.getAsJsonArray("traits")) {
                String trait = element.getAsString();
                // Blank trait strings are dropped without error.
                if (!trait.isBlank()) {
                    traits.add(trait);
                }
            }
        }

        List<class_2960> upgradeTargets = new ArrayList<>();
        if (json.has("upgrade_targets")) {
            for (JsonElement element : json.getAsJsonArray("upgrade_targets")) {
                // Targets are only parsed here. validateUpgradeTargets later checks that they
                // exist and belong to the same kingdom.
                upgradeTargets.add(class_2960.method_60654(element.getAsString()));
            }
        }

        class_2960 skinTexture = null;
        if (json.has("skin_texture")) {
            String value = json.get("skin_texture").getAsString();
            if (!value.isBlank()) {
                skinTexture = class_2960.method_60654(value);
            }
        }

        class_2960 hireCostItem = null;
        if (json.has("hire_cost_item")) {
            String value = json.get("hire_cost_item").getAsString();
            if (!value.isBlank()) {
                hireCostItem = class_2960.method_60654(value);
            }
        }

        int hireCostAmount = json.has("hire_cost_amount") ? json.get("hire_cost_amount").getAsInt() : 0;

        return new DynamicTroopDefinition(
            id,
            kingdomId,
            json.get("display_name").getAsString(),
            unitType,
            tier,
            traits,
            upgradeTargets,
            skinTexture,
            hireCostItem,
            hireCostAmount
        );
    }

    /**
     * Every upgrade target must name a loaded definition of the same kingdom. A target that exists
     * but belongs to another kingdom still fails.
     */
    private static void validateUpgradeTargets(Map<class_2960, DynamicTroopDefinition> definitions) {
        for (DynamicTroopDefinition definition : definitions.values()) {
            for (class_2960 upgradeTarget : definition.upgradeTargets()) {
                DynamicTroopDefinition target = definitions.get(upgradeTarget);
                if (target == null) {
                    throw new IllegalStateException("Dynamic troop " + definition.id() + " references missing upgrade target " + upgradeTarget);
                }
                if (!target.kingdomId().equals(definition.kingdomId())) {
                    throw new IllegalStateException("Dynamic troop " + definition.id() + " cannot upgrade across kingdoms to " + upgradeTarget);
                }
            }
        }
    }
}
