package trep.got.character;

/**
 * Item ids a character option starts with, one per slot; a blank id leaves the slot empty.
 */
public record CharacterEquipmentPreset(
		String head,
		String chest,
		String legs,
		String feet,
		String mainHand,
		String offHand
) {
}
