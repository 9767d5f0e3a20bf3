package trep.got.castle;

import net.minecraft.class_1959;
import net.minecraft.class_6880;

/** Chooses a definition's structure template for the biome at the site. */
public final class CastleTemplateResolver {
    private CastleTemplateResolver() {
    }

    /** The biome is matched by path, as in CastlePlacementPlanner; an unregistered biome reads "". */
    public static CastleTemplateKey resolve(CastleDefinition definition, class_6880<class_1959> biome) {
        String biomePath = biome.method_40230().map(key -> key.method_29177().method_12832()).orElse("");
        // A biome with no template gives a key whose templateId is null rather than failing.
        return new CastleTemplateKey(definition.templatesByBiome().get(biomePath));
    }
}
