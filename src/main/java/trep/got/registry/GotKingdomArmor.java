/*
 * Maps a kingdom id to a fixed four-piece armor set, or null when no set exists.
 */
package trep.got.registry;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

public final class GotKingdomArmor {
	private GotKingdomArmor() {
	}

	/**
	 * Switches on kingdomId.method_12832(), the same id part that GotCharacterOptions uses as the
	 * file name. Each match returns a new array in the order helmet, chestplate, leggings, boots,
	 * so callers may modify it without affecting later calls. A null id or any unlisted value
	 * returns null, which callers must handle.
	 */
	public static class_1792[] armorForKingdom(class_2960 kingdomId) {
		if (kingdomId == null) {
			return null;
		}

		return switch (kingdomId.method_12832()) {
			case "the_north" -> new class_1792[] {GotItems.STARK_HELMET, GotItems.STARK_CHESTPLATE, GotItems.STARK_LEGGINGS, GotItems.STARK_BOOTS};
			case "the_riverlands" -> new class_1792[] {GotItems.TULLY_HELMET, GotItems.TULLY_CHESTPLATE, GotItems.TULLY_LEGGINGS, GotItems.TULLY_BOOTS};
			case "the_crownlands" -> new class_1792[] {GotItems.DRAGONSTONE_HELMET, GotItems.DRAGONSTONE_CHESTPLATE, GotItems.DRAGONSTONE_LEGGINGS, GotItems.DRAGONSTONE_BOOTS};
			case "the_reach" -> new class_1792[] {GotItems.TYRELL_HELMET, GotItems.TYRELL_CHESTPLATE, GotItems.TYRELL_LEGGINGS, GotItems.TYRELL_BOOTS};
			case "the_stormlands" -> new class_1792[] {GotItems.BARATHEON_HELMET, GotItems.BARATHEON_CHESTPLATE, GotItems.BARATHEON_LEGGINGS, GotItems.BARATHEON_BOOTS};
			case "iron_islands" -> new class_1792[] {GotItems.PYKE_HELMET, GotItems.PYKE_CHESTPLATE, GotItems.PYKE_LEGGINGS, GotItems.PYKE_BOOTS};
			case "dorne" -> new class_1792[] {GotItems.MARTELL_HELMET, GotItems.MARTELL_CHESTPLATE, GotItems.MARTELL_LEGGINGS, GotItems.MARTELL_BOOTS};
			case "the_vale" -> new class_1792[] {GotItems.ARRYN_HELMET, GotItems.ARRYN_CHESTPLATE, GotItems.ARRYN_LEGGINGS, GotItems.ARRYN_BOOTS};
			case "the_westerlands" -> new class_1792[] {GotItems.LANNISTER_HELMET, GotItems.LANNISTER_CHESTPLATE, GotItems.LANNISTER_LEGGINGS, GotItems.LANNISTER_BOOTS};
			// the_nights_watch uses four class_1802 fields instead of GotItems armor.
			case "the_nights_watch" -> new class_1792[] {class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370};
			default -> null;
		};
	}
}
