package trep.got.castle;

/** Site rules of a castle definition, read by CastlePlacementPlanner. */
public record CastlePlacementRules(
    int surfaceSampleStep,
    int scanRadiusBlocks,
    int footprintChunks,
    int maxTerrainDelta,
    int maxWaterSamples,
    int blendRadius
) {}
