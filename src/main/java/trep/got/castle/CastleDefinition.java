package trep.got.castle;

import java.util.Map;

import net.minecraft.class_2960;

/** A kind of castle: its tier, site rules and the template it uses in each biome it may stand in. */
public record CastleDefinition(
    String id,
    CastleTier tier,
    CastlePlacementRules placementRules,
    Map<String, class_2960> templatesByBiome
) {
    /** Only biomes (by path) that have a template are allowed. */
    public boolean allowsBiome(String biomePath) {
        // The key is the biome path alone, so the biome's namespace plays no part in the match.
        return this.templatesByBiome.containsKey(biomePath);
    }
}
