package trep.got.client.religion;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import trep.got.registry.GotReligionOptions;
import trep.got.religion.ReligionSelectionOption;

/**
 * Client entry point for the list of selectable religions; returns the registry's list as is.
 */
@Environment(EnvType.CLIENT)
public final class ReligionOptionLoader {
    private ReligionOptionLoader() {
    }

    public static List<ReligionSelectionOption> load() {
        // No copy is made here, so callers get exactly what getAll returns.
        return GotReligionOptions.getAll();
    }
}
