/*
 * Holds a player's chosen religion, kingdom and character option, plus the castle titles they were
 * granted and which of those is active, and saves and loads them as NBT. Setters turn null into
 * "", so no field is ever null. Granted titles keep the order they were granted in, and that order
 * decides both the saved order and the replacement active title after a revoke. copyFrom
 * overwrites every field from another profile.
 */
package trep.got.character;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

public final class PlayerCharacterProfile {
	private String selectedReligionId = "";
	private String selectedKingdomId = "";
	private String selectedOptionId = "";
	private String activeCastleTitleId = "";
	/**
	 * The set keeps grant order, because revokeCastleTitle picks the first remaining title as the
	 * new active one.
	 */
	private final Set<String> grantedCastleTitleIds = new LinkedHashSet<>();

	public String getSelectedReligionId() {
		return this.selectedReligionId;
	}

	public void setSelectedReligionId(String selectedReligionId) {
		this.selectedReligionId = selectedReligionId == null ? "" : selectedReligionId;
	}

	public String getSelectedKingdomId() {
		return this.selectedKingdomId;
	}

	public void setSelectedKingdomId(String selectedKingdomId) {
		this.selectedKingdomId = selectedKingdomId == null ? "" : selectedKingdomId;
	}

	public String getSelectedOptionId() {
		return this.selectedOptionId;
	}

	public void setSelectedOptionId(String selectedOptionId) {
		this.selectedOptionId = selectedOptionId == null ? "" : selectedOptionId;
	}

	/**
	 * The option id is not checked, so a profile with a religion and a kingdom but a blank option
	 * still counts as selected.
	 */
	public boolean hasSelection() {
		return !this.selectedReligionId.isBlank() && !this.selectedKingdomId.isBlank();
	}

	public String getActiveCastleTitleId() {
		return this.activeCastleTitleId;
	}

	public void setActiveCastleTitleId(String activeCastleTitleId) {
		this.activeCastleTitleId = activeCastleTitleId == null ? "" : activeCastleTitleId;
	}

	/**
	 * Returns an immutable copy with no guaranteed order, so changes must go through grant and
	 * revoke.
	 */
	public Set<String> getGrantedCastleTitleIds() {
		return Set.copyOf(this.grantedCastleTitleIds);
	}

	public boolean hasCastleTitle(String titleId) {
		return titleId != null && this.grantedCastleTitleIds.contains(titleId);
	}

	/**
	 * A title becomes active only if none is active yet. For example, granting "a" and then "b"
	 * leaves "a" active. Granting a title that is already held leaves the set unchanged.
	 */
	public void grantCastleTitle(String titleId) {
		if (titleId == null || titleId.isBlank()) {
			return;
		}

		this.grantedCastleTitleIds.add(titleId);
		if (this.activeCastleTitleId.isBlank()) {
			this.activeCastleTitleId = titleId;
		}
	}

	public void revokeCastleTitle(String titleId) {
		if (titleId == null || titleId.isBlank()) {
			return;
		}

		this.grantedCastleTitleIds.remove(titleId);
		// When the active title is revoked, the next title in grant order takes over, or "" if
		// none are left. For example, with [a, b] granted and "a" active, revoking "a" makes "b"
		// active.
		if (this.activeCastleTitleId.equals(titleId)) {
			this.activeCastleTitleId = this.grantedCastleTitleIds.stream().findFirst().orElse("");
		}
	}

	/**
	 * Copies the strings and refills this profile's own set instead of sharing the other profile's
	 * set.
	 */
	public void copyFrom(PlayerCharacterProfile other) {
		this.selectedReligionId = other.selectedReligionId;
		this.selectedKingdomId = other.selectedKingdomId;
		this.selectedOptionId = other.selectedOptionId;
		this.activeCastleTitleId = other.activeCastleTitleId;
		this.grantedCastleTitleIds.clear();
		this.grantedCastleTitleIds.addAll(other.grantedCastleTitleIds);
	}

	public class_2487 toNbt() {
		class_2487 nbt = new class_2487();
		nbt.method_10582("selected_religion_id", this.selectedReligionId);
		nbt.method_10582("selected_kingdom_id", this.selectedKingdomId);
		nbt.method_10582("selected_option_id", this.selectedOptionId);
		nbt.method_10582("active_castle_title_id", this.activeCastleTitleId);
		class_2499 grantedTitles = new class_2499();
		for (String titleId : this.grantedCastleTitleIds) {
			grantedTitles.add(class_2519.method_23256(titleId));
		}
		nbt.method_10566("granted_castle_title_ids", grantedTitles);
		return nbt;
	}

	public static PlayerCharacterProfile fromNbt(class_2487 nbt) {
		PlayerCharacterProfile profile = new PlayerCharacterProfile();
		// Each key is read only if present, so a missing key leaves that field as "".
		if (nbt.method_10545("selected_religion_id")) {
			profile.setSelectedReligionId(nbt.method_10558("selected_religion_id"));
		}

		if (nbt.method_10545("selected_kingdom_id")) {
			profile.setSelectedKingdomId(nbt.method_10558("selected_kingdom_id"));
		}

		if (nbt.method_10545("selected_option_id")) {
			profile.setSelectedOptionId(nbt.method_10558("selected_option_id"));
		}

		// The active title loads before the grants. A saved non-blank active title therefore
		// survives, while a saved "" lets the first loaded grant become active.
		if (nbt.method_10545("active_castle_title_id")) {
			profile.setActiveCastleTitleId(nbt.method_10558("active_castle_title_id"));
		}

		if (nbt.method_10545("granted_castle_title_ids")) {
			// 8 = string tag type
			class_2499 grantedTitles = nbt.method_10554("granted_castle_title_ids", 8);
			for (int index = 0; index < grantedTitles.size(); index++) {
				// grantCastleTitle skips blank entries, and the set drops duplicates.
				profile.grantCastleTitle(grantedTitles.method_10608(index));
			}
		}

		return profile;
	}
}
