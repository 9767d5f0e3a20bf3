/*
 * Immutable description of one selectable character: its kingdom, textures, arm style, display
 * name, equipment, starting skill points and allowed spawn biomes.
 */
package trep.got.character;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import trep.got.skill.SkillAttributeType;

public record CharacterSelectionOption(
		String id,
		class_2960 kingdomId,
		class_2960 texture,
		class_2960 previewSkinTexture,
		boolean smallArms,
		String displayName,
		CharacterEquipmentPreset equipment,
		Map<SkillAttributeType, Integer> startingSkillPoints,
		List<String> spawnBiomes
) {
	/**
	 * Makes unmodifiable copies so later edits to the caller's collections don't leak in. Null
	 * collections, keys or elements throw here.
	 */
	public CharacterSelectionOption {
		startingSkillPoints = Map.copyOf(startingSkillPoints);
		spawnBiomes = List.copyOf(spawnBiomes);
	}
}
