/*
 * Loads the castle definitions and map sites from bundled JSON when initialize runs, then hangs
 * the rest of the behaviour on server events. Once the server has started, the map castles are
 * placed a single time per world. After that, the end-of-tick hook drives the work at different
 * rates: ship and cart journeys every tick, fast-travel unlocks every 10 ticks, invasions and
 * pending ownership every 20, and refilling castle NPCs every 200. Castles, invasions, pending
 * handovers and journeys live in per-world state objects, so they outlast restarts. Only the
 * static caches, such as the attacker map, the anchors and the voyage network, are rebuilt in
 * memory. Whenever claims or owners change, broadcast resends the castle map and claim outlines to
 * every online player.
 */
package trep.got.registry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1496;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3492;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import trep.got.GotMod;
import trep.got.advancement.ModAdvancementService;
import trep.got.castle.CastleDefinition;
import trep.got.castle.CastleHolder;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleInvasionMode;
import trep.got.castle.CastlePlacementPlan;
import trep.got.castle.CastlePlacementPlanner;
import trep.got.castle.CastlePlacementRules;
import trep.got.castle.CastleSubtype;
import trep.got.castle.CastleTier;
import trep.got.castle.CastleTitle;
import trep.got.castle.CastleWorldState;
import trep.got.castle.KingdomAiInvasionWorldState;
import trep.got.castle.KingdomAiInvasionWorldState.KingdomAiInvasion;
import trep.got.castle.PendingCastleOwnershipWorldState;
import trep.got.castle.PendingCastleOwnershipWorldState.PendingCastleOwnership;
import trep.got.castle.PlayerCastleFastTravelCooldownHolder;
import trep.got.castle.PlayerCastleTravelHolder;
import trep.got.character.PlayerCharacterHolder;
import trep.got.character.PlayerCharacterProfile;
import trep.got.entity.AbstractKingdomCaptainNpcEntity;
import trep.got.entity.AbstractKingdomCartRiderNpcEntity;
import trep.got.entity.AbstractKingdomLordNpcEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.CartEntity;
import trep.got.entity.KingdomNpcRole;
import trep.got.entity.ShipEntity;
import trep.got.entity.VesselVariant;
import trep.got.kingdom.Kingdom;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.Religion;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.CastleInvasionStatePayload;
import trep.got.network.CastleMapPayload;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.OpenCastleScreenPayload;
import trep.got.network.VoyageStatePayload;
import trep.got.travel.LandTravelRouteHelper;
import trep.got.voyage.VoyageHarbourNode;
import trep.got.voyage.VoyageLane;
import trep.got.voyage.VoyageMapResources;
import trep.got.voyage.VoyageNetwork;
import trep.got.voyage.VoyageNetworkBuilder;
import trep.got.voyage.VoyageWorldState;
import trep.got.voyage.VoyageWorldState.PersistedLandTravelSession;
import trep.got.voyage.VoyageWorldState.PersistedVoyageSession;
import trep.got.world.dimension.GotDimensionKeys;

/**
 * Castles of the map world: places the map's castles and keeps them peopled, unlocks them for fast
 * travel, runs invasions, player settlements and paid voyages, and keeps clients in step.
 */
public final class GotCastles {
    /**
     * Classpath resource read by loadDefinitions; a missing file stops initialize with an
     * IllegalStateException from readJson.
     */
    private static final String DEFINITIONS_PATH = "data/agob/castles/definitions.json";
    /**
     * Classpath resource read by loadSites; its entry order becomes the order in which
     * placeOverlayCastles tries the sites.
     */
    private static final String SITES_PATH = "data/agob/castles/sites.json";
    /**
     * Map castles claim 4 chunks around their banner, and createCastle sets their area radius to 4
     * * 16 = 64 blocks from it.
     */
    private static final int CLAIM_RADIUS_CHUNKS = 4;
    /**
     * Settlements claim less land than map castles, so a first tent needs only a 2-chunk radius
     * free of other claims to found one.
     */
    private static final int SETTLEMENT_CLAIM_RADIUS_CHUNKS = 2;
    /**
     * Area radius of a settlement; castleNpcs and the invasion reach test read the area radius,
     * but settlements are never natural claims, so they are neither populated nor invaded.
     */
    private static final int SETTLEMENT_AREA_RADIUS_BLOCKS = 32;
    /**
     * Definition id stored on every settlement; it is not a key of the loaded definitions map.
     */
    private static final String SETTLEMENT_DEFINITION_ID = "player_settlement";
    /**
     * Template id stored on settlements; only createCastle places templates, so no structure is
     * built from it here.
     */
    private static final class_2960 SETTLEMENT_TEMPLATE_ID = class_2960.method_60655("agob", "tent");
    /**
     * 1200 ticks; the declaration message divides by 20 and reports this as 60 seconds.
     */
    private static final long INVASION_WARMUP_TICKS = 1200L;
    /** After an invasion the castle is raided for a day: no new invasion, no new people. */
    private static final long RAID_DURATION_TICKS = 24000L;
    /**
     * Squared distance compared against the NPC's squared distance to the player, so voyages can
     * only be booked from within 8 blocks.
     */
    private static final double NPC_REACH_SQUARED = 64.0D;
    /**
     * A ship or cart journey ends once it comes within 12 blocks horizontally of the arrival
     * centre.
     */
    private static final int ARRIVAL_RADIUS_BLOCKS = 12;
    /**
     * Added to the ship's speed each tick, so a ship starting at rest reaches 0.8 after 40 ticks
     * and 1.2 after 60.
     */
    private static final double SHIP_ACCELERATION = 0.02D;
    /**
     * Blocks the horse is moved per tick, which is 9 blocks per second at 20 ticks.
     */
    private static final double CART_SPEED = 0.45D;

    /**
     * Replaced whole by initialize; placeOverlayCastles looks up each site's definition here.
     */
    private static Map<String, CastleDefinition> definitions = Map.of();
    /**
     * Keyed by site id, which is also the castle id, so sendCastleMap can find a castle's map
     * position and lore.
     */
    private static Map<String, CastleSite> sites = Map.of();
    /** Read by world generation threads, so the list is replaced whole and never changed in place. */
    private static volatile List<class_2338> overlayAnchors = List.of();
    /** Player UUID to the castle whose live battle they lead. */
    private static final Map<UUID, String> ACTIVE_INVASIONS = new ConcurrentHashMap<>();
    /**
     * Harbour list the cached network was built from; voyageNetwork compares against it to decide
     * whether to rebuild.
     */
    private static List<VoyageHarbourNode> networkHarbours = List.of();
    /**
     * Starts as an empty network, so no path or lane exists until voyageNetwork first builds one.
     */
    private static VoyageNetwork voyageNetwork = new VoyageNetwork(Map.of(), List.of());

    private GotCastles() {
    }

    /**
     * Must run before the server starts, because the hooks registered below read the definitions
     * and sites loaded here.
     */
    public static void initialize() {
        definitions = loadDefinitions();
        sites = loadSites();
        // Anchors sit at y 63 under each site's map coordinates and ignore whether the site is
        // later placed or rejected.
        overlayAnchors = sites.values().stream().map(site -> new class_2338(site.x(), 63, site.z())).toList();
        // Placement needs a live world, so it waits for the started server instead of running in
        // initialize.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            class_3218 world = server.method_3847(GotDimensionKeys.ICEANDFIRE);
            if (world == null) {
                return;
            }
            placeOverlayCastles(world);
            // The attacker map is only in memory, so it is rebuilt here from persisted invasions
            // whose live battle had started; invasions still in warmup are added when
            // tickInvasions starts them.
            ACTIVE_INVASIONS.clear();
            for (KingdomAiInvasion invasion : KingdomAiInvasionWorldState.get(world).getAll()) {
                if (invasion.liveBattleStarted()) {
                    invasion.attackerUuids().forEach(uuid -> ACTIVE_INVASIONS.put(uuid, invasion.targetCastleId()));
                }
            }
        });
        // A joining player gets the castle map, claim outlines and any journey or invasion state
        // they were in.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> syncPlayer(handler.field_14140));
        // Copies the home castle, unlocked castles and fast-travel cooldown onto the new player
        // object, so they survive respawns.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            ((CastleHolder) newPlayer).got$setCastle(((CastleHolder) oldPlayer).got$getCastle());
            ((PlayerCastleTravelHolder) newPlayer).got$copyUnlockedCastlesFrom((PlayerCastleTravelHolder) oldPlayer);
            ((PlayerCastleFastTravelCooldownHolder) newPlayer).got$setFastTravelCooldownEndsAtMs(
                    ((PlayerCastleFastTravelCooldownHolder) oldPlayer).got$getFastTravelCooldownEndsAtMs());
        });
        // Every periodic task in this class runs from this single hook.
        ServerTickEvents.END_SERVER_TICK.register(GotCastles::tick);
    }

    /**
     * All castle lookups in this class go through this, so settlements and map castles share one
     * store.
     */
    public static CastleWorldState getWorldState(class_3218 world) {
        return CastleWorldState.get(world);
    }

    /** Claim radius of the map's castles, which world generation keeps clear around their anchors. */
    public static int getClaimRadiusChunks() {
        return CLAIM_RADIUS_CHUNKS;
    }

    /**
     * Returns the volatile reference, so readers on other threads see either the empty list or the
     * full list.
     */
    public static Iterable<class_2338> getOverlayCastleAnchors() {
        return overlayAnchors;
    }

    /** "" when the player leads no live battle. */
    public static String getActiveInvasionCastleId(UUID owner) {
        return owner == null ? "" : ACTIVE_INVASIONS.getOrDefault(owner, "");
    }

    /**
     * One gold ingot per started 400 blocks, at least 1: 1000 blocks gives ceil(2.5) = 3, and 100
     * blocks gives 1.
     */
    public static int calculateLandTravelGoldCost(class_2338 from, class_2338 to) {
        return Math.max(1, (int) Math.ceil(horizontalDistance(from, to) / 400.0D));
    }

    /** A galley sails faster than a ship and costs half as much again. */
    public static int calculateVoyageGoldCost(class_2338 from, class_2338 to, VesselVariant variant) {
        // One ingot per started 300 blocks with a floor of 2: 1000 blocks gives ceil(3.33) = 4,
        // and 100 blocks gives 2.
        int cost = Math.max(2, (int) Math.ceil(horizontalDistance(from, to) / 300.0D));
        // Half the cost is added, rounded up, for a galley: 4 becomes 4 + 5 / 2 = 6, and 3 becomes
        // 3 + 2 = 5.
        return variant == VesselVariant.GALLEY ? cost + (cost + 1) / 2 : cost;
    }

    /**
     * Sends nothing when the id is unknown or the map world is absent; names are sent resolved,
     * with "" for an unknown kingdom or religion.
     */
    public static void openCastleScreen(class_3222 player, String castleId) {
        // The server is used only to reach the map world, so the castle is looked up there
        // wherever the player stands.
        CastleInstance castle = castle(player.method_5682(), castleId);
        if (castle == null) {
            return;
        }
        ServerPlayNetworking.send(player, new OpenCastleScreenPayload(
                castle.getId(),
                castle.getTitle().displayName(),
                castle.getLordName(),
                castle.getOwnerKingdomId(),
                kingdomName(castle.getOwnerKingdomId()),
                castle.getOwnerReligionId(),
                religionName(castle.getOwnerReligionId()),
                castle.getTier().getDisplayName()));
    }

    // ── Invasions ────────────────────────────────────────────────────────────

    /** Checks the same mode rules the invasion screen shows, then starts the warmup. */
    public static void handleCastleInvasionRequest(class_3222 player, String castleId, CastleInvasionMode mode) {
        // A null mode, or an id that is not a castle of the map world, is ignored without a
        // message.
        CastleInstance castle = castle(player.method_5682(), castleId);
        if (castle == null || mode == null) {
            return;
        }
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        KingdomAiInvasionWorldState invasions = KingdomAiInvasionWorldState.get(world);
        long now = world.method_8510();
        PlayerCharacterProfile character = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        // All refusal rules live in invasionRefusal; a non-null result is the text shown to the
        // player, and nothing is stored.
        String refusal = invasionRefusal(player, castle, mode, character, invasions, now);
        if (refusal != null) {
            message(player, refusal);
            return;
        }
        // The home castle may be blank or gone; the invasion then records an empty home id and the
        // settlement tier.
        CastleInstance home = getWorldState(world).get(((CastleHolder) player).got$getCastle());
        String name = player.method_5477().getString();
        // The warmup ends at now + 1200 ticks; tickInvasions compares the world time against that
        // end to start the battle.
        KingdomAiInvasion invasion = new KingdomAiInvasion(
                home == null ? "" : home.getId(),
                castle.getId(),
                name,
                character.getSelectedKingdomId(),
                character.getSelectedReligionId(),
                castle.getOwnerKingdomId(),
                mode.getId(),
                home == null ? CastleTier.SETTLEMENT.getId() : home.getTier().getId(),
                INVASION_WARMUP_TICKS,
                now + INVASION_WARMUP_TICKS);
        // Only one attacker is recorded; tickInvasions follows the first UUID in this set.
        invasion.addAttackerUuid(player.method_5667());
        invasion.setAttackerCount(1);
        invasions.put(invasion);
        ServerPlayNetworking.send(player, new CastleInvasionStatePayload(true, castle.getId(), mode.getId()));
        // The seconds are computed from the tick constant by integer division, 1200 / 20 = 60.
        message(player, "The " + mode.getId() + " on " + castle.getTitle().displayName() + " begins in "
                + INVASION_WARMUP_TICKS / 20 + " seconds. Be within its walls by then.");
        String line = name + " of " + kingdomName(character.getSelectedKingdomId()) + " declared a " + mode.getId()
                + " on " + castle.getTitle().displayName() + ".";
        logInvasion(world, invasion, line);
        announce(world, "kingdom_conflict_declared", castle.getTitle().displayName() + " threatened", line);
    }

    /**
     * Checks run in a fixed order and the first failure wins, so an attacker who already leads an
     * invasion is told about the recent attack first if the target is also under attack.
     */
    private static String invasionRefusal(class_3222 player, CastleInstance castle, CastleInvasionMode mode,
            PlayerCharacterProfile character, KingdomAiInvasionWorldState invasions, long now) {
        String name = castle.getTitle().displayName();
        // Settlements are not natural claims, and an owner cannot invade their own castle.
        if (!castle.isNaturalClaim() || player.method_5667().equals(castle.getOwnerPlayerUuid())) {
            return name + " cannot be invaded by you.";
        }
        // A castle is blocked while any invasion of it, in warmup or live, is stored, and until
        // its raid end tick has passed.
        if (invasions.get(castle.getId()) != null || castle.getRaidEndsAtTick() > now) {
            return name + " was attacked recently.";
        }
        // A player may lead at most one invasion in any phase, since the warmup already adds their
        // UUID.
        if (invasions.getAll().stream().anyMatch(invasion -> invasion.attackerUuids().contains(player.method_5667()))) {
            return "You already lead an invasion.";
        }
        String kingdomId = character.getSelectedKingdomId();
        String religionId = character.getSelectedReligionId();
        // A player with no kingdom is neither in the same kingdom nor a foreign one, so both
        // challenge and conquer are refused for them.
        boolean sameKingdom = !kingdomId.isBlank() && kingdomId.equals(castle.getOwnerKingdomId());
        boolean otherKingdom = !kingdomId.isBlank() && !castle.getOwnerKingdomId().isBlank() && !sameKingdom;
        // The faiths only differ when both religion ids are set, so a player or castle without a
        // religion can never be crusaded against or join a crusade.
        boolean otherFaith = !religionId.isBlank() && !castle.getOwnerReligionId().isBlank() && !religionId.equals(castle.getOwnerReligionId());
        // Titles are compared by their enum ordinal, so the mode checks below depend on the
        // declared order of ReputationTitle.
        int rank = ((PlayerReputationHolder) player).got$getReputationProfile().getTitle().ordinal();
        // Null means the request is allowed; each mode first checks its kingdom or faith rule and
        // then the title.
        return switch (mode) {
            case CRUSADE -> !otherFaith ? "A crusade needs a different faith."
                    : rank < ReputationTitle.SOLDIER.ordinal() ? "A crusade needs the Soldier title." : null;
            case RAID -> rank < ReputationTitle.KNIGHT.ordinal() ? "A raid needs the Sir title." : null;
            case CHALLENGE -> !sameKingdom ? "A challenge needs your own kingdom."
                    : rank < ReputationTitle.LORD.ordinal() ? "A challenge needs the Lord title." : null;
            case CONQUER -> !otherKingdom ? "A conquest needs a foreign kingdom."
                    : rank < ReputationTitle.LORD.ordinal() ? "A conquest needs the Lord title." : null;
        };
    }

    /**
     * After the warmup the battle is live and the castle's lords and guards turn on the attacker;
     * it is won when no lord or guard of the castle is left near it, and lost when the attacker
     * dies, leaves or strays from the castle.
     */
    private static void tickInvasions(class_3218 world, long now) {
        // Runs every 20 ticks from tick, so the warmup end and the win and loss checks are seen up
        // to 19 ticks late.
        KingdomAiInvasionWorldState invasions = KingdomAiInvasionWorldState.get(world);
        for (KingdomAiInvasion invasion : invasions.getAll()) {
            CastleInstance castle = getWorldState(world).get(invasion.targetCastleId());
            // Only the first UUID is followed; an invasion with no attacker ends at once as a
            // loss.
            UUID attackerUuid = invasion.attackerUuids().stream().findFirst().orElse(null);
            class_3222 player = attackerUuid == null ? null : world.method_8503().method_3760().method_14602(attackerUuid);
            // A missing castle or attacker, a dead attacker, or one in another world ends the
            // invasion as a loss, even during warmup.
            if (castle == null || player == null || !player.method_5805() || player.method_51469() != world) {
                endInvasion(world, invasion, castle, player, false);
                continue;
            }
            // During warmup the attacker's position and the defenders are not checked.
            if (!invasion.liveBattleStarted()) {
                if (now >= invasion.warmupEndsAtTick()) {
                    invasion.setLiveBattleStarted(true);
                    // The live flag is saved on the world state, so the server-start hook can
                    // restore the attacker map from it.
                    invasions.method_80();
                    ACTIVE_INVASIONS.put(attackerUuid, castle.getId());
                    message(player, "The battle for " + castle.getTitle().displayName() + " has begun!");
                    // Only lords and guards found by castleNpcs turn on the attacker; civilians
                    // and other roles are left alone.
                    castleNpcs(world, castle).stream().filter(npc -> npc.getNpcRole() == KingdomNpcRole.LORD || npc.getNpcRole() == KingdomNpcRole.GUARD)
                            .forEach(npc -> npc.method_5980(player));
                }
                // The win and loss checks start only on the next pass, 20 ticks after the battle
                // begins.
                continue;
            }
            // The attacker may stray 32 blocks beyond the area radius, 64 + 32 = 96 blocks from
            // the banner for a map castle, measured horizontally.
            double reach = castle.getAreaRadiusBlocks() + 32.0D;
            if (horizontalDistance(player.method_24515(), castle.getBannerPos()) > reach) {
                endInvasion(world, invasion, castle, player, false);
            } else if (castleNpcs(world, castle).stream().noneMatch(npc -> npc.getNpcRole() == KingdomNpcRole.LORD || npc.getNpcRole() == KingdomNpcRole.GUARD)) {
                endInvasion(world, invasion, castle, player, true);
            }
        }
    }

    /**
     * A won raid pays plunder at once; the other modes hand the castle over, or convert its
     * faith, when the raid that follows the battle ends.
     */
    private static void endInvasion(class_3218 world, KingdomAiInvasion invasion, CastleInstance castle, class_3222 player, boolean victory) {
        // The invasion is removed first, so the castle can be declared on again once the raid
        // ends.
        KingdomAiInvasionWorldState.get(world).remove(invasion.targetCastleId());
        // Clears every listed attacker from the in-memory map whether they are online or not.
        invasion.attackerUuids().forEach(ACTIVE_INVASIONS::remove);
        if (player != null) {
            ServerPlayNetworking.send(player, new CastleInvasionStatePayload(false, "", ""));
        }
        if (castle == null) {
            return;
        }
        // Both a win and a loss start the raid, which blocks new invasions and repopulation for
        // 24000 ticks.
        long raidEndsAt = world.method_8510() + RAID_DURATION_TICKS;
        castle.setRaidEndsAtTick(raidEndsAt);
        getWorldState(world).method_80();
        String name = castle.getTitle().displayName();
        CastleInvasionMode mode = CastleInvasionMode.byId(invasion.modeId());
        if (victory && player != null) {
            // An unknown mode id is treated as a raid; the mode names in messages come from the
            // stored id string.
            switch (mode == null ? CastleInvasionMode.RAID : mode) {
                // Plunder: 8 gold ingots from a settlement, 16 from a lordship, 32 from a capital.
                case RAID -> player.method_31548().method_7398(new class_1799(class_1802.field_8695, 8 << castle.getTier().ordinal()));
                // A crusade keeps the owner kingdom and lord and queues only the attacker's
                // religion, applied when the raid ends.
                case CRUSADE -> PendingCastleOwnershipWorldState.get(world).put(new PendingCastleOwnership(
                        castle.getId(), castle.getOwnerKingdomId(), invasion.attackerReligionId(), castle.getLordName(), raidEndsAt));
                // The player ownership and castle title change at once, but the kingdom, religion
                // and lord name shown on the castle change only when applyPendingOwnership reaches
                // the raid end.
                case CHALLENGE, CONQUER -> {
                    PendingCastleOwnershipWorldState.get(world).put(new PendingCastleOwnership(
                            castle.getId(), invasion.attackerKingdomId(), invasion.attackerReligionId(), invasion.attackerLordName(), raidEndsAt));
                    class_3222 previousOwner = castle.getOwnerPlayerUuid() == null ? null
                            : world.method_8503().method_3760().method_14602(castle.getOwnerPlayerUuid());
                    if (previousOwner != null) {
                        ((PlayerCharacterHolder) previousOwner).got$getCharacterProfile().revokeCastleTitle(castle.getTitle().id());
                    }
                    // The former owner loses the title only if online; an offline owner is not
                    // updated here.
                    castle.setOwnerPlayerUuid(player.method_5667());
                    ((PlayerCharacterHolder) player).got$getCharacterProfile().grantCastleTitle(castle.getTitle().id());
                    // The won castle becomes the winner's home only when they have none.
                    if (((CastleHolder) player).got$getCastle().isBlank()) {
                        ((CastleHolder) player).got$setCastle(castle.getId());
                    }
                }
            }
            message(player, "You won the " + invasion.modeId() + " on " + name + "!");
        } else if (player != null) {
            message(player, "The " + invasion.modeId() + " on " + name + " has failed.");
        }
        // The log and announcement name the attacker by the player name stored at declaration.
        String line = victory
                ? invasion.attackerLordName() + " won the " + invasion.modeId() + " on " + name + "."
                : name + " withstood the " + invasion.modeId() + " of " + invasion.attackerLordName() + ".";
        logInvasion(world, invasion, line);
        announce(world, victory ? "kingdom_conflict_won" : "kingdom_conflict_lost", name, line);
        broadcast(world);
    }

    /** Pending ownership takes effect once the raid on the castle is over. */
    private static void applyPendingOwnership(class_3218 world, long now) {
        // Runs every 20 ticks, so a handover can take effect up to 19 ticks after the raid end
        // tick.
        PendingCastleOwnershipWorldState pending = PendingCastleOwnershipWorldState.get(world);
        boolean changed = false;
        for (CastleInstance castle : getWorldState(world).getAll()) {
            PendingCastleOwnership ownership = pending.get(castle.getId());
            // Pending entries are found by iterating stored castles, so an entry whose castle is
            // gone is never applied or removed here.
            if (ownership == null || now < ownership.raidEndsAtTick()) {
                continue;
            }
            // Overwrites kingdom, religion and lord name; for a crusade the kingdom and lord are
            // the ones recorded before the battle, so only the faith changes.
            castle.setOwnerKingdomId(ownership.ownerKingdomId());
            castle.setOwnerReligionId(ownership.ownerReligionId());
            castle.setLordName(ownership.lordName());
            pending.remove(castle.getId());
            GotKingdomEventLogs.append(world, ownership.ownerKingdomId(), castle.getTitle().displayName() + " is now held by "
                    + ownership.lordName() + " of " + kingdomName(ownership.ownerKingdomId()) + ".");
            changed = true;
        }
        // Saves and resends the map once per pass, however many castles changed.
        if (changed) {
            getWorldState(world).method_80();
            broadcast(world);
        }
    }

    /**
     * Writes to the defender's log and, when the kingdoms differ, to the attacker's too, so a
     * challenge within one kingdom is logged once.
     */
    private static void logInvasion(class_3218 world, KingdomAiInvasion invasion, String line) {
        GotKingdomEventLogs.append(world, invasion.defenderKingdomId(), line);
        // A blank attacker kingdom differs from a set defender kingdom, so the line is also
        // appended under the blank id.
        if (!invasion.attackerKingdomId().equals(invasion.defenderKingdomId())) {
            GotKingdomEventLogs.append(world, invasion.attackerKingdomId(), line);
        }
    }

    /**
     * Sent to every online player, whatever world they are in, with fixed colours.
     */
    private static void announce(class_3218 world, String typeId, String title, String description) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            ModAdvancementService.send(player, typeId, title, description, class_1802.field_8371, 0xFFFF6B6B, 0xFFFFFFFF);
        }
    }

    // ── Settlements ──────────────────────────────────────────────────────────

    /**
     * Called by TentItem before it raises a tent at origin; false means the tent may not stand
     * there. The first tent a player raises on free land of the map world founds their settlement
     * claim around it; further tents are plain tents, allowed in claims they own and outside any.
     */
    public static boolean foundSettlement(class_3218 world, class_3222 player, class_2338 origin) {
        // Tents outside the map world are not restricted by claims.
        if (!GotDimensionKeys.ICEANDFIRE.equals(world.method_27983())) {
            return true;
        }
        CastleWorldState state = getWorldState(world);
        UUID owner = player.method_5667();
        // Inside any claim, only the claim's owner may raise a tent; map castles without an owner
        // refuse everyone.
        CastleInstance claim = state.findClaimAt(origin);
        if (claim != null) {
            if (!owner.equals(claim.getOwnerPlayerUuid())) {
                message(player, "This land belongs to " + claim.getTitle().displayName() + ".");
                return false;
            }
            return true;
        }
        // The id is derived from the player UUID, so each player holds at most one settlement, and
        // a second free-land tent is just a tent.
        String id = "settlement_" + owner;
        if (state.contains(id)) {
            return true;
        }
        String name = player.method_5477().getString() + "'s Settlement";
        // The banner and origin are both the tent position, which tryBreakSettlementTent later
        // compares to tell the founding tent apart.
        CastleInstance settlement = new CastleInstance(id, SETTLEMENT_DEFINITION_ID, CastleTier.SETTLEMENT, SETTLEMENT_TEMPLATE_ID,
                origin, origin, 1, SETTLEMENT_CLAIM_RADIUS_CHUNKS, SETTLEMENT_AREA_RADIUS_BLOCKS, false,
                new CastleTitle(id, name), CastleTier.SETTLEMENT.defaultLootTableId());
        // The candidate is tested against existing claims before anything is stored, so a refusal
        // changes nothing.
        if (state.findOverlappingClaim(settlement) != null) {
            message(player, "This is too close to another claim to found a settlement.");
            return false;
        }
        PlayerCharacterProfile character = ((PlayerCharacterHolder) player).got$getCharacterProfile();
        settlement.setOwnerPlayerUuid(owner);
        settlement.addMember(owner);
        settlement.setOwnerKingdomId(character.getSelectedKingdomId());
        settlement.setOwnerReligionId(character.getSelectedReligionId());
        settlement.setLordName(player.method_5477().getString());
        // Storing the settlement before granting the title and home keeps the claim in place for
        // the broadcast below.
        state.put(settlement);
        character.grantCastleTitle(id);
        ((CastleHolder) player).got$setCastle(id);
        ((PlayerCastleTravelHolder) player).got$unlockCastle(id);
        message(player, "You founded " + name + ".");
        broadcast(world);
        return true;
    }

    /**
     * Tents in a player's settlement may be broken by that player only; breaking the tent that
     * founded it gives the settlement up. False means the tent is protected.
     */
    public static boolean tryBreakSettlementTent(class_3218 world, class_3222 player, class_2338 origin) {
        CastleWorldState state = getWorldState(world);
        CastleInstance claim = state.findClaimAt(origin);
        // Tents outside claims, in map castles or in unowned claims may be broken by anyone.
        if (claim == null || claim.isNaturalClaim() || claim.getOwnerPlayerUuid() == null) {
            return true;
        }
        if (!claim.getOwnerPlayerUuid().equals(player.method_5667())) {
            message(player, "This tent belongs to " + claim.getTitle().displayName() + ".");
            return false;
        }
        // Only the tent at the banner gives the settlement up; other tents in it are broken
        // without changing the claim.
        if (claim.getBannerPos().equals(origin)) {
            state.remove(claim.getId());
            ((PlayerCharacterHolder) player).got$getCharacterProfile().revokeCastleTitle(claim.getTitle().id());
            if (claim.getId().equals(((CastleHolder) player).got$getCastle())) {
                ((CastleHolder) player).got$setCastle("");
            }
            message(player, "You gave up " + claim.getTitle().displayName() + ".");
            broadcast(world);
        }
        return true;
    }

    // ── Voyages ──────────────────────────────────────────────────────────────

    /**
     * Travel booked with a fisherman (by ship along the sea lanes) or a cart rider ("cart", by
     * land) of the castle the NPC serves, paid in gold ingots before departure.
     */
    public static void handleVoyageRequest(class_3222 player, int entityId, String castleId, String shipTypeId) {
        class_3218 world = player.method_51469();
        // The request is ignored unless it is in the map world and names a kingdom NPC within 8
        // blocks of the player.
        if (!GotDimensionKeys.ICEANDFIRE.equals(world.method_27983())
                || !(world.method_8469(entityId) instanceof AbstractKingdomNpcEntity npc)
                || npc.method_5858(player) > NPC_REACH_SQUARED) {
            return;
        }
        VoyageWorldState voyages = VoyageWorldState.get(world);
        // A player can have only one journey, either by ship or by cart.
        if (voyages.sessions().containsKey(player.method_5667()) || voyages.landSessions().containsKey(player.method_5667())) {
            message(player, "You are already travelling.");
            return;
        }
        // The departure castle is the NPC's own castle, not the one the player stands in; a
        // journey to the same castle is ignored.
        CastleInstance source = getWorldState(world).get(npc.got$getCastle());
        CastleInstance destination = castleId == null ? null : getWorldState(world).get(castleId);
        if (source == null || destination == null || source == destination) {
            return;
        }
        class_2338 from = source.getBannerPos();
        class_2338 to = destination.getBannerPos();
        boolean cart = "cart".equals(shipTypeId);
        VesselVariant variant = null;
        // Leaves the variant whose id equals the requested type, or null; for "cart" it stays null
        // and is not used.
        for (VesselVariant candidate : VesselVariant.values()) {
            variant = candidate.id().equals(shipTypeId) ? candidate : variant;
        }
        // Carts need a cart rider and a land route between the banners; ships need a fisherman, a
        // known variant and a non-empty lane path between the two castles.
        boolean routed = cart
                ? npc.getNpcRole() == KingdomNpcRole.CART_RIDER
                        && LandTravelRouteHelper.canTravelByLand(from.method_10263(), from.method_10260(), to.method_10263(), to.method_10260())
                : npc.getNpcRole() == KingdomNpcRole.FISHERMAN && variant != null
                        && !voyageNetwork(world).findPath(source.getId(), destination.getId()).isEmpty();
        if (!routed) {
            message(player, "There is no route to " + destination.getTitle().displayName() + " from here.");
            return;
        }
        // The route is checked before the price, so no gold is taken for an impossible journey.
        int cost = cart ? calculateLandTravelGoldCost(from, to) : calculateVoyageGoldCost(from, to, variant);
        // Gold is taken only if the whole cost is owned, and it is not returned if the journey is
        // later cancelled or fails.
        if (!takeGold(player, cost)) {
            message(player, "You need " + cost + " gold ingots for this journey.");
            return;
        }
        // A fresh id for each journey, sent to the client and stored in the session.
        String voyageId = UUID.randomUUID().toString();
        if (cart) {
            startLandTravel(world, player, source, destination, voyageId);
        } else {
            startVoyage(world, player, source, destination, variant, voyageId);
        }
        ServerPlayNetworking.send(player, new VoyageStatePayload(true, voyageId));
        message(player, "You set out for " + destination.getTitle().displayName() + ".");
    }

    /**
     * Ends the player's journey: a ship voyage returns them to the harbour they left, a cart trip
     * leaves them where the cart stands. Nothing is refunded.
     */
    public static void cancelVoyage(class_3222 player, boolean notifyPlayer) {
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null) {
            return;
        }
        // Both sessions are read before removal, so the entities to remove are still known.
        VoyageWorldState state = VoyageWorldState.get(world);
        PersistedVoyageSession voyage = state.sessions().get(player.method_5667());
        PersistedLandTravelSession land = state.landSessions().get(player.method_5667());
        // Both kinds are removed, whichever one the player had.
        state.remove(player.method_5667());
        state.removeLand(player.method_5667());
        String message = notifyPlayer ? "Your journey was cancelled." : null;
        // A ship voyage ends by setting the player at its source castle's banner.
        if (voyage != null) {
            endTravel(world, player, voyage.sourceCastleId(), List.of(voyage.shipUuid(), voyage.captainUuid()), message);
        } else if (land != null) {
            // Passing no castle leaves the player at the cart's position.
            endTravel(world, player, null, List.of(land.cartUuid(), land.horseUuid(), land.driverUuid()), message);
        } else {
            // Even without a session the client is told that no journey is running.
            ServerPlayNetworking.send(player, new VoyageStatePayload(false, ""));
        }
    }

    /**
     * Expects a non-empty lane path between the castles, which handleVoyageRequest checks before
     * calling this.
     */
    private static void startVoyage(class_3218 world, class_3222 player, CastleInstance source, CastleInstance destination,
            VesselVariant variant, String voyageId) {
        // The lanes' points are joined into one route, and a point equal to the previous one is
        // dropped, so the shared end of two lanes appears once.
        List<class_243> waypoints = new ArrayList<>();
        for (VoyageLane lane : voyageNetwork(world).findPath(source.getId(), destination.getId())) {
            for (class_243 point : lane.worldPoints()) {
                if (waypoints.isEmpty() || !waypoints.getLast().equals(point)) {
                    waypoints.add(point);
                }
            }
        }
        // The ship starts at the first point and faces the second.
        class_243 start = waypoints.getFirst();
        // With a single point the index falls to 0, so the ship faces yaw(0, 0) = 0, toward +Z.
        class_243 next = waypoints.get(Math.min(1, waypoints.size() - 1));
        float yaw = yaw(next.field_1352 - start.field_1352, next.field_1350 - start.field_1350);
        // Galley and longship get their own entity types; any other variant uses the plain ship.
        ShipEntity ship = (variant == VesselVariant.GALLEY ? GotEntities.GALLEY : variant == VesselVariant.LONGSHIP ? GotEntities.LONGSHIP : GotEntities.SHIP).method_5883(world);
        // The captain comes from the source castle's owner kingdom, falling back through
        // forKingdom.
        AbstractKingdomCaptainNpcEntity captain = forKingdom(GotEntities::captainTypeForKingdom, source.getOwnerKingdomId()).method_5883(world);
        ship.method_5808(start.field_1352, start.field_1351, start.field_1350, yaw, 0.0F);
        ship.setVoyageMode(true);
        world.method_8649(ship);
        captain.method_5808(start.field_1352, start.field_1351 + 1.0D, start.field_1350, yaw, 0.0F);
        world.method_8649(captain);
        captain.method_5873(ship, true);
        // The player is moved one block above the start before being seated in the ship.
        player.method_48105(world, start.field_1352, start.field_1351 + 1.0D, start.field_1350, Set.of(), yaw, player.method_36455());
        player.method_5873(ship, true);
        // A new session starts at waypoint 0 with speed 0 and no avoidance; the arrival centre is
        // the last point.
        VoyageWorldState.get(world).put(new PersistedVoyageSession(player.method_5667(), voyageId,
                "voyage:" + source.getId() + "->" + destination.getId(), ship.method_5667(), captain.method_5667(),
                source.getId(), destination.getId(), List.copyOf(waypoints), waypoints.getLast(), ARRIVAL_RADIUS_BLOCKS,
                0, 0.0D, null, 0L));
    }

    /**
     * Unlike voyages this needs no path; the horse later walks straight toward the destination
     * banner.
     */
    private static void startLandTravel(class_3218 world, class_3222 player, CastleInstance source, CastleInstance destination, String voyageId) {
        class_2338 from = source.getBannerPos();
        class_2338 to = destination.getBannerPos();
        // Faces the destination banner from the source banner in the same yaw convention as yaw.
        float yaw = yaw(to.method_10263() - from.method_10263(), to.method_10260() - from.method_10260());
        // The inverse of yaw: yaw 0 gives forward (0, 1), toward +Z, and yaw 90 gives (-1, 0),
        // toward -X.
        double forwardX = -Math.sin(Math.toRadians(yaw));
        double forwardZ = Math.cos(Math.toRadians(yaw));
        // The horse stands 6 blocks ahead of the banner, rounded to whole blocks; for yaw 0 that
        // is (0, 6).
        int x = from.method_10263() + (int) Math.round(forwardX * 6.0D);
        int z = from.method_10260() + (int) Math.round(forwardZ * 6.0D);
        class_1496 horse = GotEntities.SUMPTER.method_5883(world);
        AbstractKingdomCartRiderNpcEntity driver = forKingdom(GotEntities::cartRiderTypeForKingdom, source.getOwnerKingdomId()).method_5883(world);
        // The cart stands 3 blocks behind the horse, about 3 blocks ahead of the banner, facing
        // back the other way.
        CartEntity cart = new CartEntity(world, x - forwardX * 3.0D, surfaceY(world, x, z), z - forwardZ * 3.0D);
        horse.method_5808(x + 0.5D, surfaceY(world, x, z), z + 0.5D, yaw, 0.0F);
        cart.method_36456(yaw + 180.0F);
        world.method_8649(horse);
        world.method_8649(cart);
        cart.attachHorseEntity(horse);
        driver.method_5808(x + 0.5D, surfaceY(world, x, z), z + 0.5D, yaw, 0.0F);
        world.method_8649(driver);
        driver.method_5873(horse, true);
        player.method_5873(cart, true);
        // The arrival centre is the destination banner, used with the same 12-block radius as ship
        // voyages.
        VoyageWorldState.get(world).putLand(new PersistedLandTravelSession(player.method_5667(), voyageId,
                "land:" + source.getId() + "->" + destination.getId(), cart.method_5667(), horse.method_5667(), driver.method_5667(),
                source.getId(), destination.getId(), class_243.method_24955(to), ARRIVAL_RADIUS_BLOCKS));
    }

    /**
     * Steers the ship, which moves itself by its velocity in voyage mode: it speeds up to its
     * variant's cruise speed along the waypoints, and land standing above the water ahead makes it
     * turn aside for a few seconds. Sessions of offline players wait for them.
     */
    private static void tickVoyage(class_3218 world, VoyageWorldState state, PersistedVoyageSession session, long now) {
        // Sessions of offline players are kept; their ship is stopped each tick until the player
        // returns.
        class_3222 player = world.method_8503().method_3760().method_14602(session.playerUuid());
        if (player == null) {
            // A ship that is not loaded is left alone until the player returns.
            if (world.method_14190(session.shipUuid()) instanceof ShipEntity ship) {
                ship.method_18799(class_243.field_1353);
            }
            return;
        }
        // A missing ship, or a player in another world, cancels the voyage without refund and
        // returns the player to the source harbour.
        if (!(world.method_14190(session.shipUuid()) instanceof ShipEntity ship) || player.method_51469() != world) {
            cancelVoyage(player, false);
            return;
        }
        // Puts the player back in the ship if they got off, so a voyage cannot be left by
        // dismounting.
        if (player.method_5854() != ship) {
            player.method_5873(ship, true);
        }
        List<class_243> waypoints = session.waypoints();
        class_243 position = ship.method_19538();
        class_243 arrival = session.arrivalCenter();
        int index = session.waypointIndex();
        // The voyage ends at the last waypoint or when within the arrival radius, measured
        // horizontally from the ship.
        if (index >= waypoints.size() || Math.hypot(arrival.field_1352 - position.field_1352, arrival.field_1350 - position.field_1350) <= session.arrivalRadiusBlocks()) {
            state.remove(session.playerUuid());
            CastleInstance destination = getWorldState(world).get(session.destinationCastleId());
            endTravel(world, player, session.destinationCastleId(), List.of(session.shipUuid(), session.captainUuid()),
                    "You have arrived at " + (destination == null ? "your destination" : destination.getTitle().displayName()) + ".");
            return;
        }
        // An avoidance target that has expired is dropped, and the ship steers back to its
        // waypoint.
        class_243 avoidance = session.avoidanceTarget() != null && now < session.avoidanceExpiresAtTick() ? session.avoidanceTarget() : null;
        class_243 target = avoidance != null ? avoidance : waypoints.get(index);
        double dx = target.field_1352 - position.field_1352;
        double dz = target.field_1350 - position.field_1350;
        double distance = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4D);
        VesselVariant variant = ship.getVesselVariant();
        // Cruise speeds are 1.2 for a galley, 1.0 for a longship and 0.8 for any other variant.
        double cruise = variant == VesselVariant.GALLEY ? 1.2D : variant == VesselVariant.LONGSHIP ? 1.0D : 0.8D;
        // Speed grows by 0.02 per tick up to cruise; for example, 0.5 becomes 0.52.
        double speed = Math.min(cruise, session.currentSpeed() + SHIP_ACCELERATION);
        long avoidanceEnds = session.avoidanceExpiresAtTick();
        // A waypoint counts as reached within 2 blocks, or within one tick's travel when faster,
        // so a fast ship cannot overshoot it; this tick still steers toward it.
        if (avoidance == null && distance <= Math.max(speed, 2.0D)) {
            index++;
        } else if (avoidance == null && isLandAbove(world, position.field_1352 + dx / distance * 4.0D, position.field_1350 + dz / distance * 4.0D)) {
            // The detour point lies 16 blocks to one side of the heading: heading +Z moves it 16
            // blocks toward -X. It lasts 60 ticks and the ship halts.
            avoidance = new class_243(position.field_1352 - dz / distance * 16.0D, target.field_1351, position.field_1350 + dx / distance * 16.0D);
            avoidanceEnds = now + 60L;
            speed = 0.0D;
        }
        // Only the horizontal velocity is set; the vertical part is kept from the ship.
        ship.method_18799(new class_243(dx / distance * speed, ship.method_18798().field_1351, dz / distance * speed));
        ship.method_36456(yaw(dx, dz));
        // Sessions are immutable records, so each tick stores a new one with the updated index,
        // speed and avoidance.
        state.put(new PersistedVoyageSession(session.playerUuid(), session.voyageId(), session.voyageTag(), session.shipUuid(),
                session.captainUuid(), session.sourceCastleId(), session.destinationCastleId(), waypoints, arrival,
                session.arrivalRadiusBlocks(), index, speed, avoidance, avoidanceEnds));
    }

    /** The cart follows its horse on its own; the horse walks the ground straight to the destination. */
    private static void tickLandTravel(class_3218 world, VoyageWorldState state, PersistedLandTravelSession session) {
        // An offline player's cart session waits without moving the horse.
        class_3222 player = world.method_8503().method_3760().method_14602(session.playerUuid());
        if (player == null) {
            return;
        }
        class_1297 cart = world.method_14190(session.cartUuid());
        // A missing cart or horse, a dead horse, or a player in another world cancels the trip,
        // leaving the player where they are.
        if (!(cart instanceof CartEntity) || !(world.method_14190(session.horseUuid()) instanceof class_1496 horse)
                || !horse.method_5805() || player.method_51469() != world) {
            cancelVoyage(player, false);
            return;
        }
        if (player.method_5854() != cart) {
            player.method_5873(cart, true);
        }
        class_243 position = horse.method_19538();
        class_243 arrival = session.arrivalCenter();
        double dx = arrival.field_1352 - position.field_1352;
        double dz = arrival.field_1350 - position.field_1350;
        // The distance is not clamped here because a distance of zero is within the 12-block
        // arrival radius and returns above.
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= session.arrivalRadiusBlocks()) {
            state.removeLand(session.playerUuid());
            CastleInstance destination = getWorldState(world).get(session.destinationCastleId());
            endTravel(world, player, session.destinationCastleId(), List.of(session.cartUuid(), session.horseUuid(), session.driverUuid()),
                    "You have arrived at " + (destination == null ? "your destination" : destination.getTitle().displayName()) + ".");
            return;
        }
        // Moves 0.45 blocks along the straight line to the destination.
        double x = position.field_1352 + dx / distance * CART_SPEED;
        double z = position.field_1350 + dz / distance * CART_SPEED;
        float yaw = yaw(dx, dz);
        // The horse is placed at the surface height of its new column, so it climbs and drops with
        // the terrain without pathfinding.
        horse.method_5814(x, surfaceY(world, (int) Math.floor(x), (int) Math.floor(z)), z);
        horse.method_36456(yaw);
        horse.method_5636(yaw);
    }

    /** Dismounts the player, removes the journey's entities, and sets the player down at the castle if one is given. */
    private static void endTravel(class_3218 world, class_3222 player, String castleId, List<UUID> entities, String message) {
        // The player leaves the vehicle before it is removed.
        player.method_5848();
        for (UUID uuid : entities) {
            class_1297 entity = world.method_14190(uuid);
            if (entity != null) {
                entity.method_5848();
                entity.method_31472();
            }
        }
        // An unknown castle id skips the move and leaves the player in place.
        CastleInstance castle = castleId == null ? null : getWorldState(world).get(castleId);
        if (castle != null) {
            class_2338 banner = castle.getBannerPos();
            player.method_48105(world, banner.method_10263() + 0.5D, surfaceY(world, banner.method_10263(), banner.method_10260()),
                    banner.method_10260() + 0.5D, Set.of(), player.method_36454(), player.method_36455());
        }
        ServerPlayNetworking.send(player, new VoyageStatePayload(false, ""));
        if (message != null) {
            message(player, message);
        }
    }

    /**
     * Tests one block at y 63, the same level as the site anchors, in the column a few blocks
     * ahead of the ship.
     */
    private static boolean isLandAbove(class_3218 world, double x, double z) {
        class_2338 pos = new class_2338((int) Math.floor(x), 63, (int) Math.floor(z));
        return !world.method_8320(pos).method_26215() && world.method_8316(pos).method_15769();
    }

    /** Harbours are the harbour castles at their banners; the network is rebuilt when they change. */
    private static VoyageNetwork voyageNetwork(class_3218 world) {
        // Harbour nodes are taken from the current castle state, so a harbour castle founded or
        // lost changes the network.
        List<VoyageHarbourNode> harbours = getWorldState(world).getAll().stream()
                .filter(castle -> castle.hasSubtype(CastleSubtype.HARBOUR))
                .map(castle -> new VoyageHarbourNode(castle.getId(), castle.getTitle().displayName(),
                        castle.getBannerPos().method_10263(), castle.getBannerPos().method_10260()))
                .toList();
        // Records compare by value, so the network is rebuilt only when a harbour's id, name or
        // banner column changes.
        if (!harbours.equals(networkHarbours)) {
            voyageNetwork = VoyageNetworkBuilder.build(VoyageMapResources.worldMapImage(), VoyageMapResources.waterMapColors(), harbours);
            networkHarbours = harbours;
        }
        return voyageNetwork;
    }

    /**
     * Counts first and takes nothing unless the total is enough, so a failed payment leaves the
     * inventory as it was.
     */
    private static boolean takeGold(class_3222 player, int amount) {
        class_1661 inventory = player.method_31548();
        int owned = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            owned += stack.method_31574(class_1802.field_8695) ? stack.method_7947() : 0;
        }
        if (owned < amount) {
            return false;
        }
        // Takes from slots in order: for a cost of 5 with stacks of 3 and 4, all 3 are taken and
        // then 2 of the 4.
        for (int slot = 0; slot < inventory.method_5439() && amount > 0; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_31574(class_1802.field_8695)) {
                int taken = Math.min(amount, stack.method_7947());
                stack.method_7934(taken);
                amount -= taken;
            }
        }
        return true;
    }

    // ── Ticking and syncing ──────────────────────────────────────────────────

    private static void tick(MinecraftServer server) {
        // Nothing runs while the map world is absent.
        class_3218 world = server.method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null) {
            return;
        }
        long now = world.method_8510();
        VoyageWorldState voyages = VoyageWorldState.get(world);
        // Journeys move every tick; an ending journey removes its own session from the state.
        for (PersistedVoyageSession session : voyages.sessions().values()) {
            tickVoyage(world, voyages, session, now);
        }
        for (PersistedLandTravelSession session : voyages.landSessions().values()) {
            tickLandTravel(world, voyages, session);
        }
        // The schedules use the world time, so ticks at multiples of 200 run all three periodic
        // tasks.
        if (now % 10L == 0L) {
            unlockEnteredCastles(world);
        }
        if (now % 20L == 0L) {
            tickInvasions(world, now);
            applyPendingOwnership(world, now);
        }
        if (now % 200L == 0L) {
            populateCastles(world, now);
        }
    }

    /** Standing in a claim unlocks its castle for fast travel. */
    private static void unlockEnteredCastles(class_3218 world) {
        CastleWorldState state = getWorldState(world);
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            // Only players in the map world are checked.
            CastleInstance claim = player.method_51469() == world ? state.findClaimAt(player.method_24515()) : null;
            // A message and a fresh map are sent only when the unlock is new.
            if (claim != null && ((PlayerCastleTravelHolder) player).got$unlockCastle(claim.getId())) {
                message(player, "Fast travel to " + claim.getTitle().displayName() + " unlocked.");
                sendCastleMap(player, world);
            }
        }
    }

    /**
     * Sends the map and outlines first, then restores any journey or invasion state the player was
     * in.
     */
    private static void syncPlayer(class_3222 player) {
        class_3218 world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null) {
            return;
        }
        sendCastleMap(player, world);
        sendClaimOutlines(player, world);
        VoyageWorldState voyages = VoyageWorldState.get(world);
        PersistedVoyageSession voyage = voyages.sessions().get(player.method_5667());
        PersistedLandTravelSession land = voyages.landSessions().get(player.method_5667());
        // An active session of either kind tells the client a journey is running, under its stored
        // voyage id.
        if (voyage != null || land != null) {
            ServerPlayNetworking.send(player, new VoyageStatePayload(true, voyage != null ? voyage.voyageId() : land.voyageId()));
        }
        // Covers invasions in warmup as well as live ones, since the attacker UUID is stored at
        // declaration.
        for (KingdomAiInvasion invasion : KingdomAiInvasionWorldState.get(world).getAll()) {
            if (invasion.attackerUuids().contains(player.method_5667())) {
                ServerPlayNetworking.send(player, new CastleInvasionStatePayload(true, invasion.targetCastleId(), invasion.modeId()));
            }
        }
    }

    /**
     * Sends to every online player, not only those in the map world.
     */
    private static void broadcast(class_3218 world) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            sendCastleMap(player, world);
            sendClaimOutlines(player, world);
        }
    }

    /**
     * Each castle is one entry, and every lane of the current voyage network is sent along with
     * them.
     */
    private static void sendCastleMap(class_3222 player, class_3218 world) {
        List<CastleMapPayload.Entry> entries = new ArrayList<>();
        for (CastleInstance castle : getWorldState(world).getAll()) {
            // Map castles take their position and lore from their site; settlements have no site
            // and use their banner and empty lore.
            CastleSite site = sites.get(castle.getId());
            class_2338 banner = castle.getBannerPos();
            entries.add(new CastleMapPayload.Entry(
                    castle.getId(),
                    site != null ? site.x() : banner.method_10263(),
                    site != null ? site.z() : banner.method_10260(),
                    banner.method_10263(),
                    banner.method_10260(),
                    castle.getTier() != CastleTier.SETTLEMENT,
                    castle.getTier() == CastleTier.CAPITAL,
                    castle.getTier().getId(),
                    castle.getTitle().displayName(),
                    site != null ? site.lore() : "",
                    castle.getOwnerKingdomId(),
                    site != null ? site.kingdomId() : "",
                    castle.getOwnerReligionId(),
                    kingdomName(castle.getOwnerKingdomId()),
                    religionName(castle.getOwnerReligionId()),
                    castle.getLordName(),
                    castle.getSubtypes().stream().map(CastleSubtype::getId).toList(),
                    ((PlayerCastleTravelHolder) player).got$hasUnlockedCastle(castle.getId())));
        }
        // Lane points are floored to whole block columns for the client.
        List<CastleMapPayload.Lane> lanes = voyageNetwork(world).lanes().stream()
                .map(lane -> new CastleMapPayload.Lane(lane.fromId(), lane.toId(), lane.worldPoints().stream()
                        .map(point -> new CastleMapPayload.Point((int) Math.floor(point.field_1352), (int) Math.floor(point.field_1350)))
                        .toList()))
                .toList();
        ServerPlayNetworking.send(player, new CastleMapPayload(entries, lanes));
    }

    /** The cooldown shown on a claim is what is left of its raid, in whole seconds. */
    private static void sendClaimOutlines(class_3222 player, class_3218 world) {
        long now = world.method_8510();
        List<ClaimOutlinePayload.Entry> claims = new ArrayList<>();
        for (CastleInstance castle : getWorldState(world).getAll()) {
            // The remaining raid is rounded up to whole seconds: 100 ticks gives 5, 101 gives 6,
            // and a past raid gives 0.
            claims.add(new ClaimOutlinePayload.Entry(castle.getId(), castle.getBannerPos(), castle.getClaimRadiusChunks(),
                    castle.getTitle().displayName(), castle.getOwnerKingdomId(), castle.getOwnerReligionId(), castle.getTier().getId(),
                    (int) Math.max(0L, (castle.getRaidEndsAtTick() - now + 19L) / 20L)));
        }
        ServerPlayNetworking.send(player, new ClaimOutlinePayload(claims));
    }

    // ── Placement and people ─────────────────────────────────────────────────

    /** Runs once per world: each map site gets its castle where the planner finds room, or is rejected. */
    private static void placeOverlayCastles(class_3218 world) {
        // The generated flag is stored in world state, so placement is skipped on later starts.
        CastleWorldState state = getWorldState(world);
        if (state.overlayCastlesGenerated()) {
            return;
        }
        for (CastleSite site : sites.values()) {
            // Sites already placed or rejected are skipped.
            if (state.contains(site.id()) || state.isRejected(site.id())) {
                continue;
            }
            CastleDefinition definition = definitions.get(site.definitionId());
            // A site whose definition id is unknown gets no plan and is rejected like a site
            // without room.
            Optional<CastlePlacementPlan> plan = definition == null ? Optional.empty() : CastlePlacementPlanner.createPlan(
                    world, definition, new class_2338(site.x(), 63, site.z()), site.subtypes().contains(CastleSubtype.HARBOUR));
            // A rejected site is recorded and never tried again in this world.
            if (plan.isEmpty()) {
                GotMod.LOGGER.warn("No room for castle site {} ({})", site.id(), site.definitionId());
                state.markRejected(site.id());
                continue;
            }
            state.put(createCastle(world, site, plan.get()));
        }
        // The flag is set even when sites were rejected.
        state.setOverlayCastlesGenerated(true);
        broadcast(world);
    }

    /** The banner stands at the centre of the footprint, on its floor; the lord is named from the owner kingdom's pool. */
    private static CastleInstance createCastle(class_3218 world, CastleSite site, CastlePlacementPlan plan) {
        // Half the footprint width in blocks, integer-divided; 64 blocks gives 32.
        int half = plan.footprintBlocks() / 2;
        // The banner is half a footprint in on X and Z and one block above the origin; the claim
        // is 4 chunks and the area 64 blocks.
        CastleInstance castle = new CastleInstance(site.id(), plan.definitionId(), plan.tier(), plan.templateKey().templateId(),
                plan.origin(), plan.origin().method_10069(half, 1, half), plan.footprintChunks(), CLAIM_RADIUS_CHUNKS,
                CLAIM_RADIUS_CHUNKS * 16, true, new CastleTitle(site.id(), site.name()), plan.tier().defaultLootTableId());
        Kingdom kingdom = GotKingdoms.get(class_2960.method_12829(site.kingdomId()));
        // The world seed mixed with the site id gives the same lord name and template randomness
        // for a site each time in one world.
        long seed = world.method_8412() ^ site.id().hashCode();
        castle.setOwnerKingdomId(site.kingdomId());
        castle.setOwnerReligionId(kingdom == null ? "" : kingdom.getReligion().getId());
        castle.setLordName(GotCastleOwnerNames.createFullName(kingdom, seed));
        site.subtypes().forEach(castle::addSubtype);
        // The template is looked up by id and placed only if present; a missing template still
        // leaves the castle recorded.
        world.method_14183().method_15094(castle.getTemplateId()).ifPresent(template ->
                template.method_15172(world, plan.origin(), plan.origin(), new class_3492(), class_5819.method_43049(seed), 2));
        return castle;
    }

    /**
     * Loaded map castles of a known kingdom get back their lord, guards, civilians, smith, cart
     * rider and (harbours) fisherman, unless they are being raided or fought over.
     */
    private static void populateCastles(class_3218 world, long now) {
        // Runs every 200 ticks.
        KingdomAiInvasionWorldState invasions = KingdomAiInvasionWorldState.get(world);
        for (CastleInstance castle : getWorldState(world).getAll()) {
            class_2338 banner = castle.getBannerPos();
            KingdomAiInvasion invasion = invasions.get(castle.getId());
            Kingdom kingdom = GotKingdoms.get(class_2960.method_12829(castle.getOwnerKingdomId()));
            // Skips settlements, castles of unknown kingdoms, castles under raid or live battle,
            // and castles whose banner chunk is not loaded.
            if (!castle.isNaturalClaim() || kingdom == null || castle.getRaidEndsAtTick() > now
                    || (invasion != null && invasion.liveBattleStarted())
                    || !world.method_8393(banner.method_10263() >> 4, banner.method_10260() >> 4)) {
                continue;
            }
            // Counts living bound NPCs by role in the area, so NPCs that wander outside it are
            // replaced.
            Map<KingdomNpcRole, Integer> present = new EnumMap<>(KingdomNpcRole.class);
            for (AbstractKingdomNpcEntity npc : castleNpcs(world, castle)) {
                present.merge(npc.getNpcRole(), 1, Integer::sum);
            }
            // Each role is topped up to its target: a capital with 1 guard gets 4 - 1 = 3 more; a
            // surplus gives a negative count and spawns none.
            spawnNpcs(world, castle, GotEntities.lordTypeForKingdom(kingdom), 1 - present.getOrDefault(KingdomNpcRole.LORD, 0));
            spawnNpcs(world, castle, GotEntities.guardTypeForKingdom(kingdom),
                    (castle.getTier() == CastleTier.CAPITAL ? 4 : 2) - present.getOrDefault(KingdomNpcRole.GUARD, 0));
            spawnNpcs(world, castle, GotEntities.civilianTypeForKingdom(kingdom), 2 - present.getOrDefault(KingdomNpcRole.CIVILIAN, 0));
            spawnNpcs(world, castle, GotEntities.blacksmithTypeForKingdom(kingdom), 1 - present.getOrDefault(KingdomNpcRole.BLACKSMITH, 0));
            spawnNpcs(world, castle, GotEntities.cartRiderTypeForKingdom(kingdom), 1 - present.getOrDefault(KingdomNpcRole.CART_RIDER, 0));
            if (castle.hasSubtype(CastleSubtype.HARBOUR)) {
                spawnNpcs(world, castle, GotEntities.fishermanTypeForKingdom(kingdom), 1 - present.getOrDefault(KingdomNpcRole.FISHERMAN, 0));
            }
        }
    }

    /**
     * Spawns up to count NPCs of the type around the banner, bound to the castle.
     */
    private static void spawnNpcs(class_3218 world, CastleInstance castle, class_1299<? extends AbstractKingdomNpcEntity> type, int count) {
        class_2338 banner = castle.getBannerPos();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // A null type spawns nothing, and a zero or negative count too.
        for (int i = 0; type != null && i < count; i++) {
            AbstractKingdomNpcEntity npc = type.method_5883(world);
            if (npc == null) {
                return;
            }
            // The offset is between -8 and 8 inclusive on each axis, and the height is the surface
            // at that column.
            int x = banner.method_10263() + random.nextInt(-8, 9);
            int z = banner.method_10260() + random.nextInt(-8, 9);
            npc.method_5808(x + 0.5D, surfaceY(world, x, z), z + 0.5D, random.nextFloat() * 360.0F, 0.0F);
            npc.got$setCastle(castle.getId());
            npc.setPointOfInterest(banner);
            if (npc instanceof AbstractKingdomLordNpcEntity) {
                npc.method_5665(class_2561.method_43470(castle.getLordName()));
            }
            world.method_8649(npc);
        }
    }

    /** Living NPCs bound to the castle within its area. */
    private static List<AbstractKingdomNpcEntity> castleNpcs(class_3218 world, CastleInstance castle) {
        // Finds the NPCs used for population counts and for the invasion win test.
        class_2338 banner = castle.getBannerPos();
        int radius = castle.getAreaRadiusBlocks();
        // The box spans the area radius on X and Z and 64 blocks above and below the banner.
        class_238 area = new class_238(banner.method_10263() - radius, banner.method_10264() - 64, banner.method_10260() - radius,
                banner.method_10263() + radius, banner.method_10264() + 64, banner.method_10260() + radius);
        return world.method_8390(AbstractKingdomNpcEntity.class, area, npc -> npc.method_5805() && castle.getId().equals(npc.got$getCastle()));
    }

    // ── Data ─────────────────────────────────────────────────────────────────

    private static Map<String, CastleDefinition> loadDefinitions() {
        // Keyed by definition id; a later duplicate id replaces an earlier one.
        Map<String, CastleDefinition> loaded = new LinkedHashMap<>();
        for (JsonElement element : readJson(DEFINITIONS_PATH).getAsJsonArray("definitions")) {
            JsonObject json = element.getAsJsonObject();
            JsonObject rules = json.getAsJsonObject("placement_rules");
            Map<String, class_2960> templates = new LinkedHashMap<>();
            // Each biome key maps to a template id parsed from its string.
            for (Map.Entry<String, JsonElement> template : json.getAsJsonObject("templates_by_biome").entrySet()) {
                templates.put(template.getKey(), class_2960.method_60654(template.getValue().getAsString()));
            }
            CastleDefinition definition = new CastleDefinition(
                    json.get("id").getAsString(),
                    CastleTier.byId(json.get("tier").getAsString()),
                    new CastlePlacementRules(
                            rules.get("surface_sample_step").getAsInt(),
                            rules.get("scan_radius_blocks").getAsInt(),
                            rules.get("footprint_chunks").getAsInt(),
                            rules.get("max_terrain_delta").getAsInt(),
                            rules.get("max_water_samples").getAsInt(),
                            rules.get("blend_radius").getAsInt()),
                    Map.copyOf(templates));
            // Definitions are only looked up by id, so their order is not kept.
            loaded.put(definition.id(), definition);
        }
        // The returned map cannot be changed, and initialize replaces the static field with it
        // whole.
        return Map.copyOf(loaded);
    }

    private static Map<String, CastleSite> loadSites() {
        // A later duplicate site id replaces the earlier one's data but keeps the first one's
        // position in the order.
        Map<String, CastleSite> loaded = new LinkedHashMap<>();
        for (JsonElement element : readJson(SITES_PATH).getAsJsonArray("sites")) {
            JsonObject json = element.getAsJsonObject();
            List<CastleSubtype> subtypes = new ArrayList<>();
            JsonArray subtypeIds = json.getAsJsonArray("subtypes");
            // The "subtypes" array is required on every site.
            for (JsonElement subtypeId : subtypeIds) {
                subtypes.add(CastleSubtype.byId(subtypeId.getAsString()));
            }
            CastleSite site = new CastleSite(
                    json.get("id").getAsString(),
                    json.get("name").getAsString(),
                    json.get("lore").getAsString(),
                    json.get("definition").getAsString(),
                    json.get("kingdom_id").getAsString(),
                    json.get("x").getAsInt(),
                    json.get("z").getAsInt(),
                    List.copyOf(subtypes));
            // The site id becomes the castle id when the site is placed.
            loaded.put(site.id(), site);
        }
        // Site order is the placement order, so it is kept.
        return Collections.unmodifiableMap(loaded);
    }

    /**
     * Reads a UTF-8 JSON object from the classpath; any failure is turned into an
     * IllegalStateException.
     */
    private static JsonObject readJson(String path) {
        try (InputStream stream = GotCastles.class.getClassLoader().getResourceAsStream(path)) {
            // A missing resource fails loudly and does not return an empty object.
            if (stream == null) {
                throw new IllegalStateException("Missing castle data " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to read castle data " + path, exception);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static CastleInstance castle(MinecraftServer server, String castleId) {
        // Null when the map world is absent, the id is null or the castle is unknown.
        class_3218 world = server.method_3847(GotDimensionKeys.ICEANDFIRE);
        return world == null || castleId == null ? null : getWorldState(world).get(castleId);
    }

    /** The kingdom's entity type, or the Crownlands' where the kingdom has none (the Night's Watch). */
    private static <T> T forKingdom(Function<Kingdom, T> lookup, String kingdomId) {
        // Falls back to the Crownlands whenever the lookup yields null for the owner kingdom.
        T type = lookup.apply(GotKingdoms.get(class_2960.method_12829(kingdomId)));
        return type != null ? type : lookup.apply(GotKingdoms.THE_CROWNLANDS);
    }

    /**
     * Unknown kingdom ids give "", which is shown as is in messages and payloads.
     */
    private static String kingdomName(String kingdomId) {
        Kingdom kingdom = GotKingdoms.get(class_2960.method_12829(kingdomId));
        return kingdom == null ? "" : kingdom.getName();
    }

    /**
     * Unknown religion ids give "".
     */
    private static String religionName(String religionId) {
        Religion religion = Religion.byId(religionId);
        return religion == null ? "" : religion.getDisplayName();
    }

    /**
     * Only X and Z count, so height differences never change prices or reach.
     */
    private static double horizontalDistance(class_2338 from, class_2338 to) {
        return Math.hypot(to.method_10263() - from.method_10263(), to.method_10260() - from.method_10260());
    }

    /** Yaw 0 faces +Z and 90 faces -X. */
    private static float yaw(double dx, double dz) {
        // For example, dx = 1 and dz = 0 gives atan2(-1, 0) = -90 degrees, so +X faces -90.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Used for every placement in this class, so NPCs, horses and players are set on the surface
     * of their column.
     */
    private static int surfaceY(class_3218 world, int x, int z) {
        return world.method_8624(class_2902.class_2903.field_13203, x, z);
    }

    /**
     * Every player-facing text here is sent as plain literal text.
     */
    private static void message(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text), false);
    }

    /** A castle of the map overlay: where it stands (world blocks), who holds it and what it is. */
    private record CastleSite(String id, String name, String lore, String definitionId, String kingdomId, int x, int z,
            List<CastleSubtype> subtypes) {
    }
}
