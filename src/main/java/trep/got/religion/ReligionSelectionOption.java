package trep.got.religion;

import net.minecraft.class_2960;

import trep.got.kingdom.Religion;

/**
 * A religion card of the character selection screen, read from data/agob/religions/<id>.json.
 */
public record ReligionSelectionOption(
        String id,
        Religion religion,
        String displayName,
        String description,
        class_2960 texture
) {
}
