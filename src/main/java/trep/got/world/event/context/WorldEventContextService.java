/*
 * Builds a snapshot of one player's situation for world events: map position, the castle claim
 * they stand in, nearest harbour, nearness to roads, what they ride, their vitals, and their
 * skill, reputation and quest progress. The only public entry point is capture, which gathers the
 * claim before the route because the route reuses the claim's harbour flag. It then adds road
 * distance, worked out from the map pixel coordinates. Road lookups read a road image loaded once
 * into a static field. The voyage network is rebuilt from harbour castles and kept in static
 * fields that are shared by all callers.
 */
package trep.got.world.event.context;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import trep.got.castle.CastleInstance;
import trep.got.castle.CastleSubtype;
import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractTieredHorseEntity;
import trep.got.entity.ShipEntity;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationProfile;
import trep.got.quest.PlayerQuestHolder;
import trep.got.quest.PlayerQuestProfile;
import trep.got.quest.QuestInstance;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.PlayerSkillProfile;
import trep.got.skill.SkillAttributeType;
import trep.got.voyage.VoyageHarbourNode;
import trep.got.voyage.VoyageMapResources;
import trep.got.voyage.VoyageNetwork;
import trep.got.voyage.VoyageNetworkBuilder;
import trep.got.voyage.VoyageWorldState;

public final class WorldEventContextService {
    /**
     * Classpath resource, read on the first road lookup by roadMap and kept for all later calls.
     */
    private static final String ROAD_MAP_PATH = "assets/agob/map_road.png";
    /**
     * Compared against a pixel's low 24 bits only, so any alpha counts except a fully transparent
     * pixel.
     */
    private static final int ROAD_COLOR = 0xC8B76C;
    /**
     * The scan covers a 9x9 pixel square, so the largest Manhattan offset found is 8 pixels, which
     * is 256 blocks.
     */
    private static final int ROAD_SCAN_RADIUS_PIXELS = 4;
    /**
     * Road distances come in steps of 32 blocks, so onRoad holds only at 0, 1 or 2 pixels away (0,
     * 32 or 64 blocks).
     */
    private static final int ROAD_BLOCK_THRESHOLD = 64;
    private static final int HARBOUR_NEAR_THRESHOLD_BLOCKS = 256;
    /**
     * Matched exactly against the claim id, and only after the player-settlement test in
     * resolveClaimType.
     */
    private static final Set<String> CAPITAL_CASTLES = Set.of(
        "winterfell",
        "eyrie",
        "riverrun",
        "casterly_rock",
        "pyke",
        "highgarden",
        "storm_s_end",
        "sunspear",
        "king_s_landing"
    );

    /**
     * Null until roadMap first succeeds; after that it is reused for the life of the class.
     */
    private static BufferedImage roadMapImage;
    private static VoyageNetwork cachedVoyageNetwork;
    /**
     * The network cache is checked by harbour count alone, so -1 guarantees a build on the first
     * call.
     */
    private static int cachedHarbourCount = -1;

    private WorldEventContextService() {
    }

    /**
     * The route is built with no road data, and refineRouteContext fills in the road fields once
     * the map pixels are known. The biome falls back to "minecraft:unknown" when the biome entry
     * has no registry key.
     */
    public static WorldEventPlayerSnapshot capture(class_3222 player, MinecraftServer server, long worldTick) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        WorldEventMapContext map = captureMapContext(world, pos);
        WorldEventClaimContext claim = captureClaimContext(world, pos);
        WorldEventRouteContext route = captureRouteContext(world, pos, claim);
        WorldEventTravelContext travel = captureTravelContext(player);
        WorldEventVitalsContext vitals = new WorldEventVitalsContext(
            player.method_6032(),
            player.method_6063(),
            player.method_7344().method_7586(),
            player.method_7344().method_7589()
        );
        WorldEventProgressContext progress = captureProgressContext(player, world);
        String biomeId = world.method_23753(pos).method_40230()
            .map(key -> key.method_29177().toString())
            .orElse("minecraft:unknown");
        return new WorldEventPlayerSnapshot(
            player.method_5667(),
            player.method_7334().getName(),
            worldTick,
            biomeId,
            map,
            claim,
            refineRouteContext(route, map),
            travel,
            vitals,
            progress
        );
    }

    private static WorldEventMapContext captureMapContext(class_3218 world, class_2338 pos) {
        int pixelX = worldToMapPixel(pos.method_10263());
        int pixelZ = worldToMapPixel(pos.method_10260());
        // The known map is 3000x3000 pixels, which covers world coordinates -48000 to 47999 on
        // each axis; for example, x=0 maps to pixel 1500.
        boolean insideKnownMap = pixelX >= 0
            && pixelZ >= 0
            && pixelX < 3000
            && pixelZ < 3000;
        return new WorldEventMapContext(
            world.method_27983().method_29177().toString(),
            pos.method_10263(),
            pos.method_10264(),
            pos.method_10260(),
            pixelX,
            pixelZ,
            insideKnownMap
        );
    }

    private static WorldEventClaimContext captureClaimContext(class_3218 world, class_2338 pos) {
        CastleInstance claim = CastleWorldState.get(world).findClaimAt(pos);
        if (claim == null) {
            // Outside any claim the shared NONE context is returned, so the route step sees a
            // non-harbour claim.
            return WorldEventClaimContext.NONE;
        }
        WorldEventClaimType claimType = resolveClaimType(claim);
        return new WorldEventClaimContext(
            true,
            claim.getId(),
            claim.getTitle().displayName(),
            claimType,
            claim.hasSubtype(CastleSubtype.HARBOUR)
        );
    }

    private static WorldEventRouteContext captureRouteContext(class_3218 world, class_2338 pos, WorldEventClaimContext claim) {
        VoyageNetwork voyageNetwork = getVoyageNetwork(world);
        VoyageHarbourNode nearestHarbour = null;
        int nearestHarbourDistance = Integer.MAX_VALUE;
        // Linear scan over every harbour node, using the integer-truncated square root of
        // method_10262's result. The strict comparison keeps the first node found when distances
        // tie.
        for (VoyageHarbourNode node : voyageNetwork.nodesById().values()) {
            int distance = (int) Math.sqrt(node.worldPos().method_10262(pos));
            if (distance < nearestHarbourDistance) {
                nearestHarbourDistance = distance;
                nearestHarbour = node;
            }
        }
        // Standing in a harbour castle's claim overrides the scan: that castle's id is used with
        // distance 0, whatever the nodes say.
        String nearestHarbourId = claim.harbourCastle()
            ? claim.castleId()
            : nearestHarbour == null ? "" : nearestHarbour.id();
        int harbourDistance = claim.harbourCastle()
            ? 0
            : nearestHarbour == null ? Integer.MAX_VALUE : nearestHarbourDistance;
        // seaRouteNode records whether the chosen id is a key in the network, which a claimed
        // harbour id need not be.
        return new WorldEventRouteContext(
            false,
            Integer.MAX_VALUE,
            harbourDistance <= HARBOUR_NEAR_THRESHOLD_BLOCKS,
            nearestHarbourId,
            harbourDistance,
            voyageNetwork.nodesById().containsKey(nearestHarbourId)
        );
    }

    private static WorldEventRouteContext refineRouteContext(WorldEventRouteContext base, WorldEventMapContext map) {
        // Off the known map no image lookup happens, and the distance stays Integer.MAX_VALUE, so
        // onRoad is false.
        int roadDistance = map.insideKnownMap() ? distanceToRoadBlocks(map.mapPixelX(), map.mapPixelZ()) : Integer.MAX_VALUE;
        boolean onRoad = roadDistance <= ROAD_BLOCK_THRESHOLD;
        // Copies the harbour fields unchanged and replaces only the two road fields.
        return new WorldEventRouteContext(
            onRoad,
            roadDistance,
            base.nearHarbour(),
            base.nearestHarbourId(),
            base.harbourDistanceBlocks(),
            base.seaRouteNode()
        );
    }

    private static WorldEventTravelContext captureTravelContext(class_3222 player) {
        class_1297 vehicle = player.method_5854();
        // The first match wins, and ships are checked before mounts. Ships report a voyage or
        // plain vessel mode and their variant id. Both mount branches report the string from
        // method_5864().method_35050().
        if (vehicle instanceof ShipEntity ship) {
            return new WorldEventTravelContext(ship.isVoyageMode() ? "voyage_vessel" : "vessel", false, "", true, ship.getVesselVariant().id());
        }
        if (vehicle instanceof AbstractTieredHorseEntity horse) {
            return new WorldEventTravelContext("mounted", true, horse.method_5864().method_35050(), false, "");
        }
        if (vehicle instanceof class_1496 horse) {
            return new WorldEventTravelContext("mounted", true, horse.method_5864().method_35050(), false, "");
        }
        return new WorldEventTravelContext("on_foot", false, "", false, "");
    }

    private static WorldEventProgressContext captureProgressContext(class_3222 player, class_3218 world) {
        PlayerSkillProfile skillProfile = ((PlayerSkillHolder) player).got$getSkillProfile();
        // A LinkedHashMap keeps skills in SkillAttributeType.ALL order for whoever reads the
        // snapshot.
        Map<String, Integer> skillPoints = new LinkedHashMap<>();
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            skillPoints.put(type.getId(), skillProfile.get(type).getPoints());
        }
        ReputationProfile reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        PlayerQuestProfile quests = ((PlayerQuestHolder) player).got$getQuestProfile();
        // Picks the earliest-accepted active "lord_letter_delivery" quest whose robber ambush has
        // not yet triggered. With none, the quest fields become empty strings and tick 0.
        QuestInstance activeLordLetterQuest = quests.getActiveQuests().stream()
            .filter(quest -> "lord_letter_delivery".equals(quest.templateId()))
            .filter(quest -> !quests.hasRobberAmbushTriggered(quest.id()))
            .sorted(Comparator.comparingLong(QuestInstance::acceptedAtTick))
            .findFirst()
            .orElse(null);
        // Counts as on a voyage whenever the voyage world state holds a session under the player's
        // UUID.
        boolean onVoyage = VoyageWorldState.get(world).sessions().containsKey(player.method_5667());
        return new WorldEventProgressContext(
            skillPoints,
            reputation.getTitle().getId(),
            reputation.getExperience(),
            quests.activeQuestCount() > 0,
            quests.activeQuestCount(),
            onVoyage,
            activeLordLetterQuest == null ? "" : activeLordLetterQuest.id(),
            activeLordLetterQuest == null ? "" : activeLordLetterQuest.targetNpcName(),
            activeLordLetterQuest == null ? 0L : activeLordLetterQuest.acceptedAtTick(),
            activeLordLetterQuest != null && quests.hasRobberAmbushTriggered(activeLordLetterQuest.id())
        );
    }

    private static WorldEventClaimType resolveClaimType(CastleInstance claim) {
        // Precedence matters: a player-owned claim that is not natural is a PLAYER_SETTLEMENT even
        // if its id is a capital name. Next come capitals, then any definition id containing
        // "lordship" in any case (e.g. "North_Lordship_Keep"), and all else is SETTLEMENT.
        if (claim.getOwnerPlayerUuid() != null && !claim.isNaturalClaim()) {
            return WorldEventClaimType.PLAYER_SETTLEMENT;
        }
        if (CAPITAL_CASTLES.contains(claim.getId())) {
            return WorldEventClaimType.CAPITAL;
        }
        String definitionId = claim.getDefinitionId().toLowerCase(Locale.ROOT);
        if (definitionId.contains("lordship")) {
            return WorldEventClaimType.LORDSHIP;
        }
        return WorldEventClaimType.SETTLEMENT;
    }

    // Shifts the world coordinate so the map's corner is pixel 0; each map pixel covers 32 blocks.
    private static int worldToMapPixel(int worldCoordinate) {
        // floorDiv rounds toward negative infinity: x=-48000 gives 0, x=-1 gives 1499, and
        // x=-48001 gives -1 rather than 0, so it falls outside the map.
        return Math.floorDiv(worldCoordinate + 48000, 32);
    }

    private static int distanceToRoadBlocks(int pixelX, int pixelZ) {
        BufferedImage image = roadMap();
        // Bounds are checked against the image's real size, which can differ from the 3000-pixel
        // map check.
        if (pixelX < 0 || pixelZ < 0 || pixelX >= image.getWidth() || pixelZ >= image.getHeight()) {
            return Integer.MAX_VALUE;
        }
        if (isRoadPixel(image, pixelX, pixelZ)) {
            return 0;
        }
        // Keeps the smallest Manhattan offset to a road pixel in the window. For example, a road
        // at offset (1,-2) gives 3 pixels, which is 96 blocks and too far to count as on the road.
        int bestPixelDistance = Integer.MAX_VALUE;
        for (int offsetZ = -ROAD_SCAN_RADIUS_PIXELS; offsetZ <= ROAD_SCAN_RADIUS_PIXELS; offsetZ++) {
            for (int offsetX = -ROAD_SCAN_RADIUS_PIXELS; offsetX <= ROAD_SCAN_RADIUS_PIXELS; offsetX++) {
                int sampleX = pixelX + offsetX;
                int sampleZ = pixelZ + offsetZ;
                if (sampleX < 0 || sampleZ < 0 || sampleX >= image.getWidth() || sampleZ >= image.getHeight()) {
                    continue;
                }
                if (isRoadPixel(image, sampleX, sampleZ)) {
                    bestPixelDistance = Math.min(bestPixelDistance, Math.abs(offsetX) + Math.abs(offsetZ));
                }
            }
        }
        // No road pixel within the window yields Integer.MAX_VALUE, not a capped distance.
        if (bestPixelDistance == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return bestPixelDistance * 32;
    }

    private static boolean isRoadPixel(BufferedImage image, int pixelX, int pixelZ) {
        int argb = image.getRGB(pixelX, pixelZ);
        // A fully transparent pixel is rejected before the colour test, even if its RGB bits equal
        // the road colour.
        if ((argb >>> 24) == 0) {
            return false;
        }
        return (argb & 0x00FFFFFF) == ROAD_COLOR;
    }

    private static BufferedImage roadMap() {
        if (roadMapImage != null) {
            return roadMapImage;
        }
        // A missing resource or read failure throws IllegalStateException, which propagates out of
        // capture for any player on the known map.
        try (InputStream stream = WorldEventContextService.class.getClassLoader().getResourceAsStream(ROAD_MAP_PATH)) {
            if (stream == null) {
                throw new IllegalStateException("Missing road map resource " + ROAD_MAP_PATH);
            }
            roadMapImage = ImageIO.read(stream);
            return roadMapImage;
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load road map resource " + ROAD_MAP_PATH, exception);
        }
    }

    private static VoyageNetwork getVoyageNetwork(class_3218 world) {
        List<VoyageHarbourNode> harbours = new ArrayList<>();
        // The harbour list is rebuilt from every castle with the HARBOUR subtype on each call,
        // even when the cache is then used. Nodes are placed at each castle's banner x/z.
        for (CastleInstance castle : CastleWorldState.get(world).getAll()) {
            if (!castle.hasSubtype(CastleSubtype.HARBOUR)) {
                continue;
            }
            harbours.add(new VoyageHarbourNode(
                castle.getId(),
                castle.getTitle().displayName(),
                castle.getBannerPos().method_10263(),
                castle.getBannerPos().method_10260()
            ));
        }
        // The cached network is reused whenever the harbour count matches the last build, so a
        // different set of harbours with the same count reuses the old network.
        if (cachedVoyageNetwork != null && cachedHarbourCount == harbours.size()) {
            return cachedVoyageNetwork;
        }
        cachedHarbourCount = harbours.size();
        cachedVoyageNetwork = VoyageNetworkBuilder.build(
            VoyageMapResources.worldMapImage(),
            VoyageMapResources.waterMapColors(),
            harbours
        );
        return cachedVoyageNetwork;
    }
}
