package trep.got.castle;

import net.minecraft.class_2338;

/** A chosen castle site: origin is the footprint's minimum corner at floor height. */
public record CastlePlacementPlan(
    String definitionId,
    CastleTier tier,
    CastleTemplateKey templateKey,
    class_2338 origin,
    int floorY,
    int minY,
    int maxY,
    int footprintChunks,
    int footprintBlocks,
    int blendRadius
) {}
