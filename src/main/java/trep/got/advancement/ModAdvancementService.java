/*
 * Sends a custom advancement-style notification to one player as a network payload. The short
 * overload uses the type's id and fixed default colors. The full overload turns the icon item into
 * its registry id string, because the payload carries text, not item objects.
 */
package trep.got.advancement;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import trep.got.network.ModAdvancementPayload;

/**
 * Static helper only; the private constructor stops instances from being made.
 */
public final class ModAdvancementService {
    private ModAdvancementService() {
    }

    public static void send(
        class_3222 player,
        ModAdvancementType type,
        String title,
        String description,
        class_1792 iconItem
    ) {
        // Falls back to the fixed title and description color constants so callers without custom
        // colors need not pass them.
        send(player, type.getId(), title, description, iconItem, 0xFFFFD44D, 0xFFFFFFFF);
    }

    public static void send(
        class_3222 player,
        String typeId,
        String title,
        String description,
        class_1792 iconItem,
        int titleColor,
        int descriptionColor
    ) {
        // Resolves the item to its registry identifier so the client can look the icon back up
        // from the string.
        class_2960 itemId = class_7923.field_41178.method_10221(iconItem);
        ServerPlayNetworking.send(player, new ModAdvancementPayload(
            typeId,
            title,
            description,
            itemId.toString(),
            titleColor,
            descriptionColor
        ));
    }
}
