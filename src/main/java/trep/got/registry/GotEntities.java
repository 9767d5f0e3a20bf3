/*
 * Creates the mod's entity types under the "agob" namespace and, through initialize, attaches
 * default attributes to them and sets up natural spawning for mounts and robbers. Each type is a
 * public static final field built with FabricEntityTypeBuilder, either inline or through three
 * helpers that differ only in generic bound and spawn group. The fields are created in declaration
 * order when the class is first initialized. initialize then registers attributes for every type
 * built with createMob, then spawn predicates, then biome spawn entries. canRobberSpawn reads the
 * castle world state, and six lookup methods map a kingdom's id string to its role-specific NPC
 * type.
 */
package trep.got.registry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1429;
import net.minecraft.class_1495;
import net.minecraft.class_1498;
import net.minecraft.class_1500;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9169;

import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractKingdomBlacksmithNpcEntity;
import trep.got.entity.AbstractKingdomCaptainNpcEntity;
import trep.got.entity.AbstractKingdomCartRiderNpcEntity;
import trep.got.entity.AbstractKingdomFishermanNpcEntity;
import trep.got.entity.AbstractKingdomGuardNpcEntity;
import trep.got.entity.AbstractKingdomHumanoidEntity;
import trep.got.entity.AbstractKingdomLordNpcEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.AbstractWorldEventNpcEntity;
import trep.got.entity.CartEntity;
import trep.got.entity.CrownlandsBlacksmithNpcEntity;
import trep.got.entity.CrownlandsCaptainNpcEntity;
import trep.got.entity.CrownlandsCartRiderNpcEntity;
import trep.got.entity.CrownlandsFishermanNpcEntity;
import trep.got.entity.CrownlandsGuardNpcEntity;
import trep.got.entity.CrownlandsLordNpcEntity;
import trep.got.entity.CrownlandsNpcEntity;
import trep.got.entity.DestrierEntity;
import trep.got.entity.DorneBlacksmithNpcEntity;
import trep.got.entity.DorneCaptainNpcEntity;
import trep.got.entity.DorneCartRiderNpcEntity;
import trep.got.entity.DorneFishermanNpcEntity;
import trep.got.entity.DorneGuardNpcEntity;
import trep.got.entity.DorneLordNpcEntity;
import trep.got.entity.DorneNpcEntity;
import trep.got.entity.DynamicTroopEntity;
import trep.got.entity.GotDonkeyEntity;
import trep.got.entity.HireableUnitEntity;
import trep.got.entity.HostageNpcEntity;
import trep.got.entity.IronBornRaidersNpcEntity;
import trep.got.entity.IronIslandsBlacksmithNpcEntity;
import trep.got.entity.IronIslandsCaptainNpcEntity;
import trep.got.entity.IronIslandsCartRiderNpcEntity;
import trep.got.entity.IronIslandsFishermanNpcEntity;
import trep.got.entity.IronIslandsGuardNpcEntity;
import trep.got.entity.IronIslandsLordNpcEntity;
import trep.got.entity.IronIslandsNpcEntity;
import trep.got.entity.NightsWatchCartRiderNpcEntity;
import trep.got.entity.NightsWatchGuardNpcEntity;
import trep.got.entity.NightsWatchLordNpcEntity;
import trep.got.entity.NightsWatchNpcEntity;
import trep.got.entity.NorthBlacksmithNpcEntity;
import trep.got.entity.NorthCaptainNpcEntity;
import trep.got.entity.NorthCartRiderNpcEntity;
import trep.got.entity.NorthFishermanNpcEntity;
import trep.got.entity.NorthGuardNpcEntity;
import trep.got.entity.NorthLordNpcEntity;
import trep.got.entity.NorthNpcEntity;
import trep.got.entity.PackhorseEntity;
import trep.got.entity.PartyHorseEntity;
import trep.got.entity.PartyTroopEntity;
import trep.got.entity.ReachBlacksmithNpcEntity;
import trep.got.entity.ReachCaptainNpcEntity;
import trep.got.entity.ReachCartRiderNpcEntity;
import trep.got.entity.ReachFishermanNpcEntity;
import trep.got.entity.ReachGuardNpcEntity;
import trep.got.entity.ReachLordNpcEntity;
import trep.got.entity.ReachNpcEntity;
import trep.got.entity.RiverlandsBlacksmithNpcEntity;
import trep.got.entity.RiverlandsCaptainNpcEntity;
import trep.got.entity.RiverlandsCartRiderNpcEntity;
import trep.got.entity.RiverlandsFishermanNpcEntity;
import trep.got.entity.RiverlandsGuardNpcEntity;
import trep.got.entity.RiverlandsLordNpcEntity;
import trep.got.entity.RiverlandsNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.entity.RounceyEntity;
import trep.got.entity.ShipCollisionPartEntity;
import trep.got.entity.ShipEntity;
import trep.got.entity.StormlandsBlacksmithNpcEntity;
import trep.got.entity.StormlandsCaptainNpcEntity;
import trep.got.entity.StormlandsCartRiderNpcEntity;
import trep.got.entity.StormlandsFishermanNpcEntity;
import trep.got.entity.StormlandsGuardNpcEntity;
import trep.got.entity.StormlandsLordNpcEntity;
import trep.got.entity.StormlandsNpcEntity;
import trep.got.entity.SumpterEntity;
import trep.got.entity.TentEntity;
import trep.got.entity.ValeBlacksmithNpcEntity;
import trep.got.entity.ValeCaptainNpcEntity;
import trep.got.entity.ValeCartRiderNpcEntity;
import trep.got.entity.ValeFishermanNpcEntity;
import trep.got.entity.ValeGuardNpcEntity;
import trep.got.entity.ValeLordNpcEntity;
import trep.got.entity.ValeNpcEntity;
import trep.got.entity.WarPlaceholderEntity;
import trep.got.entity.WesterlandsBlacksmithNpcEntity;
import trep.got.entity.WesterlandsCaptainNpcEntity;
import trep.got.entity.WesterlandsCartRiderNpcEntity;
import trep.got.entity.WesterlandsFishermanNpcEntity;
import trep.got.entity.WesterlandsGuardNpcEntity;
import trep.got.entity.WesterlandsLordNpcEntity;
import trep.got.entity.WesterlandsNpcEntity;
import trep.got.kingdom.Kingdom;
import trep.got.world.biome.GotBiomeKeys;

/**
 * The class holds no mutable state of its own: every field is static final and set once during
 * class initialization, and the private constructor leaves only static use.
 */
public final class GotEntities {

    /**
     * Built inline with the same settings the register helper applies: createMob, spawn group
     * class_1311.field_6294, size arguments 0.6 and 1.8, a tracking range of 64 blocks and tracked
     * update rate 3. Its default attributes come from createKingdomHumanoidAttributes in
     * initialize.
     */
    public static final class_1299<DynamicTroopEntity> DYNAMIC_TROOP = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "dynamic_troop"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(DynamicTroopEntity::new)
            .dimensions(class_4048.method_18385(0.6F, 1.8F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Same configuration as DYNAMIC_TROOP; only the factory and the id path differ, and it also
     * receives the humanoid attributes in initialize.
     */
    public static final class_1299<HireableUnitEntity> HIREABLE_UNIT = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "hireable_unit"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(HireableUnitEntity::new)
            .dimensions(class_4048.method_18385(0.6F, 1.8F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Third type with the DYNAMIC_TROOP settings. None of these three troop types gets a spawn
     * predicate or biome spawn entry in this class, so nothing here makes them spawn naturally.
     */
    public static final class_1299<PartyTroopEntity> PARTY_TROOP = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "party_troop"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(PartyTroopEntity::new)
            .dimensions(class_4048.method_18385(0.6F, 1.8F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Uses the horse-sized 1.3964844 by 1.6 arguments shared with the sumpter, rouncey, destrier
     * and packhorse. Its attributes come from PartyHorseEntity.createAttributes, and it has no
     * spawn predicate or biome entry here.
     */
    public static final class_1299<PartyHorseEntity> PARTY_HORSE = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "party_horse"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(PartyHorseEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.6F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * First of the five mount types that registerMountSpawnRestrictions and addMountSpawns handle.
     * It spawns in groups of 2 to 4, the largest group size among the mounts.
     */
    public static final class_1299<SumpterEntity> SUMPTER = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "sumpter"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(SumpterEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.6F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Shares its size and its attribute source, class_1498.method_26899, with SUMPTER and
     * DESTRIER. Its weight is highest in the high-tier biome set, at 5 of 13.
     */
    public static final class_1299<RounceyEntity> ROUNCEY = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "rouncey"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(RounceyEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.6F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Weight 1 in the general and low-tier biome sets and 3 in the high tier, always in groups of
     * 1 or 2.
     */
    public static final class_1299<DestrierEntity> DESTRIER = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "destrier"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(DestrierEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.6F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * The only mount whose second size argument is 1.5 instead of 1.6. Its attributes come from
     * class_1495.method_26899 instead of class_1498.
     */
    public static final class_1299<GotDonkeyEntity> GOT_DONKEY = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "got_donkey"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(GotDonkeyEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.5F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Takes its attributes from class_1500.method_26899 and has weight 1 in all three biome sets.
     */
    public static final class_1299<PackhorseEntity> PACKHORSE = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "packhorse"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_6294)
            .entityFactory(PackhorseEntity::new)
            .dimensions(class_4048.method_18385(1.3964844F, 1.6F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(3)
            .build()
    );

    /**
     * Keeps the humanoid size and attributes, but differs from the troop types in spawn group
     * class_1311.field_17715, a tracking range of 32 blocks and tracked update rate 10.
     */
    public static final class_1299<WarPlaceholderEntity> WAR_PLACEHOLDER = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "war_placeholder"),
        FabricEntityTypeBuilder.createMob()
            .spawnGroup(class_1311.field_17715)
            .entityFactory(WarPlaceholderEntity::new)
            .dimensions(class_4048.method_18385(0.6F, 1.8F))
            .trackRangeBlocks(32)
            .trackedUpdateRate(10)
            .build()
    );

    /**
     * Built with create(group, factory) instead of createMob, so the group goes into the create
     * call. Like CART and the ship types, it gets no default attributes in initialize.
     */
    public static final class_1299<TentEntity> TENT = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "tent"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, TentEntity::new)
            .dimensions(class_4048.method_18385(2.0F, 3.0F))
            .trackRangeBlocks(64)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * The explicit CartEntity type witness fixes the builder's type parameter to match the field.
     * Range 96 and update rate 1 are the same as for SHIP and GALLEY.
     */
    public static final class_1299<CartEntity> CART = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "cart"),
        FabricEntityTypeBuilder.<CartEntity>create(class_1311.field_17715, CartEntity::new)
            .dimensions(class_4048.method_18385(2.2F, 1.8F))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * SHIP, GALLEY and LONGSHIP all use the ShipEntity::new factory, so one entity class backs
     * three types. They differ only in size, id path and tracking range.
     */
    public static final class_1299<ShipEntity> SHIP = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "ship"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, ShipEntity::new)
            .dimensions(class_4048.method_18385(2.2F, 3.0F))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * Wider than SHIP, 2.6 against 2.2, with the same height argument, range and update rate.
     */
    public static final class_1299<ShipEntity> GALLEY = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "galley"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, ShipEntity::new)
            .dimensions(class_4048.method_18385(2.6F, 3.0F))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * The largest type here at 3.4 by 5.0, and the only one tracked out to 128 blocks.
     */
    public static final class_1299<ShipEntity> LONGSHIP = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "longship"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, ShipEntity::new)
            .dimensions(class_4048.method_18385(3.4F, 5.0F))
            .trackRangeBlocks(128)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * Tiny 0.1 by 0.1 size arguments, with the ship tracking range of 96 and update rate 1.
     */
    public static final class_1299<ShipCollisionPartEntity> SHIP_COLLISION_PART = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655("agob", "ship_collision_part"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, ShipCollisionPartEntity::new)
            .dimensions(class_4048.method_18385(0.1F, 0.1F))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build()
    );

    // Civilian NPCs (one per kingdom).
    public static final class_1299<NorthNpcEntity> NORTH_NPC = register("north_npc", NorthNpcEntity::new);
    public static final class_1299<ValeNpcEntity> VALE_NPC = register("vale_npc", ValeNpcEntity::new);
    public static final class_1299<RiverlandsNpcEntity> RIVERLANDS_NPC = register("riverlands_npc", RiverlandsNpcEntity::new);
    public static final class_1299<WesterlandsNpcEntity> WESTERLANDS_NPC = register("westerlands_npc", WesterlandsNpcEntity::new);
    public static final class_1299<IronIslandsNpcEntity> IRON_ISLANDS_NPC = register("iron_islands_npc", IronIslandsNpcEntity::new);
    public static final class_1299<ReachNpcEntity> REACH_NPC = register("reach_npc", ReachNpcEntity::new);
    public static final class_1299<StormlandsNpcEntity> STORMLANDS_NPC = register("stormlands_npc", StormlandsNpcEntity::new);
    public static final class_1299<DorneNpcEntity> DORNE_NPC = register("dorne_npc", DorneNpcEntity::new);
    public static final class_1299<CrownlandsNpcEntity> CROWNLANDS_NPC = register("crownlands_npc", CrownlandsNpcEntity::new);
    /**
     * Tenth civilian type. civilianTypeForKingdom returns it for the id string "the_nights_watch".
     */
    public static final class_1299<NightsWatchNpcEntity> NIGHTS_WATCH_NPC = register("nights_watch_npc", NightsWatchNpcEntity::new);
    // Guard-role NPCs (one per kingdom).
    public static final class_1299<NorthGuardNpcEntity> NORTH_GUARD_NPC = register("north_guard_npc", NorthGuardNpcEntity::new);
    public static final class_1299<ValeGuardNpcEntity> VALE_GUARD_NPC = register("vale_guard_npc", ValeGuardNpcEntity::new);
    public static final class_1299<RiverlandsGuardNpcEntity> RIVERLANDS_GUARD_NPC = register("riverlands_guard_npc", RiverlandsGuardNpcEntity::new);
    public static final class_1299<WesterlandsGuardNpcEntity> WESTERLANDS_GUARD_NPC = register("westerlands_guard_npc", WesterlandsGuardNpcEntity::new);
    public static final class_1299<IronIslandsGuardNpcEntity> IRON_ISLANDS_GUARD_NPC = register("iron_islands_guard_npc", IronIslandsGuardNpcEntity::new);
    public static final class_1299<ReachGuardNpcEntity> REACH_GUARD_NPC = register("reach_guard_npc", ReachGuardNpcEntity::new);
    public static final class_1299<StormlandsGuardNpcEntity> STORMLANDS_GUARD_NPC = register("stormlands_guard_npc", StormlandsGuardNpcEntity::new);
    public static final class_1299<DorneGuardNpcEntity> DORNE_GUARD_NPC = register("dorne_guard_npc", DorneGuardNpcEntity::new);
    public static final class_1299<CrownlandsGuardNpcEntity> CROWNLANDS_GUARD_NPC = register("crownlands_guard_npc", CrownlandsGuardNpcEntity::new);
    /**
     * guardTypeForKingdom reaches this through "the_nights_watch". The blacksmith, fisherman and
     * captain lookups have no case for that id.
     */
    public static final class_1299<NightsWatchGuardNpcEntity> NIGHTS_WATCH_GUARD_NPC = register("nights_watch_guard_npc", NightsWatchGuardNpcEntity::new);
    // Lord-role NPCs (one per kingdom).
    public static final class_1299<NorthLordNpcEntity> NORTH_LORD_NPC = register("north_lord_npc", NorthLordNpcEntity::new);
    public static final class_1299<ValeLordNpcEntity> VALE_LORD_NPC = register("vale_lord_npc", ValeLordNpcEntity::new);
    public static final class_1299<RiverlandsLordNpcEntity> RIVERLANDS_LORD_NPC = register("riverlands_lord_npc", RiverlandsLordNpcEntity::new);
    public static final class_1299<WesterlandsLordNpcEntity> WESTERLANDS_LORD_NPC = register("westerlands_lord_npc", WesterlandsLordNpcEntity::new);
    public static final class_1299<IronIslandsLordNpcEntity> IRON_ISLANDS_LORD_NPC = register("iron_islands_lord_npc", IronIslandsLordNpcEntity::new);
    public static final class_1299<ReachLordNpcEntity> REACH_LORD_NPC = register("reach_lord_npc", ReachLordNpcEntity::new);
    public static final class_1299<StormlandsLordNpcEntity> STORMLANDS_LORD_NPC = register("stormlands_lord_npc", StormlandsLordNpcEntity::new);
    public static final class_1299<DorneLordNpcEntity> DORNE_LORD_NPC = register("dorne_lord_npc", DorneLordNpcEntity::new);
    public static final class_1299<CrownlandsLordNpcEntity> CROWNLANDS_LORD_NPC = register("crownlands_lord_npc", CrownlandsLordNpcEntity::new);
    /**
     * lordTypeForKingdom returns this for "the_nights_watch", so lords, like guards and civilians,
     * cover ten ids.
     */
    public static final class_1299<NightsWatchLordNpcEntity> NIGHTS_WATCH_LORD_NPC = register("nights_watch_lord_npc", NightsWatchLordNpcEntity::new);
    // Blacksmith NPCs (one per kingdom, none for the Night's Watch).
    public static final class_1299<NorthBlacksmithNpcEntity> NORTH_BLACKSMITH_NPC = register("north_blacksmith_npc", NorthBlacksmithNpcEntity::new);
    public static final class_1299<ValeBlacksmithNpcEntity> VALE_BLACKSMITH_NPC = register("vale_blacksmith_npc", ValeBlacksmithNpcEntity::new);
    public static final class_1299<RiverlandsBlacksmithNpcEntity> RIVERLANDS_BLACKSMITH_NPC = register("riverlands_blacksmith_npc", RiverlandsBlacksmithNpcEntity::new);
    public static final class_1299<WesterlandsBlacksmithNpcEntity> WESTERLANDS_BLACKSMITH_NPC = register("westerlands_blacksmith_npc", WesterlandsBlacksmithNpcEntity::new);
    public static final class_1299<IronIslandsBlacksmithNpcEntity> IRON_ISLANDS_BLACKSMITH_NPC = register("iron_islands_blacksmith_npc", IronIslandsBlacksmithNpcEntity::new);
    public static final class_1299<ReachBlacksmithNpcEntity> REACH_BLACKSMITH_NPC = register("reach_blacksmith_npc", ReachBlacksmithNpcEntity::new);
    public static final class_1299<StormlandsBlacksmithNpcEntity> STORMLANDS_BLACKSMITH_NPC = register("stormlands_blacksmith_npc", StormlandsBlacksmithNpcEntity::new);
    public static final class_1299<DorneBlacksmithNpcEntity> DORNE_BLACKSMITH_NPC = register("dorne_blacksmith_npc", DorneBlacksmithNpcEntity::new);
    /**
     * Last of the nine blacksmith types. blacksmithTypeForKingdom has cases for exactly these nine
     * ids and returns null for a Night's Watch kingdom.
     */
    public static final class_1299<CrownlandsBlacksmithNpcEntity> CROWNLANDS_BLACKSMITH_NPC = register("crownlands_blacksmith_npc", CrownlandsBlacksmithNpcEntity::new);
    // Fisherman NPCs (one per kingdom, none for the Night's Watch).
    public static final class_1299<NorthFishermanNpcEntity> NORTH_FISHERMAN_NPC = register("north_fisherman_npc", NorthFishermanNpcEntity::new);
    public static final class_1299<ValeFishermanNpcEntity> VALE_FISHERMAN_NPC = register("vale_fisherman_npc", ValeFishermanNpcEntity::new);
    public static final class_1299<RiverlandsFishermanNpcEntity> RIVERLANDS_FISHERMAN_NPC = register("riverlands_fisherman_npc", RiverlandsFishermanNpcEntity::new);
    public static final class_1299<WesterlandsFishermanNpcEntity> WESTERLANDS_FISHERMAN_NPC = register("westerlands_fisherman_npc", WesterlandsFishermanNpcEntity::new);
    public static final class_1299<IronIslandsFishermanNpcEntity> IRON_ISLANDS_FISHERMAN_NPC = register("iron_islands_fisherman_npc", IronIslandsFishermanNpcEntity::new);
    public static final class_1299<ReachFishermanNpcEntity> REACH_FISHERMAN_NPC = register("reach_fisherman_npc", ReachFishermanNpcEntity::new);
    public static final class_1299<StormlandsFishermanNpcEntity> STORMLANDS_FISHERMAN_NPC = register("stormlands_fisherman_npc", StormlandsFishermanNpcEntity::new);
    public static final class_1299<DorneFishermanNpcEntity> DORNE_FISHERMAN_NPC = register("dorne_fisherman_npc", DorneFishermanNpcEntity::new);
    /**
     * Last of the nine fisherman types, matching the nine cases in fishermanTypeForKingdom.
     */
    public static final class_1299<CrownlandsFishermanNpcEntity> CROWNLANDS_FISHERMAN_NPC = register("crownlands_fisherman_npc", CrownlandsFishermanNpcEntity::new);
    // Cart-rider NPCs (one per kingdom).
    public static final class_1299<NorthCartRiderNpcEntity> NORTH_CART_RIDER_NPC = register("north_cart_rider_npc", NorthCartRiderNpcEntity::new);
    public static final class_1299<ValeCartRiderNpcEntity> VALE_CART_RIDER_NPC = register("vale_cart_rider_npc", ValeCartRiderNpcEntity::new);
    public static final class_1299<RiverlandsCartRiderNpcEntity> RIVERLANDS_CART_RIDER_NPC = register("riverlands_cart_rider_npc", RiverlandsCartRiderNpcEntity::new);
    public static final class_1299<WesterlandsCartRiderNpcEntity> WESTERLANDS_CART_RIDER_NPC = register("westerlands_cart_rider_npc", WesterlandsCartRiderNpcEntity::new);
    public static final class_1299<IronIslandsCartRiderNpcEntity> IRON_ISLANDS_CART_RIDER_NPC = register("iron_islands_cart_rider_npc", IronIslandsCartRiderNpcEntity::new);
    public static final class_1299<ReachCartRiderNpcEntity> REACH_CART_RIDER_NPC = register("reach_cart_rider_npc", ReachCartRiderNpcEntity::new);
    public static final class_1299<StormlandsCartRiderNpcEntity> STORMLANDS_CART_RIDER_NPC = register("stormlands_cart_rider_npc", StormlandsCartRiderNpcEntity::new);
    public static final class_1299<DorneCartRiderNpcEntity> DORNE_CART_RIDER_NPC = register("dorne_cart_rider_npc", DorneCartRiderNpcEntity::new);
    public static final class_1299<CrownlandsCartRiderNpcEntity> CROWNLANDS_CART_RIDER_NPC = register("crownlands_cart_rider_npc", CrownlandsCartRiderNpcEntity::new);
    /**
     * The Night's Watch cart rider makes ten cart-rider types, and cartRiderTypeForKingdom has a
     * case for each.
     */
    public static final class_1299<NightsWatchCartRiderNpcEntity> NIGHTS_WATCH_CART_RIDER_NPC = register("nights_watch_cart_rider_npc", NightsWatchCartRiderNpcEntity::new);
    // Captain NPCs (one per kingdom, none for the Night's Watch).
    public static final class_1299<NorthCaptainNpcEntity> NORTH_CAPTAIN_NPC = register("north_captain_npc", NorthCaptainNpcEntity::new);
    public static final class_1299<ValeCaptainNpcEntity> VALE_CAPTAIN_NPC = register("vale_captain_npc", ValeCaptainNpcEntity::new);
    public static final class_1299<RiverlandsCaptainNpcEntity> RIVERLANDS_CAPTAIN_NPC = register("riverlands_captain_npc", RiverlandsCaptainNpcEntity::new);
    public static final class_1299<WesterlandsCaptainNpcEntity> WESTERLANDS_CAPTAIN_NPC = register("westerlands_captain_npc", WesterlandsCaptainNpcEntity::new);
    public static final class_1299<IronIslandsCaptainNpcEntity> IRON_ISLANDS_CAPTAIN_NPC = register("iron_islands_captain_npc", IronIslandsCaptainNpcEntity::new);
    public static final class_1299<ReachCaptainNpcEntity> REACH_CAPTAIN_NPC = register("reach_captain_npc", ReachCaptainNpcEntity::new);
    public static final class_1299<StormlandsCaptainNpcEntity> STORMLANDS_CAPTAIN_NPC = register("stormlands_captain_npc", StormlandsCaptainNpcEntity::new);
    public static final class_1299<DorneCaptainNpcEntity> DORNE_CAPTAIN_NPC = register("dorne_captain_npc", DorneCaptainNpcEntity::new);
    /**
     * Last of the nine captain types. captainTypeForKingdom returns null for any id outside these
     * nine.
     */
    public static final class_1299<CrownlandsCaptainNpcEntity> CROWNLANDS_CAPTAIN_NPC = register("crownlands_captain_npc", CrownlandsCaptainNpcEntity::new);
    // World-event NPCs.
    public static final class_1299<IronBornRaidersNpcEntity> IRON_BORN_RAIDERS_NPC = registerWorldEventNpc("iron_born_raiders_npc", IronBornRaidersNpcEntity::new);
    /**
     * The only type built through registerHostileWorldEventNpc, which gives it spawn group
     * class_1311.field_6302. registerHostileNpcSpawns adds its biome entries under that same
     * group, and canRobberSpawn filters each attempt.
     */
    public static final class_1299<RobberNpcEntity> ROBBER_NPC = registerHostileWorldEventNpc("robber_npc", RobberNpcEntity::new);
    /**
     * Shares the raider's helper and attribute source. Neither the hostage nor the raider gets a
     * spawn predicate or biome entry in this class.
     */
    public static final class_1299<HostageNpcEntity> HOSTAGE_NPC = registerWorldEventNpc("hostage_npc", HostageNpcEntity::new);

    /**
     * Private and empty, so no instance can be created and the class works only through its static
     * members.
     */
    private GotEntities() {
    }

    /**
     * The first call also runs the class's static initializers if they have not run yet, so every
     * field above exists before any attribute registration reads it. Work then runs in a fixed
     * order: attributes, then spawn predicates, then biome spawn entries.
     */
    public static void initialize() {
        // The three troop types share createKingdomHumanoidAttributes. WAR_PLACEHOLDER uses the
        // same builder further down.
        FabricDefaultAttributeRegistry.register(DYNAMIC_TROOP, AbstractKingdomHumanoidEntity.createKingdomHumanoidAttributes());
        FabricDefaultAttributeRegistry.register(HIREABLE_UNIT, AbstractKingdomHumanoidEntity.createKingdomHumanoidAttributes());
        FabricDefaultAttributeRegistry.register(PARTY_TROOP, AbstractKingdomHumanoidEntity.createKingdomHumanoidAttributes());
        // PARTY_HORSE is the only horse-sized type with its own attribute method defined in this
        // mod's code.
        FabricDefaultAttributeRegistry.register(PARTY_HORSE, PartyHorseEntity.createAttributes());
        // SUMPTER, ROUNCEY and DESTRIER all take class_1498.method_26899, while GOT_DONKEY and
        // PACKHORSE take the class_1495 and class_1500 variants.
        FabricDefaultAttributeRegistry.register(SUMPTER, class_1498.method_26899());
        FabricDefaultAttributeRegistry.register(ROUNCEY, class_1498.method_26899());
        FabricDefaultAttributeRegistry.register(DESTRIER, class_1498.method_26899());
        FabricDefaultAttributeRegistry.register(GOT_DONKEY, class_1495.method_26899());
        FabricDefaultAttributeRegistry.register(PACKHORSE, class_1500.method_26899());
        FabricDefaultAttributeRegistry.register(WAR_PLACEHOLDER, AbstractKingdomHumanoidEntity.createKingdomHumanoidAttributes());
        // Civilian NPCs.
        FabricDefaultAttributeRegistry.register(NORTH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Every role group from here through the captains, 67 types in all, uses
        // createKingdomNpcAttributes. These default attributes therefore do not vary by role or by
        // kingdom.
        FabricDefaultAttributeRegistry.register(VALE_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(NIGHTS_WATCH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Guards.
        FabricDefaultAttributeRegistry.register(NORTH_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(NIGHTS_WATCH_GUARD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Lords.
        FabricDefaultAttributeRegistry.register(NORTH_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(NIGHTS_WATCH_LORD_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Blacksmiths.
        FabricDefaultAttributeRegistry.register(NORTH_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_BLACKSMITH_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Fishermen.
        FabricDefaultAttributeRegistry.register(NORTH_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_FISHERMAN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Cart riders.
        FabricDefaultAttributeRegistry.register(NORTH_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(NIGHTS_WATCH_CART_RIDER_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // Captains.
        FabricDefaultAttributeRegistry.register(NORTH_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(VALE_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(RIVERLANDS_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(WESTERLANDS_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(IRON_ISLANDS_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(REACH_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(STORMLANDS_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(DORNE_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        FabricDefaultAttributeRegistry.register(CROWNLANDS_CAPTAIN_NPC, AbstractKingdomNpcEntity.createKingdomNpcAttributes());
        // World-event NPCs.
        FabricDefaultAttributeRegistry.register(IRON_BORN_RAIDERS_NPC, AbstractWorldEventNpcEntity.createWorldEventNpcAttributes());
        FabricDefaultAttributeRegistry.register(ROBBER_NPC, RobberNpcEntity.createRobberAttributes());
        FabricDefaultAttributeRegistry.register(HOSTAGE_NPC, AbstractWorldEventNpcEntity.createWorldEventNpcAttributes());

        // Spawn predicates for the five mounts and the robber are registered before the biome
        // entries that make those same types spawn.
        registerMountSpawnRestrictions();
        registerHostileNpcSpawnRestrictions();
        registerMountSpawns();
        registerHostileNpcSpawns();
    }

    /**
     * Gives the five mounts that addMountSpawns places in biomes the same placement arguments and
     * the class_1429::method_20663 predicate. PARTY_HORSE gets neither the predicate nor biome
     * entries.
     */
    private static void registerMountSpawnRestrictions() {
        class_1317.method_20637(GotEntities.SUMPTER, class_9169.field_48745, class_2902.class_2903.field_13203, class_1429::method_20663);
        class_1317.method_20637(GotEntities.ROUNCEY, class_9169.field_48745, class_2902.class_2903.field_13203, class_1429::method_20663);
        class_1317.method_20637(GotEntities.DESTRIER, class_9169.field_48745, class_2902.class_2903.field_13203, class_1429::method_20663);
        class_1317.method_20637(GotEntities.GOT_DONKEY, class_9169.field_48745, class_2902.class_2903.field_13203, class_1429::method_20663);
        class_1317.method_20637(GotEntities.PACKHORSE, class_9169.field_48745, class_2902.class_2903.field_13203, class_1429::method_20663);
    }

    /** Robbers spawn on the ground only where {@link #canRobberSpawn} allows it. */
    private static void registerHostileNpcSpawnRestrictions() {
        // Uses the same placement arguments as the mounts, but with canRobberSpawn as the
        // predicate. Its parameter list of type, world, reason, position and random matches what
        // the method reference has to fit.
        class_1317.method_20637(GotEntities.ROBBER_NPC, class_9169.field_48745, class_2902.class_2903.field_13203, GotEntities::canRobberSpawn);
    }

    /**
     * Splits the mod biomes into three disjoint sets and gives each its own weight row. Every
     * biome in these sets therefore receives exactly one group of five mount entries.
     */
    private static void registerMountSpawns() {
        // The Dorne and Vale biomes, whose weights favour the rouncey and the destrier.
        class_5321<class_1959>[] highTierBiomes = biomeArray(
            GotBiomeKeys.DORNE,
            GotBiomeKeys.DORNE_HILLS,
            GotBiomeKeys.DORNE_OASIS,
            GotBiomeKeys.DORNE_SCRUBLAND,
            GotBiomeKeys.THE_VALE,
            GotBiomeKeys.THE_VALE_FOREST,
            GotBiomeKeys.THE_VALE_HILLS,
            GotBiomeKeys.THE_VALE_FOOTHILL,
            GotBiomeKeys.THE_VALE_VALLEY,
            GotBiomeKeys.THE_VALE_MEADOW
        );
        // The North and Riverlands biomes, whose weights favour the sumpter.
        class_5321<class_1959>[] lowTierBiomes = biomeArray(
            GotBiomeKeys.THE_NORTH,
            GotBiomeKeys.THE_NORTH_FOREST,
            GotBiomeKeys.THE_NORTH_HILLS,
            GotBiomeKeys.THE_NORTH_WOLFSWOOD,
            GotBiomeKeys.THE_RIVERLANDS,
            GotBiomeKeys.THE_RIVERLANDS_FOREST,
            GotBiomeKeys.THE_RIVERLANDS_HILLS,
            GotBiomeKeys.THE_RIVERLANDS_MARSH
        );

        // Merging both tiers into one set lets the filter below exclude them with a single
        // contains call per key.
        Set<class_5321<class_1959>> weightedBiomes = new HashSet<>();
        weightedBiomes.addAll(List.of(highTierBiomes));
        weightedBiomes.addAll(List.of(lowTierBiomes));
        // Every key in GotBiomeKeys.ALL except SEA, THE_WALL and the two tiers. For example,
        // THE_NORTH_HILLS is dropped because the low tier already covers it, while a biome in
        // neither tier lands in this general set.
        class_5321<class_1959>[] generalBiomes = GotBiomeKeys.ALL.stream()
            .filter(key -> key != GotBiomeKeys.SEA && key != GotBiomeKeys.THE_WALL)
            .filter(key -> !weightedBiomes.contains(key))
            .toArray(class_5321[]::new);

        // General weights sum to 4+3+1+2+1 = 11. Among these five entries, a sumpter therefore has
        // 4 parts in 11 and a destrier 1 in 11.
        addMountSpawns(BiomeSelectors.includeByKey(generalBiomes), 4, 3, 1, 2, 1);
        // High-tier weights sum to 13. The rouncey rises to 5 of 13 and the destrier to 3 of 13,
        // while the sumpter drops to 2.
        addMountSpawns(BiomeSelectors.includeByKey(highTierBiomes), 2, 5, 3, 2, 1);
        // Low-tier weights sum to 12, with the sumpter at 6, half of these five entries, and the
        // rouncey down to 2.
        addMountSpawns(BiomeSelectors.includeByKey(lowTierBiomes), 6, 2, 1, 2, 1);
    }

    /** Robbers may spawn in every mod biome except the sea and the Wall. */
    private static void registerHostileNpcSpawns() {
        // Same key filter as the general mount set but without the tier exclusion, so the Dorne,
        // Vale, North and Riverlands biomes also get robbers.
        class_5321<class_1959>[] banditBiomes = GotBiomeKeys.ALL.stream()
            .filter(key -> key != GotBiomeKeys.SEA && key != GotBiomeKeys.THE_WALL)
            .toArray(class_5321[]::new);

        // Weight 1 with groups of 1 to 2 under class_1311.field_6302, the same group the robber
        // type was built with. canRobberSpawn still has to pass for each attempt.
        BiomeModifications.addSpawn(BiomeSelectors.includeByKey(banditBiomes),
            class_1311.field_6302,
            GotEntities.ROBBER_NPC,
            1,
            1,
            2);
    }

    /**
     * Runs its checks in sequence and returns false at the first one that fails. A spawn needs all
     * of them: the base check, the roll, no living robber nearby, the two world conditions, no
     * claim at pos, and distance from every castle banner.
     */
    private static boolean canRobberSpawn(
        class_1299<RobberNpcEntity> entityType,
        class_5425 world,
        class_3730 spawnReason,
        class_2338 pos,
        class_5819 random
    ) {
        // The class_1308.method_20636 check comes first, so the rules below can only narrow it and
        // never allow a spawn it refuses.
        if (!class_1308.method_20636(entityType, world, spawnReason, pos, random)) {
            return false;
        }
        // Only one attempt in twelve goes through.
        if (random.method_43048(12) != 0) {
            return false;
        }
        // No spawn while another living robber is within 32 blocks.
        class_238 searchBox = new class_238(pos).method_1014(32.0);
        // The lambda keeps only robbers for which method_5805 is true, and a single match is
        // enough to refuse the spawn.
        if (!world.method_8410().method_8390(RobberNpcEntity.class, searchBox, robber -> robber.method_5805()).isEmpty()) {
            return false;
        }
        // Either condition alone refuses the spawn: a method_22339 value above 7 at pos, with 7
        // itself still accepted, or method_8530 returning true for the world from method_8410.
        if (world.method_22339(pos) > 7 || world.method_8410().method_8530()) {
            return false;
        }
        // A claimed position is refused whatever its distance to any banner. The loop below adds a
        // separate distance rule for every castle.
        if (CastleWorldState.get(world.method_8410()).findClaimAt(pos) != null) {
            return false;
        }
        // Any castle whose radius covers pos refuses the spawn. With no castles the loop body
        // never runs, and the method goes on to return true.
        for (CastleInstance castle : CastleWorldState.get(world.method_8410()).getAll()) {
            // The radius never drops below 96. An area radius of 40 gives 96 and a limit of 9216,
            // while 150 gives 150 and a limit of 22500.
            int radius = Math.max(96, castle.getAreaRadiusBlocks());
            // The method_10262 value is compared with the radius squared. Casting one factor to
            // double first makes the multiplication happen in double, so a large int radius cannot
            // overflow.
            if (castle.getBannerPos().method_10262(pos) <= (double) radius * radius) {
                return false;
            }
        }
        // Reached only when every check above has passed.
        return true;
    }

    @SafeVarargs
    private static class_5321<class_1959>[] biomeArray(class_5321<class_1959>... biomes) {
        return biomes;
    }

    /**
     * Each call adds five biome spawn entries, one per mount, all under class_1311.field_6294.
     * Only the weights vary between calls; the group sizes are fixed inside this method.
     */
    private static void addMountSpawns(
        Predicate<BiomeSelectionContext> selector,
        int sumpterWeight,
        int rounceyWeight,
        int destrierWeight,
        int donkeyWeight,
        int packhorseWeight
    ) {
        // Each addSpawn takes a weight, then a minimum and maximum group size: sumpters come in
        // groups of 2 to 4, rounceys in groups of 2 to 3.
        BiomeModifications.addSpawn(selector, class_1311.field_6294, GotEntities.SUMPTER, sumpterWeight, 2, 4);
        BiomeModifications.addSpawn(selector, class_1311.field_6294, GotEntities.ROUNCEY, rounceyWeight, 2, 3);
        // Destriers and packhorses come in groups of 1 to 2, donkeys in groups of 1 to 3.
        BiomeModifications.addSpawn(selector, class_1311.field_6294, GotEntities.DESTRIER, destrierWeight, 1, 2);
        BiomeModifications.addSpawn(selector, class_1311.field_6294, GotEntities.GOT_DONKEY, donkeyWeight, 1, 3);
        BiomeModifications.addSpawn(selector, class_1311.field_6294, GotEntities.PACKHORSE, packhorseWeight, 1, 2);
    }

    /**
     * The lookups below pick the entity type for a kingdom by its id path; a null kingdom or an id without such an
     * entity gives null.
     */
    public static class_1299<? extends AbstractKingdomBlacksmithNpcEntity> blacksmithTypeForKingdom(Kingdom kingdom) {
        // The early return happens before getId is called, so a null kingdom never reaches the
        // switch.
        if (kingdom == null) return null;
        // A switch on a String matches with equals, so the id string must match exactly, including
        // case. "The_North" would fall through to the default.
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_BLACKSMITH_NPC;
            case "the_vale" -> VALE_BLACKSMITH_NPC;
            case "the_riverlands" -> RIVERLANDS_BLACKSMITH_NPC;
            case "the_westerlands" -> WESTERLANDS_BLACKSMITH_NPC;
            case "iron_islands" -> IRON_ISLANDS_BLACKSMITH_NPC;
            case "the_reach" -> REACH_BLACKSMITH_NPC;
            case "the_stormlands" -> STORMLANDS_BLACKSMITH_NPC;
            case "dorne" -> DORNE_BLACKSMITH_NPC;
            case "the_crownlands" -> CROWNLANDS_BLACKSMITH_NPC;
            // There is no "the_nights_watch" case here, so a Night's Watch kingdom gets null from
            // this lookup, just like an unknown id.
            default -> null;
        };
    }

    /**
     * Accepts the same nine ids as the blacksmith lookup, mapped to fisherman types.
     */
    public static class_1299<? extends AbstractKingdomFishermanNpcEntity> fishermanTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_FISHERMAN_NPC;
            case "the_vale" -> VALE_FISHERMAN_NPC;
            case "the_riverlands" -> RIVERLANDS_FISHERMAN_NPC;
            case "the_westerlands" -> WESTERLANDS_FISHERMAN_NPC;
            case "iron_islands" -> IRON_ISLANDS_FISHERMAN_NPC;
            case "the_reach" -> REACH_FISHERMAN_NPC;
            case "the_stormlands" -> STORMLANDS_FISHERMAN_NPC;
            case "dorne" -> DORNE_FISHERMAN_NPC;
            case "the_crownlands" -> CROWNLANDS_FISHERMAN_NPC;
            // As with blacksmiths, "the_nights_watch" ends up here and yields null.
            default -> null;
        };
    }

    /**
     * Covers ten ids, the nine kingdoms plus "the_nights_watch", matching the ten cart-rider
     * fields.
     */
    public static class_1299<? extends AbstractKingdomCartRiderNpcEntity> cartRiderTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_CART_RIDER_NPC;
            case "the_vale" -> VALE_CART_RIDER_NPC;
            case "the_riverlands" -> RIVERLANDS_CART_RIDER_NPC;
            case "the_westerlands" -> WESTERLANDS_CART_RIDER_NPC;
            case "iron_islands" -> IRON_ISLANDS_CART_RIDER_NPC;
            case "the_reach" -> REACH_CART_RIDER_NPC;
            case "the_stormlands" -> STORMLANDS_CART_RIDER_NPC;
            case "dorne" -> DORNE_CART_RIDER_NPC;
            case "the_crownlands" -> CROWNLANDS_CART_RIDER_NPC;
            // Because of this case, a Night's Watch kingdom resolves here, while
            // blacksmithTypeForKingdom returns null for the same kingdom.
            case "the_nights_watch" -> NIGHTS_WATCH_CART_RIDER_NPC;
            default -> null;
        };
    }

    /**
     * Accepts nine ids, like the blacksmith and fisherman lookups, so callers get null for a
     * Night's Watch kingdom.
     */
    public static class_1299<? extends AbstractKingdomCaptainNpcEntity> captainTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_CAPTAIN_NPC;
            case "the_vale" -> VALE_CAPTAIN_NPC;
            case "the_riverlands" -> RIVERLANDS_CAPTAIN_NPC;
            case "the_westerlands" -> WESTERLANDS_CAPTAIN_NPC;
            case "iron_islands" -> IRON_ISLANDS_CAPTAIN_NPC;
            case "the_reach" -> REACH_CAPTAIN_NPC;
            case "the_stormlands" -> STORMLANDS_CAPTAIN_NPC;
            case "dorne" -> DORNE_CAPTAIN_NPC;
            case "the_crownlands" -> CROWNLANDS_CAPTAIN_NPC;
            default -> null;
        };
    }

    /**
     * Covers ten ids. For example, "the_nights_watch" yields NIGHTS_WATCH_GUARD_NPC here but null
     * from captainTypeForKingdom.
     */
    public static class_1299<? extends AbstractKingdomGuardNpcEntity> guardTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_GUARD_NPC;
            case "the_vale" -> VALE_GUARD_NPC;
            case "the_riverlands" -> RIVERLANDS_GUARD_NPC;
            case "the_westerlands" -> WESTERLANDS_GUARD_NPC;
            case "iron_islands" -> IRON_ISLANDS_GUARD_NPC;
            case "the_reach" -> REACH_GUARD_NPC;
            case "the_stormlands" -> STORMLANDS_GUARD_NPC;
            case "dorne" -> DORNE_GUARD_NPC;
            case "the_crownlands" -> CROWNLANDS_GUARD_NPC;
            case "the_nights_watch" -> NIGHTS_WATCH_GUARD_NPC;
            default -> null;
        };
    }

    /**
     * Covers ten ids, including "the_nights_watch", the same set as the guard and civilian
     * lookups.
     */
    public static class_1299<? extends AbstractKingdomLordNpcEntity> lordTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_LORD_NPC;
            case "the_vale" -> VALE_LORD_NPC;
            case "the_riverlands" -> RIVERLANDS_LORD_NPC;
            case "the_westerlands" -> WESTERLANDS_LORD_NPC;
            case "iron_islands" -> IRON_ISLANDS_LORD_NPC;
            case "the_reach" -> REACH_LORD_NPC;
            case "the_stormlands" -> STORMLANDS_LORD_NPC;
            case "dorne" -> DORNE_LORD_NPC;
            case "the_crownlands" -> CROWNLANDS_LORD_NPC;
            case "the_nights_watch" -> NIGHTS_WATCH_LORD_NPC;
            default -> null;
        };
    }

    /**
     * Covers ten ids, matching the ten civilian fields, so only an unknown id or a null kingdom
     * gives null.
     */
    public static class_1299<? extends AbstractKingdomNpcEntity> civilianTypeForKingdom(Kingdom kingdom) {
        if (kingdom == null) return null;
        return switch (kingdom.getId().method_12832()) {
            case "the_north" -> NORTH_NPC;
            case "the_vale" -> VALE_NPC;
            case "the_riverlands" -> RIVERLANDS_NPC;
            case "the_westerlands" -> WESTERLANDS_NPC;
            case "iron_islands" -> IRON_ISLANDS_NPC;
            case "the_reach" -> REACH_NPC;
            case "the_stormlands" -> STORMLANDS_NPC;
            case "dorne" -> DORNE_NPC;
            case "the_crownlands" -> CROWNLANDS_NPC;
            case "the_nights_watch" -> NIGHTS_WATCH_NPC;
            default -> null;
        };
    }

    /**
     * Builds a kingdom NPC type with the humanoid settings also used inline for DYNAMIC_TROOP. It
     * passes the type, with the id made from "agob" and path, to class_2378.method_10230 and
     * returns that call's result. The bound limits it to AbstractKingdomNpcEntity subclasses.
     */
    private static <T extends AbstractKingdomNpcEntity> class_1299<T> register(
        String path,
        class_1299.class_4049<T> factory
    ) {
        return class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("agob", path),
            FabricEntityTypeBuilder.createMob()
                .spawnGroup(class_1311.field_6294)
                .entityFactory(factory)
                .dimensions(class_4048.method_18385(0.6F, 1.8F))
                .trackRangeBlocks(64)
                .trackedUpdateRate(3)
                .build()
        );
    }

    /**
     * Uses the same settings as register but is bound to AbstractWorldEventNpcEntity subclasses,
     * so the non-hostile world-event types go through here.
     */
    private static <T extends AbstractWorldEventNpcEntity> class_1299<T> registerWorldEventNpc(
        String path,
        class_1299.class_4049<T> factory
    ) {
        return class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("agob", path),
            FabricEntityTypeBuilder.createMob()
                .spawnGroup(class_1311.field_6294)
                .entityFactory(factory)
                .dimensions(class_4048.method_18385(0.6F, 1.8F))
                .trackRangeBlocks(64)
                .trackedUpdateRate(3)
                .build()
        );
    }

    /**
     * Differs from registerWorldEventNpc only in spawn group class_1311.field_6302. That is the
     * same group registerHostileNpcSpawns passes to addSpawn for the robber.
     */
    private static <T extends AbstractWorldEventNpcEntity> class_1299<T> registerHostileWorldEventNpc(
        String path,
        class_1299.class_4049<T> factory
    ) {
        return class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("agob", path),
            FabricEntityTypeBuilder.createMob()
                .spawnGroup(class_1311.field_6302)
                .entityFactory(factory)
                .dimensions(class_4048.method_18385(0.6F, 1.8F))
                .trackRangeBlocks(64)
                .trackedUpdateRate(3)
                .build()
        );
    }
}
