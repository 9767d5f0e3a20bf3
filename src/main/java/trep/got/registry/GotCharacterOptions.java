/*
 * Loads one character selection option per kingdom in GotKingdoms.WESTEROSI_KINGDOMS from a JSON
 * file on the classpath. initialize parses each file, drops the ones that fail, and sorts the rest
 * by kingdom list position, then by display name. It then builds lookups by option id and by
 * kingdom id. A file that is missing, malformed or invalid only skips that option and logs it, but
 * two options sharing an id or a kingdom abort initialization. The getters read immutable
 * snapshots that stay empty until initialize runs.
 */
package trep.got.registry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.class_2960;

import trep.got.GotMod;
import trep.got.character.CharacterEquipmentPreset;
import trep.got.character.CharacterSelectionOption;
import trep.got.kingdom.Kingdom;
import trep.got.skill.SkillAttributeType;

public final class GotCharacterOptions {
	private static final String RESOURCE_ROOT = "character_options";
	/**
	 * Inclusive upper bound for each starting skill value.
	 */
	private static final int MAX_STARTING_POINTS = 20;
	/**
	 * Maps each kingdom id to its index in the Westerosi list. Collectors.toMap throws if that
	 * list holds two kingdoms with the same id.
	 */
	private static final Map<class_2960, Integer> KINGDOM_ORDER = GotKingdoms.WESTEROSI_KINGDOMS.stream()
			.collect(Collectors.toMap(Kingdom::getId, GotKingdoms.WESTEROSI_KINGDOMS::indexOf));
	/**
	 * Options for kingdoms missing from the list sort last. Ties on kingdom position are broken by
	 * display name.
	 */
	private static final Comparator<CharacterSelectionOption> OPTION_ORDER = Comparator
			.comparingInt((CharacterSelectionOption option) -> kingdomOrder(option.kingdomId()))
			.thenComparing(CharacterSelectionOption::displayName);

	/**
	 * Published only after every duplicate check passes, so a failing initialize leaves the
	 * previous snapshots in place.
	 */
	private static Map<String, CharacterSelectionOption> byId = Map.of();
	private static Map<class_2960, CharacterSelectionOption> byKingdomId = Map.of();
	private static List<CharacterSelectionOption> options = List.of();

	private GotCharacterOptions() {
	}

	public static void initialize() {
		List<CharacterSelectionOption> loadedOptions = GotKingdoms.WESTEROSI_KINGDOMS.stream()
				.map(GotCharacterOptions::parseOption)
				.filter(Objects::nonNull)
				.sorted(OPTION_ORDER)
				.toList();
		Map<String, CharacterSelectionOption> loadedById = new LinkedHashMap<>();
		Map<class_2960, CharacterSelectionOption> loadedByKingdomId = new LinkedHashMap<>();
		for (CharacterSelectionOption option : loadedOptions) {
			// A non-null result from putIfAbsent means an earlier option already claimed this id,
			// so initialization throws.
			CharacterSelectionOption previous = loadedById.putIfAbsent(option.id(), option);
			if (previous != null) {
				throw new IllegalStateException("Duplicate character option id: " + option.id());
			}
			CharacterSelectionOption kingdomPrevious = loadedByKingdomId.putIfAbsent(option.kingdomId(), option);
			if (kingdomPrevious != null) {
				throw new IllegalStateException("Duplicate character option kingdom id: " + option.kingdomId());
			}
		}
		options = List.copyOf(loadedOptions);
		byId = Map.copyOf(loadedById);
		byKingdomId = Map.copyOf(loadedByKingdomId);
		GotMod.LOGGER.info("Loaded {} character options", options.size());
	}

	public static List<CharacterSelectionOption> getAll() {
		return options;
	}

	public static CharacterSelectionOption get(String optionId) {
		return byId.get(optionId);
	}

	/**
	 * Immutable maps from Map.copyOf throw on a null lookup key, hence the explicit null guard
	 * here.
	 */
	public static CharacterSelectionOption getByKingdomId(class_2960 kingdomId) {
		if (kingdomId == null) {
			return null;
		}
		return byKingdomId.get(kingdomId);
	}

	/**
	 * Reads "data/agob/character_options/<kingdom id path>.json", for example ".../the_north.json"
	 * for the_north. Only IOException and IllegalStateException are caught and turned into a
	 * logged null; any other exception propagates out of initialize.
	 */
	private static CharacterSelectionOption parseOption(Kingdom kingdom) {
		class_2960 resourceId = class_2960.method_60655("agob", RESOURCE_ROOT + "/" + kingdom.getId().method_12832() + ".json");
		String classpathPath = "data/" + resourceId.method_12836() + "/" + resourceId.method_12832();

		try {
			try (InputStream stream = GotCharacterOptions.class.getClassLoader().getResourceAsStream(classpathPath)) {
				if (stream == null) {
					GotMod.LOGGER.warn("Missing character option resource {}", classpathPath);
					return null;
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
				JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
				String id = root.get("id").getAsString();
				class_2960 kingdomId = class_2960.method_60654(root.get("kingdom_id").getAsString());
				class_2960 texture = class_2960.method_60654(root.get("texture").getAsString());
				String previewSkinTextureValue = getString(root, "preview_skin_texture");
				// A missing or blank "preview_skin_texture" becomes null instead of an id.
				class_2960 previewSkinTexture = previewSkinTextureValue.isBlank() ? null : class_2960.method_60654(previewSkinTextureValue);
				// "small_arms" defaults to false when absent.
				boolean smallArms = root.has("small_arms") && root.get("small_arms").getAsBoolean();
				String displayName = root.get("display_name").getAsString();
				// The kingdom named inside the file, not the kingdom whose file was read, must be
				// known to GotKingdoms.
				if (GotKingdoms.get(kingdomId) == null) {
					GotMod.LOGGER.warn("Ignoring character option {} with unknown kingdom {}", resourceId, kingdomId);
					return null;
				}
				// A missing "equipment" object gives an empty one, so every slot becomes ""
				// through getString.
				JsonObject equipmentObject = root.has("equipment") ? root.getAsJsonObject("equipment") : new JsonObject();
				JsonObject skillsObject = root.has("starting_skill_points") ? root.getAsJsonObject("starting_skill_points") : new JsonObject();
				List<String> spawnBiomes = parseSpawnBiomes(resourceId, root);
				return new CharacterSelectionOption(
						id,
						kingdomId,
						texture,
						previewSkinTexture,
						smallArms,
						displayName,
						new CharacterEquipmentPreset(
								getString(equipmentObject, "head"),
								getString(equipmentObject, "chest"),
								getString(equipmentObject, "legs"),
								getString(equipmentObject, "feet"),
								getString(equipmentObject, "main_hand"),
								getString(equipmentObject, "off_hand")
						),
						parseStartingSkillPoints(resourceId, skillsObject),
						spawnBiomes
				);
			}
		} catch (IOException | IllegalStateException e) {
			GotMod.LOGGER.error("Failed to parse character option {}", resourceId, e);
			return null;
		}
	}

	/**
	 * Every SkillAttributeType in ALL starts at 0, so omitted skills still get an entry. An
	 * unknown key or an out-of-range value throws IllegalStateException, which parseOption
	 * catches, skipping the whole option.
	 */
	private static Map<SkillAttributeType, Integer> parseStartingSkillPoints(class_2960 resourceId, JsonObject skillsObject) {
		EnumMap<SkillAttributeType, Integer> points = new EnumMap<>(SkillAttributeType.class);
		for (SkillAttributeType type : SkillAttributeType.ALL) {
			points.put(type, 0);
		}

		for (Map.Entry<String, JsonElement> entry : skillsObject.entrySet()) {
			SkillAttributeType type = SkillAttributeType.byId(entry.getKey());
			if (type == null) {
				throw new IllegalStateException("Unknown skill attribute '" + entry.getKey() + "' in " + resourceId);
			}

			int value = entry.getValue().getAsInt();
			// For example, 0 and 20 are accepted, while -1 or 21 throws.
			if (value < 0 || value > MAX_STARTING_POINTS) {
				throw new IllegalStateException("Invalid starting points " + value + " for " + type.getId() + " in " + resourceId);
			}
			points.put(type, value);
		}

		return points;
	}

	/**
	 * "spawn_biomes" is required, must be non-empty and must contain no blank strings. The result
	 * is an immutable copy.
	 */
	private static List<String> parseSpawnBiomes(class_2960 resourceId, JsonObject root) {
		if (!root.has("spawn_biomes")) {
			throw new IllegalStateException("Missing spawn_biomes in " + resourceId);
		}

		List<String> spawnBiomes = new ArrayList<>();
		for (JsonElement element : root.getAsJsonArray("spawn_biomes")) {
			String biome = element.getAsString();
			if (biome.isBlank()) {
				throw new IllegalStateException("Blank spawn biome in " + resourceId);
			}
			spawnBiomes.add(biome);
		}

		if (spawnBiomes.isEmpty()) {
			throw new IllegalStateException("spawn_biomes cannot be empty in " + resourceId);
		}

		return List.copyOf(spawnBiomes);
	}

	private static int kingdomOrder(class_2960 kingdomId) {
		return KINGDOM_ORDER.getOrDefault(kingdomId, Integer.MAX_VALUE);
	}

	/**
	 * Returns "" for an absent key, so callers test with isBlank rather than null.
	 */
	private static String getString(JsonObject json, String key) {
		return json.has(key) ? json.get(key).getAsString() : "";
	}
}
