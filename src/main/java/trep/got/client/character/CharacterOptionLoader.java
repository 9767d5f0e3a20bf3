/*
 * Gives client code the list of character selection options by returning
 * GotCharacterOptions.getAll() directly, with no filtering or caching.
 */
package trep.got.client.character;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import trep.got.character.CharacterSelectionOption;
import trep.got.registry.GotCharacterOptions;

@Environment(EnvType.CLIENT)
public final class CharacterOptionLoader {
    private CharacterOptionLoader() {
    }

    public static List<CharacterSelectionOption> load() {
        return GotCharacterOptions.getAll();
    }
}
