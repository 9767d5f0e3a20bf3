/*
 * Builds a preview entity for a character selection option. It picks the skin textures, creates a
 * CharacterPreviewPlayerEntity that copies the local player's state, and fills six equipment slots
 * from the option's item id strings. createPreviewEntity returns null when there is no local
 * player, so callers must handle that case.
 */
package trep.got.client.character;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_8685;

import trep.got.character.CharacterSelectionOption;

@Environment(EnvType.CLIENT)
public final class CharacterPreviewSkinResolver {
    private CharacterPreviewSkinResolver() {
    }

    public static CharacterPreviewPlayerEntity createPreviewEntity(class_638 world, CharacterSelectionOption option) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return null;
        }

        class_8685 skinTextures = resolveSkinTextures(client, option);
        CharacterPreviewPlayerEntity preview = new CharacterPreviewPlayerEntity(world, skinTextures, client.field_1724);
        applyEquipment(preview, option);
        return preview;
    }

    private static class_8685 resolveSkinTextures(class_310 client, CharacterSelectionOption option) {
        class_2960 previewSkinTexture = option.previewSkinTexture();
        // No preview texture means the local player's own skins are used. Otherwise
        // CustomPlayerSkinResolver loads the texture under the "character_preview" cache namespace
        // and falls back to those same skins if loading fails.
        if (previewSkinTexture == null) {
            return client.field_1724.method_52814();
        }

        return CustomPlayerSkinResolver.resolve(
            client,
            previewSkinTexture,
            option.smallArms(),
            client.field_1724.method_52814(),
            "character_preview"
        );
    }

    private static void applyEquipment(CharacterPreviewPlayerEntity preview, CharacterSelectionOption option) {
        // Every slot is set even when the option gives no item, so the equipment on the preview
        // comes only from the option.
        equip(preview, class_1304.field_6169, option.equipment().head());
        equip(preview, class_1304.field_6174, option.equipment().chest());
        equip(preview, class_1304.field_6172, option.equipment().legs());
        equip(preview, class_1304.field_6166, option.equipment().feet());
        equip(preview, class_1304.field_6173, option.equipment().mainHand());
        equip(preview, class_1304.field_6171, option.equipment().offHand());
    }

    private static void equip(CharacterPreviewPlayerEntity preview, class_1304 slot, String itemId) {
        // Null, blank or unparseable ids, and ids the registry lookup maps to null, all leave the
        // slot holding the empty stack rather than throwing.
        if (itemId == null || itemId.isBlank()) {
            preview.method_5673(slot, class_1799.field_8037);
            return;
        }

        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            preview.method_5673(slot, class_1799.field_8037);
            return;
        }

        // For example, "minecraft:iron_sword" parses to an id and yields a new stack of that item
        // when the registry returns one.
        class_1792 item = class_7923.field_41178.method_10223(id);
        preview.method_5673(slot, item == null ? class_1799.field_8037 : new class_1799(item));
    }
}
