package trep.got.client.gui.character;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The character panel's sections, top to bottom: kingdom and reputation, then skills.
 */
@Environment(EnvType.CLIENT)
public final class CharacterMenuSectionRegistry {
    /**
     * List.of gives an unmodifiable list, so every caller shares this one fixed order. The panel
     * shows the sections in this order.
     */
    private static final List<CharacterMenuSection> SECTIONS = List.of(
            new KingdomCharacterMenuSection(),
            new SkillsCharacterMenuSection()
    );

    private CharacterMenuSectionRegistry() {
    }

    public static List<CharacterMenuSection> getSections() {
        return SECTIONS;
    }
}
