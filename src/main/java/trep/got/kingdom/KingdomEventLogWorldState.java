/*
 * Keeps per-kingdom lists of event log lines as world-level saved state. get looks the state up by
 * STATE_ID, with TYPE supplying the empty constructor for a new state and fromNbt for a saved one.
 * append adds lines one at a time, and method_75 writes the whole map under "logs_by_kingdom" as
 * one string list per kingdom id. The reading methods return unmodifiable copies, so callers
 * cannot change the stored lists.
 */
package trep.got.kingdom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class KingdomEventLogWorldState extends class_18 {
	public static final String STATE_ID = "gotmod.kingdom_event_logs";
	private static final class_18.class_8645<KingdomEventLogWorldState> TYPE = new class_18.class_8645<>(
		KingdomEventLogWorldState::new,
		KingdomEventLogWorldState::fromNbt,
		class_4284.field_45077
	);
	/**
	 * Insertion-ordered, so kingdoms are iterated in the order their first line arrived, and each
	 * list keeps its lines in append order.
	 */
	private final Map<String, List<String>> logsByKingdom = new LinkedHashMap<>();

	public static KingdomEventLogWorldState get(class_3218 world) {
		return world.method_17983().method_17924(TYPE, STATE_ID);
	}

	/**
	 * Null or blank ids and unknown kingdoms all yield an empty list; otherwise the result is a
	 * snapshot, so later appends do not show through.
	 */
	public List<String> getLogLines(String kingdomId) {
		if (kingdomId == null || kingdomId.isBlank()) {
			return List.of();
		}
		return List.copyOf(this.logsByKingdom.getOrDefault(kingdomId, List.of()));
	}

	public Map<String, List<String>> asMap() {
		Map<String, List<String>> copy = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> entry : this.logsByKingdom.entrySet()) {
			copy.put(entry.getKey(), List.copyOf(entry.getValue()));
		}
		// Map.copyOf makes the result unmodifiable, but its iteration order is not the insertion
		// order of logsByKingdom.
		return Map.copyOf(copy);
	}

	public void append(String kingdomId, String line) {
		// Invalid input is dropped without error, so this path never stores a blank line or a
		// blank kingdom id.
		if (kingdomId == null || kingdomId.isBlank() || line == null || line.isBlank()) {
			return;
		}
		this.logsByKingdom.computeIfAbsent(kingdomId, ignored -> new ArrayList<>()).add(line);
		// Reached only after a line was really added, so rejected input leaves the state
		// untouched.
		this.method_80();
	}

	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
		class_2487 logs = new class_2487();
		for (Map.Entry<String, List<String>> entry : this.logsByKingdom.entrySet()) {
			class_2499 lines = new class_2499();
			for (String line : entry.getValue()) {
				lines.add(class_2519.method_23256(line));
			}
			logs.method_10566(entry.getKey(), lines);
		}
		nbt.method_10566("logs_by_kingdom", logs);
		return nbt;
	}

	private static KingdomEventLogWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
		KingdomEventLogWorldState state = new KingdomEventLogWorldState();
		class_2487 logs = nbt.method_10562("logs_by_kingdom");
		for (String kingdomId : logs.method_10541()) {
			// 8 = string tag type
			class_2499 lines = logs.method_10554(kingdomId, 8);
			List<String> entries = new ArrayList<>(lines.size());
			for (int index = 0; index < lines.size(); index++) {
				String line = lines.method_10608(index);
				// Blank lines are skipped on load, and kingdoms left with no lines are not
				// restored, so an all-blank list is gone after a reload.
				if (!line.isBlank()) {
					entries.add(line);
				}
			}
			if (!entries.isEmpty()) {
				state.logsByKingdom.put(kingdomId, entries);
			}
		}
		return state;
	}
}
