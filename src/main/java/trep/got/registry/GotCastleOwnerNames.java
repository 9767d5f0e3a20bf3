/*
 * Builds deterministic castle owner names from per-kingdom name pools read from a classpath JSON
 * file. initialize must run first; until then the pool map is empty and both name methods return
 * fallback strings. Each name is one first name and one last name drawn by a Random seeded from
 * the caller's seed, so the same inputs always give the same name.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import trep.got.GotMod;
import trep.got.entity.CastleOwnerNamePool;
import trep.got.kingdom.Kingdom;

public final class GotCastleOwnerNames {
	private static final String RESOURCE_PATH = "data/agob/npc/castle_owner_names.json";

	/**
	 * Keyed by the kingdom id's toString form. It is replaced wholesale by an immutable copy in
	 * initialize.
	 */
	private static Map<String, CastleOwnerNamePool> byKingdomId = Map.of();

	private GotCastleOwnerNames() {
	}

	public static void initialize() {
		byKingdomId = Map.copyOf(load());
		GotMod.LOGGER.info("Loaded {} castle owner name pools", byKingdomId.size());
	}

	/**
	 * Falls back to "Unknown Lord" for a null kingdom, and to "<kingdom name> Lord" when no pool
	 * exists for its id string.
	 */
	public static String createFullName(Kingdom kingdom, long seed) {
		if (kingdom == null) {
			return "Unknown Lord";
		}

		CastleOwnerNamePool pool = byKingdomId.get(kingdom.getId().toString());
		if (pool == null || pool.firstNames().isEmpty() || pool.lastNames().isEmpty()) {
			return kingdom.getName() + " Lord";
		}

		// XORing the seed with the id string's hash gives each kingdom its own random sequence for
		// one seed.
		Random random = new Random(seed ^ kingdom.getId().toString().hashCode());
		String firstName = pool.firstNames().get(random.nextInt(pool.firstNames().size()));
		String lastName = pool.lastNames().get(random.nextInt(pool.lastNames().size()));
		return firstName + " " + lastName;
	}

	public static String createFullNameFromAnyPool(long seed) {
		if (byKingdomId.isEmpty()) {
			return "Unknown Lord";
		}

		// Map.copyOf has no defined iteration order, so entries are sorted by key to make the
		// index drawn from the seed pick the same pool every time. For example, with keys "a", "b"
		// and "c", nextInt(3) returning 1 selects "b".
		List<Map.Entry<String, CastleOwnerNamePool>> entries = byKingdomId.entrySet().stream()
				.sorted(Map.Entry.comparingByKey(Comparator.naturalOrder()))
				.toList();
		// One Random supplies the pool index, then the first-name index, then the last-name index.
		// Reordering these draws changes the names produced for existing seeds.
		Random random = new Random(seed);
		CastleOwnerNamePool pool = entries.get(random.nextInt(entries.size())).getValue();
		if (pool.firstNames().isEmpty() || pool.lastNames().isEmpty()) {
			return "Unknown Lord";
		}
		String firstName = pool.firstNames().get(random.nextInt(pool.firstNames().size()));
		String lastName = pool.lastNames().get(random.nextInt(pool.lastNames().size()));
		return firstName + " " + lastName;
	}

	/**
	 * Reads the "kingdoms" object, where each key maps to "first_names" and "last_names" string
	 * arrays. A missing resource, an empty list or an IOException all end in
	 * IllegalStateException, so a bad file stops initialize instead of yielding partial data.
	 */
	private static Map<String, CastleOwnerNamePool> load() {
		try (InputStream stream = GotCastleOwnerNames.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
			if (stream == null) {
				throw new IllegalStateException("Missing castle owner names resource " + RESOURCE_PATH);
			}

			JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject kingdoms = root.getAsJsonObject("kingdoms");
			Map<String, CastleOwnerNamePool> loaded = new HashMap<>();

			for (String kingdomId : kingdoms.keySet()) {
				JsonObject entry = kingdoms.getAsJsonObject(kingdomId);
				List<String> firstNames = parseStringArray(entry.getAsJsonArray("first_names"));
				List<String> lastNames = parseStringArray(entry.getAsJsonArray("last_names"));
				if (firstNames.isEmpty() || lastNames.isEmpty()) {
					throw new IllegalStateException("Castle owner names cannot be empty for kingdom " + kingdomId);
				}
				loaded.put(kingdomId, new CastleOwnerNamePool(firstNames, lastNames));
			}

			return loaded;
		} catch (IOException e) {
			throw new IllegalStateException("Failed to read castle owner names resource " + RESOURCE_PATH, e);
		}
	}

	/**
	 * Keeps the array order and converts each element with getAsString.
	 */
	private static List<String> parseStringArray(JsonArray array) {
		List<String> values = new ArrayList<>();
		for (int index = 0; index < array.size(); index++) {
			values.add(array.get(index).getAsString());
		}
		return values;
	}
}
