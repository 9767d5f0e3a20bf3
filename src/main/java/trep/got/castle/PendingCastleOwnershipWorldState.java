/*
 * Keeps one record per castle id that holds a pending owner kingdom, religion, lord name and the
 * tick when a raid ends, in a map stored for each world under STATE_ID. Callers get the world's
 * instance with the static get(world) and then read, put or remove records. Each change to the map
 * calls method_80. method_75 writes every record as a compound into an "entries" list, and fromNbt
 * rebuilds the map from that list.
 */
package trep.got.castle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class PendingCastleOwnershipWorldState extends class_18 {
	public static final String STATE_ID = "gotmod.pending_castle_ownership";

	private static final class_18.class_8645<PendingCastleOwnershipWorldState> TYPE = new class_18.class_8645<>(
			PendingCastleOwnershipWorldState::new,
			PendingCastleOwnershipWorldState::fromNbt,
			class_4284.field_45077
	);

	/**
	 * The map is keyed by castleId, so each castle has at most one record. A repeated put replaces
	 * the value but keeps the key's first insertion position, and that position sets the order in
	 * which entries are saved.
	 */
	private final Map<String, PendingCastleOwnership> ownershipByCastleId = new LinkedHashMap<>();

	public static PendingCastleOwnershipWorldState get(class_3218 world) {
		return world.method_17983().method_17924(TYPE, STATE_ID);
	}

	/**
	 * Returns null when no record exists for the id.
	 */
	public PendingCastleOwnership get(String castleId) {
		return this.ownershipByCastleId.get(castleId);
	}

	public void put(PendingCastleOwnership ownership) {
		// Null records and blank ids are dropped without any effect, the same as in fromNbt, so
		// the map never holds a blank key.
		if (ownership == null || ownership.castleId().isBlank()) {
			return;
		}

		this.ownershipByCastleId.put(ownership.castleId(), ownership);
		// method_80 runs after every accepted put, even when the new record equals the stored one.
		this.method_80();
	}

	public void remove(String castleId) {
		// method_80 runs only when a record was actually removed, so an unknown id changes
		// nothing.
		if (this.ownershipByCastleId.remove(castleId) != null) {
			this.method_80();
		}
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
		class_2499 entries = new class_2499();
		for (PendingCastleOwnership ownership : this.ownershipByCastleId.values()) {
			entries.add(ownership.toNbt());
		}
		nbt.method_10566("entries", entries);
		return nbt;
	}

	private static PendingCastleOwnershipWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
		PendingCastleOwnershipWorldState state = new PendingCastleOwnershipWorldState();
		// 10 = compound tag type
		class_2499 entries = nbt.method_10554("entries", 10);
		// Entries whose castle id is blank after normalisation are skipped. If two entries share
		// an id, the later one wins.
		for (int index = 0; index < entries.size(); index++) {
			PendingCastleOwnership ownership = PendingCastleOwnership.fromNbt(entries.method_10602(index));
			if (!ownership.castleId().isBlank()) {
				state.ownershipByCastleId.put(ownership.castleId(), ownership);
			}
		}
		return state;
	}

	public record PendingCastleOwnership(
			String castleId,
			String ownerKingdomId,
			String ownerReligionId,
			String lordName,
			long raidEndsAtTick
	) {
		/**
		 * Null strings become "" and negative ticks are clamped, so -5 is stored as 0. Because of
		 * this, toNbt never writes a null string.
		 */
		public PendingCastleOwnership {
			castleId = castleId == null ? "" : castleId;
			ownerKingdomId = ownerKingdomId == null ? "" : ownerKingdomId;
			ownerReligionId = ownerReligionId == null ? "" : ownerReligionId;
			lordName = lordName == null ? "" : lordName;
			raidEndsAtTick = Math.max(0L, raidEndsAtTick);
		}

		public class_2487 toNbt() {
			class_2487 nbt = new class_2487();
			nbt.method_10582("castle_id", this.castleId);
			nbt.method_10582("owner_kingdom_id", this.ownerKingdomId);
			nbt.method_10582("owner_religion_id", this.ownerReligionId);
			nbt.method_10582("lord_name", this.lordName);
			nbt.method_10544("raid_ends_at_tick", this.raidEndsAtTick);
			return nbt;
		}

		/**
		 * Reads back the keys that toNbt writes, and the compact constructor applies the same
		 * normalisation.
		 */
		public static PendingCastleOwnership fromNbt(class_2487 nbt) {
			return new PendingCastleOwnership(
					nbt.method_10558("castle_id"),
					nbt.method_10558("owner_kingdom_id"),
					nbt.method_10558("owner_religion_id"),
					nbt.method_10558("lord_name"),
					nbt.method_10537("raid_ends_at_tick")
			);
		}
	}
}
