/*
 * Entry point the mod loader calls once at startup to bring every subsystem online. It runs each
 * registry's initialize method in a fixed sequence: world-generation biome source and chunk
 * generator types first, then blocks, items, entities, recipes and screens, then the blacksmith,
 * character, castle, kingdom, troop, reputation, skill, quest and networking systems, then physics
 * and world events, with biome and dimension keys last. It finishes by logging one info line.
 */
package trep.got;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import trep.got.blacksmith.BlacksmithGroupRegistry;
import trep.got.blacksmith.BlacksmithScreenMonitor;
import trep.got.physics.PhysicsCoreRegistry;
import trep.got.registry.GotBannerPatterns;
import trep.got.registry.GotBlockEntities;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotCastleOwnerNames;
import trep.got.registry.GotCastles;
import trep.got.registry.GotCharacters;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.registry.GotKingdomEventLogs;
import trep.got.registry.GotKingdoms;
import trep.got.registry.GotNetworking;
import trep.got.registry.GotQuests;
import trep.got.registry.GotRecipes;
import trep.got.registry.GotRelations;
import trep.got.registry.GotReputation;
import trep.got.registry.GotScreenHandlers;
import trep.got.registry.GotSkills;
import trep.got.registry.GotSounds;
import trep.got.troop.DynamicTroopRegistry;
import trep.got.troop.GotTroops;
import trep.got.vehicle.platform.PlatformMotionController;
import trep.got.world.biome.GotBiomeKeys;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.world.event.LordLetterRobberAmbushService;
import trep.got.world.event.WorldEventSystem;
import trep.got.world.gen.MapBiomeSourceTypes;
import trep.got.world.gen.MapChunkGeneratorTypes;

public class GotMod implements ModInitializer {
    /**
     * Namespace string shared by the logger below and available to any code that builds
     * identifiers under this mod.
     */
    public static final String MOD_ID = "agob";
    /**
     * One logger, named after the mod id, for the whole mod.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Each call below runs once per game launch, in the order written, before any world loads.
     */
    @Override
    public void onInitialize() {
        MapBiomeSourceTypes.initialize();
        MapChunkGeneratorTypes.initialize();
        GotBannerPatterns.initialize();
        GotBlocks.initialize();
        GotBlockEntities.initialize();
        GotItems.initialize();
        GotEntities.initialize();
        GotRecipes.initialize();
        GotScreenHandlers.initialize();
        BlacksmithGroupRegistry.initialize();
        BlacksmithScreenMonitor.initialize();
        GotCharacters.initialize();
        GotCastles.initialize();
        GotCastleOwnerNames.initialize();
        GotKingdoms.initialize();
        DynamicTroopRegistry.initialize();
        GotTroops.initialize();
        GotReputation.initialize();
        GotRelations.initialize();
        GotKingdomEventLogs.initialize();
        GotSkills.initialize();
        GotSounds.initialize();
        GotQuests.initialize();
        GotNetworking.initialize();
        PhysicsCoreRegistry.initialize();
        PlatformMotionController.initialize();
        LordLetterRobberAmbushService.initialize();
        WorldEventSystem.initialize();
        GotBiomeKeys.initialize();
        GotDimensionKeys.initialize();
        LOGGER.info("Initialized Game of Thrones worldgen scaffolding");
    }
}
