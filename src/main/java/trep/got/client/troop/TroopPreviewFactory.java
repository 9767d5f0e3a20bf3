package trep.got.client.troop;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1498;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_8685;

import trep.got.character.CharacterSelectionOption;
import trep.got.client.character.CharacterPreviewPlayerEntity;
import trep.got.client.character.CustomPlayerSkinResolver;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotItems;
import trep.got.registry.GotKingdomArmor;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopUnitType;

@Environment(EnvType.CLIENT)
public final class TroopPreviewFactory {
	private TroopPreviewFactory() {
	}

	public static TroopPreview createPreview(DynamicTroopDefinition definition) {
		class_310 client = class_310.method_1551();
		// With no local player, no client world or no definition there is nothing to build from,
		// so callers must handle a null result.
		if (client.field_1724 == null || !(client.field_1687 instanceof class_638 world) || definition == null) {
			return null;
		}
		CharacterSelectionOption option = GotCharacterOptions.getByKingdomId(definition.kingdomId());
		// The skin comes from the definition first, then from the kingdom option's preview skin.
		// If both are absent, the player's own skin textures are used unchanged. smallArms is true
		// only when an option exists and sets it.
		class_2960 skinTexture = definition.skinTexture() != null
				? definition.skinTexture()
				: option != null ? option.previewSkinTexture() : null;
		class_8685 skinTextures = skinTexture != null
				? CustomPlayerSkinResolver.resolve(
						client,
						skinTexture,
						option != null && option.smallArms(),
						client.field_1724.method_52814(),
						"unit_tree_preview")
				: client.field_1724.method_52814();
		CharacterPreviewPlayerEntity preview = new CharacterPreviewPlayerEntity(world, skinTextures, client.field_1724);
		applyLoadout(preview, definition);
		if (definition.unitType() != DynamicTroopUnitType.CAVALRY) {
			return new TroopPreview(preview, null, preview, 1.0F);
		}

		// Both horse and rider are placed at the origin with zero rotation before mounting. The
		// pair is returned at 0.75 scale, while non-cavalry previews use 1.0 and have a null
		// mount.
		class_1498 horse = new class_1498(class_1299.field_6139, world);
		horse.method_5808(0.0, 0.0, 0.0, 0.0F, 0.0F);
		horse.method_6576(new class_1799(class_1802.field_8175), class_3419.field_15254);
		preview.method_5808(0.0, 0.0, 0.0, 0.0F, 0.0F);
		preview.method_5873(horse, true);
		horse.method_24201(preview);
		return new TroopPreview(preview, horse, preview, 0.75F);
	}

	public static void applyLoadout(class_1309 entity, DynamicTroopDefinition definition) {
		if (entity == null || definition == null) {
			return;
		}
		// Every slot is emptied first, so items from an earlier loadout never carry over. Unit
		// types without a case below keep only the tier armor, if any.
		for (class_1304 slot : class_1304.values()) {
			entity.method_5673(slot, class_1799.field_8037);
		}
		switch (definition.unitType()) {
			case MELEE -> {
				entity.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8267));
				entity.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8577));
				entity.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8570));
				entity.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8370));
				entity.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8528));
				entity.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
			}
			case ARCHER -> {
				entity.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8283));
				entity.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8873));
				entity.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8218));
				entity.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8313));
				entity.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
			}
			case CAVALRY -> {
				entity.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8283));
				entity.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8873));
				entity.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8218));
				entity.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8313));
				// Cavalry is the only type whose weapon depends on tier: tier 2 or higher gets the
				// iron spear, and lower tiers get the stone spear.
				entity.method_5673(class_1304.field_6173, new class_1799(definition.tier() >= 2 ? GotItems.IRON_SPEAR : GotItems.STONE_SPEAR));
			}
			default -> {}
		}
		// From tier 2 up, the four slots filled first in every case are overwritten with armor,
		// while the remaining slots keep the type's items. For example, a tier 3 melee unit keeps
		// both held items but wears the kingdom armor.
		if (definition.tier() >= 2) {
			// The kingdom array is read at indexes 0 to 3 in the same slot order, so it must hold
			// at least four items. A null array selects a fixed fallback set instead.
			class_1792[] armor = GotKingdomArmor.armorForKingdom(definition.kingdomId());
			if (armor != null) {
				entity.method_5673(class_1304.field_6169, new class_1799(armor[0]));
				entity.method_5673(class_1304.field_6174, new class_1799(armor[1]));
				entity.method_5673(class_1304.field_6172, new class_1799(armor[2]));
				entity.method_5673(class_1304.field_6166, new class_1799(armor[3]));
			} else {
				entity.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
				entity.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
				entity.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8396));
				entity.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8660));
			}
		}
	}

	@Environment(EnvType.CLIENT)
	public record TroopPreview(
			class_1309 renderEntity,
			class_1498 mountEntity,
			class_1309 equipmentEntity,
			float scaleMultiplier) {
	}
}
