/*
 * Spawns and runs a quest-bound bandit camp. activateQuest picks a chunk on rings around the
 * source NPC's castle, builds a tent structure and 6 to 10 robbers tagged with the quest id, and
 * stores the camp location in the quest metadata. Once initialize has registered the hooks, each
 * server tick checks every player's active camp quests while the camp chunk is loaded: an empty
 * camp flags the objective complete, and a leader awaiting a decision pulls a nearby player into
 * dialogue. handleDecision then either rolls a charisma-based negotiation or turns the camp
 * hostile, and a death fails all of the player's camp quests.
 */
package trep.got.quest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import trep.got.block.TentCollisionBlock;
import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.entity.TentEntity;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotEntities;
import trep.got.registry.GotQuests;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;

public final class BanditCampQuestService {
    /**
     * Metadata flag read by canComplete; it is stored as false when the camp is created and set to
     * true by markObjectiveComplete.
     */
    public static final String OBJECTIVE_COMPLETE_KEY = "objective_complete";

    /**
     * Bounds for the robber count rolled in activateQuest. A camp that spawns fewer than
     * MIN_ROBBERS is rolled back.
     */
    private static final int MIN_ROBBERS = 6;
    private static final int MAX_ROBBERS = 10;

    /**
     * Distance in blocks within which any robber must be for the leader to open dialogue. It is
     * compared squared against method_5858.
     */
    private static final double PROXIMITY_RANGE = 16.0D;
    private static final TentCollisionBlock TENT_BLOCK = (TentCollisionBlock) GotBlocks.TENT_COLLISION;
    /**
     * Dialogue cooldowns keyed by "playerId|questId", mapped to the world time before which the
     * leader may not reopen dialogue for that pair.
     */
    private static final Map<String, Long> NEXT_DIALOGUE_TICKS = new HashMap<>();

    private BanditCampQuestService() {}

    /**
     * Must run once at startup, because nothing here ticks or reacts to respawns until these
     * callbacks are registered.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(BanditCampQuestService::tickServer);
        ServerPlayerEvents.AFTER_RESPAWN.register(BanditCampQuestService::handleRespawn);
    }

    /**
     * Returns the quest with camp metadata added, or null when the quest is not a camp quest, the
     * castle is unknown, or no camp could be built. Placement, tent and robbers are created in
     * that order so that each failure can undo what came before.
     */
    public static QuestInstance activateQuest(class_3222 player, AbstractKingdomNpcEntity sourceNpc, QuestInstance quest) {
        if (player == null || sourceNpc == null || quest == null || !"nearby_bandit_camp_destroy".equals(quest.templateId())) {
            return null;
        }
        if (!(player.method_37908() instanceof class_3218 world)) {
            return null;
        }

        CastleInstance castle = CastleWorldState.get(world).get(sourceNpc.got$getCastle());
        if (castle == null) {
            return null;
        }

        CampPlacement placement = findPlacement(world, castle, player, quest.id());
        if (placement == null) {
            player.method_7353(class_2561.method_43470("No valid bandit camp site could be found nearby.")
                    .method_27692(class_124.field_1061), true);
            return null;
        }

        TentEntity tent = spawnTent(world, placement.origin(), placement.facing(), quest.id());
        if (tent == null) {
            player.method_7353(class_2561.method_43470("No valid bandit camp site could be found nearby.")
                    .method_27692(class_124.field_1061), true);
            return null;
        }

        // The count is derived from the quest id, so the same id always asks for the same number.
        // For example, a hash of -7 gives floorMod(-7, 5) = 3, so 6 + 3 = 9 robbers.
        int robberCount = MIN_ROBBERS + Math.floorMod(quest.id().hashCode(), (MAX_ROBBERS - MIN_ROBBERS) + 1);
        List<RobberNpcEntity> robbers = spawnRobbers(world, placement, quest.id(), robberCount);
        // Too few free spawn spots: discards the spawned robbers, the tent entity and its block
        // structure, so that no partial camp is left in the world.
        if (robbers.size() < MIN_ROBBERS) {
            for (RobberNpcEntity robber : robbers) {
                robber.method_31472();
            }
            tent.method_31472();
            TENT_BLOCK.destroyStructure(world, placement.origin(), world.method_8320(placement.origin()), false);
            player.method_7353(class_2561.method_43470("No valid bandit camp site could be found nearby.")
                    .method_27692(class_124.field_1061), true);
            return null;
        }

        class_2487 metadata = quest.metadata().method_10553();
        // The chunk keys drive the loaded-chunk check and the entity search box, and camp_world
        // lets later ticks find the right dimension.
        metadata.method_10569("camp_chunk_x", placement.chunk().field_9181);
        metadata.method_10569("camp_chunk_z", placement.chunk().field_9180);
        metadata.method_10569("camp_origin_x", placement.origin().method_10263());
        metadata.method_10569("camp_origin_y", placement.origin().method_10264());
        metadata.method_10569("camp_origin_z", placement.origin().method_10260());
        metadata.method_10582("camp_world", world.method_27983().method_29177().toString());
        metadata.method_10556(OBJECTIVE_COMPLETE_KEY, false);
        return quest.withMetadata(metadata);
    }

    public static boolean canComplete(QuestInstance quest) {
        return quest != null && quest.metadata().method_10577(OBJECTIVE_COMPLETE_KEY);
    }

    public static void onQuestCompleted(class_3222 player, QuestInstance quest) {
        if (player == null || quest == null) {
            return;
        }

        class_3218 world = resolveQuestWorld(player.method_5682(), quest);
        if (world != null) {
            discardTent(world, quest);
            discardQuestRobbers(world, quest);
        }
    }

    public static void onQuestFailed(class_3222 player, QuestInstance quest) {
        if (player == null || quest == null) {
            return;
        }

        class_3218 world = resolveQuestWorld(player.method_5682(), quest);
        if (world != null) {
            discardQuestRobbers(world, quest);
        }
    }

    /**
     * Entry point for the player's answer to the lookout. It ignores stale requests whose target
     * is not a quest leader still awaiting a decision, or whose quest is not a camp quest in this
     * player's profile.
     */
    public static void handleDecision(class_3222 player, int targetEntityId, boolean negotiate) {
        if (player == null || !(player.method_37908() instanceof class_3218 world)) {
            return;
        }

        class_1297 entity = world.method_8469(targetEntityId);
        if (!(entity instanceof RobberNpcEntity leader) || !leader.isQuestCampLeader() || !leader.isAwaitingQuestCampDecision()) {
            return;
        }

        PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
        QuestInstance quest = profile.findById(leader.getQuestCampQuestId());
        if (quest == null || !"nearby_bandit_camp_destroy".equals(quest.templateId())) {
            return;
        }

        if (!negotiate) {
            activateCampAggression(world, quest, player);
            leader.endDialogue(player.method_5667());
            return;
        }

        // The chance is a percent of 1 plus 0.1 per charisma point, capped at 11. For example, 40
        // points gives 5%, so success needs a random draw below 0.05. The cap is reached at 100
        // points.
        double chance = Math.min(11.0D, 1.0D + ((PlayerSkillHolder) player).got$getSkillProfile()
                .get(SkillAttributeType.CHARISMA).getPoints() * 0.1D);
        boolean success = player.method_59922().method_43058() < (chance / 100.0D);
        // Dialogue ends before the outcome is applied, whichever way the roll goes. Only the
        // negotiate path sends the result payload.
        leader.endDialogue(player.method_5667());

        if (success) {
            markObjectiveComplete(player, quest, world);
        } else {
            activateCampAggression(world, quest, player);
        }

        ServerPlayNetworking.send(player, new BanditCampNegotiationResultPayload(targetEntityId, success));
    }

    /**
     * Any hit from a player on a camp robber turns the whole camp hostile toward that player, but
     * only if the quest id is in that player's own profile.
     */
    public static void onQuestCampRobberDamaged(RobberNpcEntity robber, class_1282 source) {
        if (robber == null || robber.method_37908().method_8608() || robber.getQuestCampQuestId().isBlank()) {
            return;
        }
        class_1297 attacker = source.method_5529();
        if (!(attacker instanceof class_3222 player) || !(robber.method_37908() instanceof class_3218 world)) {
            return;
        }

        PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
        QuestInstance quest = profile.findById(robber.getQuestCampQuestId());
        if (quest == null) {
            return;
        }

        activateCampAggression(world, quest, player);
    }

    /**
     * Scans every online player's active quests each tick and handles only the bandit camp
     * template.
     */
    private static void tickServer(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
            for (QuestInstance quest : profile.getActiveQuests()) {
                if (!"nearby_bandit_camp_destroy".equals(quest.templateId())) {
                    continue;
                }
                tickQuest(server, player, profile, quest);
            }
        }
    }

    /**
     * Does nothing until the camp chunk is loaded, so an unloaded camp is never read as empty and
     * completed by mistake.
     */
    private static void tickQuest(MinecraftServer server, class_3222 player, PlayerQuestProfile profile, QuestInstance quest) {
        class_3218 world = resolveQuestWorld(server, quest);
        if (world == null || !isQuestCampChunkLoaded(world, quest)) {
            return;
        }

        List<RobberNpcEntity> robbers = getQuestRobbers(world, quest);
        // No living robbers left in the box means they were killed or removed, so the objective is
        // completed once. Later ticks see canComplete and skip.
        if (robbers.isEmpty()) {
            if (!canComplete(quest)) {
                markObjectiveComplete(player, quest, world);
            }
            return;
        }

        if (canComplete(quest)) {
            return;
        }

        // Falls back to the first robber found if none carries the leader flag.
        RobberNpcEntity leader = robbers.stream()
                .filter(RobberNpcEntity::isQuestCampLeader)
                .findFirst()
                .orElse(robbers.getFirst());
        if (!leader.isAwaitingQuestCampDecision()) {
            return;
        }

        boolean nearby = robbers.stream().anyMatch(robber -> robber.method_5858(player) <= PROXIMITY_RANGE * PROXIMITY_RANGE);
        if (!nearby) {
            return;
        }

        // The cooldown is set after both a failed and a successful dialogue start, so attempts
        // repeat at most once per 80 ticks for each player and quest.
        String cooldownKey = player.method_5845() + "|" + quest.id();
        long nextTick = NEXT_DIALOGUE_TICKS.getOrDefault(cooldownKey, 0L);
        if (world.method_8510() < nextTick || leader.isInDialogueScene()) {
            return;
        }

        if (!leader.forceBeginDialogue(player)) {
            NEXT_DIALOGUE_TICKS.put(cooldownKey, world.method_8510() + 80L);
            return;
        }

        NEXT_DIALOGUE_TICKS.put(cooldownKey, world.method_8510() + 80L);
        ServerPlayNetworking.send(player, new OpenNpcDialoguePayload(leader.method_5628()));
    }

    /**
     * Returns false when the chunk keys are absent from the metadata, which keeps tickQuest from
     * acting on a quest that was never placed.
     */
    private static boolean isQuestCampChunkLoaded(class_3218 world, QuestInstance quest) {
        class_2487 metadata = quest.metadata();
        if (!metadata.method_10545("camp_chunk_x") || !metadata.method_10545("camp_chunk_z")) {
            return false;
        }
        return world.method_8393(metadata.method_10550("camp_chunk_x"), metadata.method_10550("camp_chunk_z"));
    }

    /**
     * Stores the completion flag through the profile, then removes the tent and robbers and pushes
     * the new quest state to the client.
     */
    private static void markObjectiveComplete(class_3222 player, QuestInstance quest, class_3218 world) {
        PlayerQuestProfile profile = ((PlayerQuestHolder) player).got$getQuestProfile();
        class_2487 metadata = quest.metadata().method_10553();
        metadata.method_10556(OBJECTIVE_COMPLETE_KEY, true);
        profile.updateQuest(quest.withMetadata(metadata));
        discardTent(world, quest);
        discardQuestRobbers(world, quest);
        GotQuests.sendQuestState(player);
        player.method_7353(class_2561.method_43470("The bandit camp has been dealt with. Return for your reward.")
                .method_27692(class_124.field_1054), true);
    }

    /**
     * Clears the awaiting flag on every robber first, so the leader stops offering dialogue once
     * the camp is hostile.
     */
    private static void activateCampAggression(class_3218 world, QuestInstance quest, class_3222 player) {
        for (RobberNpcEntity robber : getQuestRobbers(world, quest)) {
            robber.setAwaitingQuestCampDecision(false);
            robber.activateAmbushAggression(player);
        }
    }

    /**
     * The candidates come sorted nearest to the tent first, so index 0, the closest spot, becomes
     * the named leader. At most min(count, candidates) robbers spawn, and failed creations are
     * skipped.
     */
    private static List<RobberNpcEntity> spawnRobbers(class_3218 world, CampPlacement placement, String questId, int count) {
        List<RobberNpcEntity> robbers = new ArrayList<>();
        List<class_2338> candidates = collectSpawnCandidates(world, placement.origin(), placement.chunk());
        for (int index = 0; index < Math.min(count, candidates.size()); index++) {
            RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
            if (robber == null) {
                continue;
            }
            class_2338 spawnPos = candidates.get(index);
            robber.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D,
                    world.field_9229.method_43057() * 360.0F, 0.0F);
            robber.configureQuestCamp(questId, index == 0);
            if (index == 0) {
                robber.method_5665(class_2561.method_43470("Bandit Lookout"));
            }
            world.method_8649(robber);
            robbers.add(robber);
        }
        return robbers;
    }

    private static TentEntity spawnTent(class_3218 world, class_2338 origin, class_2350 facing, String questId) {
        if (!TENT_BLOCK.canPlaceStructure(world, origin, facing)) {
            return null;
        }

        TentEntity tentEntity = new TentEntity(GotEntities.TENT, world);
        tentEntity.setOriginPos(origin);
        tentEntity.setFacing(facing);
        tentEntity.setQuestId(questId);
        TentCollisionBlock.Vec3 center = TENT_BLOCK.centerForEntity(origin, facing);
        tentEntity.method_5808(center.x(), center.y(), center.z(), facing.method_10144(), 0.0F);
        if (!world.method_8649(tentEntity)) {
            return null;
        }
        TENT_BLOCK.placeStructure(world, origin, facing, tentEntity.method_5667());
        return tentEntity;
    }

    /**
     * Builds every chunk on square rings from minRadius to maxRadius around the banner's chunk and
     * tries them in a quest-seeded order. For example, a claim radius of 3 gives rings 5 to 10,
     * and each ring r holds 8r chunks.
     */
    private static CampPlacement findPlacement(class_3218 world, CastleInstance castle, class_3222 player, String questId) {
        int castleChunkX = castle.getBannerPos().method_10263() >> 4;
        int castleChunkZ = castle.getBannerPos().method_10260() >> 4;
        int minRadius = Math.max(4, castle.getClaimRadiusChunks() + 2);
        int maxRadius = minRadius + 5;

        List<class_1923> candidates = new ArrayList<>();
        for (int radius = minRadius; radius <= maxRadius; radius++) {
            for (int offsetX = -radius; offsetX <= radius; offsetX++) {
                for (int offsetZ = -radius; offsetZ <= radius; offsetZ++) {
                    if (Math.max(Math.abs(offsetX), Math.abs(offsetZ)) != radius) {
                        continue;
                    }
                    candidates.add(new class_1923(castleChunkX + offsetX, castleChunkZ + offsetZ));
                }
            }
        }

        // The order is a hash of the quest id mixed with the chunk, so one quest always tries the
        // same sequence while different quests spread out. floorMod keeps the keys non-negative
        // even when the multiply overflows.
        candidates.sort((left, right) -> {
            int leftHash = Math.floorMod((questId.hashCode() * 31) ^ left.hashCode(), Integer.MAX_VALUE);
            int rightHash = Math.floorMod((questId.hashCode() * 31) ^ right.hashCode(), Integer.MAX_VALUE);
            return Integer.compare(leftHash, rightHash);
        });

        for (class_1923 chunk : candidates) {
            CampPlacement placement = validatePlacement(world, castle, chunk);
            if (placement != null) {
                return placement;
            }
        }
        return null;
    }

    /**
     * Rejects sea biomes and chunks touching a claim. It then finds a tent origin and re-checks
     * the structure with the real facing, because safeTentOrigin only tested the field_11043
     * facing.
     */
    private static CampPlacement validatePlacement(class_3218 world, CastleInstance castle, class_1923 chunk) {
        class_2338 center = new class_2338(chunk.method_33940(), world.method_8615() + 1, chunk.method_33942());
        if (isSeaChunk(world, center)) {
            return null;
        }
        if (isAttachedToClaim(world, chunk)) {
            return null;
        }

        class_2338 origin = safeTentOrigin(world, chunk);
        if (origin == null) {
            return null;
        }

        class_2350 facing = directionToward(origin, castle.getBannerPos());
        if (!TENT_BLOCK.canPlaceStructure(world, origin, facing)) {
            return null;
        }
        return new CampPlacement(chunk, origin, facing);
    }

    /**
     * Samples the middle of each chunk in the 3x3 block around the candidate, at one height, and
     * rejects the candidate if any sample lies inside a castle claim.
     */
    private static boolean isAttachedToClaim(class_3218 world, class_1923 chunk) {
        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                class_2338 sample = new class_2338((chunk.field_9181 + offsetX) * 16 + 8,
                        world.method_8615() + 1, (chunk.field_9180 + offsetZ) * 16 + 8);
                if (CastleWorldState.get(world).findClaimAt(sample) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by substring, so any biome whose path contains "sea" counts. A biome without a key
     * counts as not sea.
     */
    private static boolean isSeaChunk(class_3218 world, class_2338 pos) {
        String biomeId = world.method_23753(pos).method_40230()
                .map(key -> key.method_29177().method_12832()).orElse("");
        return biomeId.contains("sea");
    }

    /**
     * Tries 25 surface spots on a 2-block grid, with offsets in order 0, 2, -2, 4, -4 on each
     * axis, and returns the first with solid ground below, no fluid at the origin and room for the
     * tent.
     */
    private static class_2338 safeTentOrigin(class_3218 world, class_1923 chunk) {
        int[] offsets = {0, 2, -2, 4, -4};
        for (int offsetX : offsets) {
            for (int offsetZ : offsets) {
                int x = chunk.method_33940() + offsetX;
                int z = chunk.method_33942() + offsetZ;
                int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
                if (y <= world.method_31607()) {
                    continue;
                }
                class_2338 origin = new class_2338(x, y, z);
                class_2680 ground = world.method_8320(origin.method_10074());
                if (!ground.method_51366()) {
                    continue;
                }
                if (!world.method_8316(origin).method_15769()) {
                    continue;
                }
                if (!TENT_BLOCK.canPlaceStructure(world, origin, class_2350.field_11043)) {
                    continue;
                }
                return origin;
            }
        }
        return null;
    }

    /**
     * Picks the axis with the larger distance to the target. For example, dx = 10 and dz = -3
     * gives the positive-x constant. Ties and a zero offset fall to the z branch, and dx = dz = 0
     * yields field_11043.
     */
    private static class_2350 directionToward(class_2338 from, class_2338 target) {
        int dx = target.method_10263() - from.method_10263();
        int dz = target.method_10260() - from.method_10260();
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? class_2350.field_11034 : class_2350.field_11039;
        }
        return dz > 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    /**
     * Samples surface spots every 2 blocks, inset 2 from the chunk edges. Spots within 3 blocks of
     * the origin (squared distance below 9) are skipped so robbers do not spawn inside the tent.
     */
    private static List<class_2338> collectSpawnCandidates(class_3218 world, class_2338 origin, class_1923 chunk) {
        List<class_2338> candidates = new ArrayList<>();
        for (int x = chunk.method_8326() + 2; x <= chunk.method_8327() - 2; x += 2) {
            for (int z = chunk.method_8328() + 2; z <= chunk.method_8329() - 2; z += 2) {
                int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
                class_2338 pos = new class_2338(x, y, z);
                if (pos.method_10262(origin) < 9.0D) {
                    continue;
                }
                if (safeSpawnPos(world, pos) != null) {
                    candidates.add(safeSpawnPos(world, pos));
                }
            }
        }
        candidates.sort(Comparator.comparingDouble(origin::method_10262));
        return candidates;
    }

    /**
     * A spot is usable when the block below is solid and both the feet and head blocks are empty
     * or the field_10477 block.
     */
    private static class_2338 safeSpawnPos(class_3218 world, class_2338 feetPos) {
        class_2338 headPos = feetPos.method_10084();
        class_2338 groundPos = feetPos.method_10074();
        class_2680 groundState = world.method_8320(groundPos);
        if (!groundState.method_51366()) {
            return null;
        }
        if ((world.method_8320(feetPos).method_26215() || world.method_8320(feetPos).method_27852(class_2246.field_10477))
                && (world.method_8320(headPos).method_26215() || world.method_8320(headPos).method_27852(class_2246.field_10477))) {
            return feetPos;
        }
        return null;
    }

    /**
     * Only living robbers count, so killed ones drop out and tickQuest can detect an empty camp.
     */
    private static List<RobberNpcEntity> getQuestRobbers(class_3218 world, QuestInstance quest) {
        return world.method_8390(RobberNpcEntity.class, questSearchBox(world, quest),
                robber -> quest.id().equals(robber.getQuestCampQuestId()) && robber.method_5805());
    }

    private static List<TentEntity> getQuestTents(class_3218 world, QuestInstance quest) {
        return world.method_8390(TentEntity.class, questSearchBox(world, quest),
                tent -> quest.id().equals(tent.getQuestId()));
    }

    private static void discardQuestRobbers(class_3218 world, QuestInstance quest) {
        for (RobberNpcEntity robber : getQuestRobbers(world, quest)) {
            robber.method_31472();
        }
    }

    /**
     * Tents still standing on their structure are removed through destroyStructure. Otherwise only
     * the entity is discarded.
     */
    private static void discardTent(class_3218 world, QuestInstance quest) {
        for (TentEntity tent : getQuestTents(world, quest)) {
            class_2338 origin = tent.getOriginPos();
            if (world.method_8320(origin).method_26204() instanceof TentCollisionBlock tentBlock) {
                tentBlock.destroyStructure(world, origin, world.method_8320(origin), false);
            } else {
                tent.method_31472();
            }
        }
    }

    /**
     * Covers the full height of the camp chunk widened by 8 blocks on each side. Without the chunk
     * keys it falls back to a 16-block box around the stored origin.
     */
    private static class_238 questSearchBox(class_3218 world, QuestInstance quest) {
        class_2487 metadata = quest.metadata();
        if (!metadata.method_10545("camp_chunk_x") || !metadata.method_10545("camp_chunk_z")) {
            return new class_238(campOriginPos(quest)).method_1014(16.0D);
        }
        class_1923 chunk = new class_1923(metadata.method_10550("camp_chunk_x"), metadata.method_10550("camp_chunk_z"));
        return new class_238(chunk.method_8326(), world.method_31607(), chunk.method_8328(),
                chunk.method_8327() + 1, world.method_31600(), chunk.method_8329() + 1).method_1009(8.0D, 8.0D, 8.0D);
    }

    private static class_2338 campOriginPos(QuestInstance quest) {
        class_2487 metadata = quest.metadata();
        return new class_2338(metadata.method_10550("camp_origin_x"),
                metadata.method_10550("camp_origin_y"),
                metadata.method_10550("camp_origin_z"));
    }

    /**
     * Falls back to method_30002 when camp_world does not parse as an identifier. An identifier
     * naming no loaded world yields null, and the callers skip it.
     */
    private static class_3218 resolveQuestWorld(MinecraftServer server, QuestInstance quest) {
        class_2487 metadata = quest.metadata();
        class_2960 worldId = class_2960.method_12829(metadata.method_10558("camp_world"));
        if (worldId == null) {
            return server.method_30002();
        }
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, worldId));
    }

    /**
     * Fails each camp quest only when the player respawns after dying. The ids are gathered into a
     * list first, so the loop does not walk the active-quest collection while failQuest runs.
     */
    private static void handleRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        if (alive) {
            return;
        }
        List<String> questIds = ((PlayerQuestHolder) newPlayer).got$getQuestProfile().getActiveQuests().stream()
                .filter(activeQuest -> "nearby_bandit_camp_destroy".equals(activeQuest.templateId()))
                .map(QuestInstance::id)
                .toList();
        for (String questId : questIds) {
            QuestInstance quest = ((PlayerQuestHolder) newPlayer).got$getQuestProfile().findById(questId);
            if (quest != null) {
                GotQuests.failQuest(newPlayer, questId, "Quest failed");
            }
        }
    }

    /**
     * The chosen camp chunk, the tent origin inside it, and the tent facing toward the castle
     * banner.
     */
    private record CampPlacement(class_1923 chunk, class_2338 origin, class_2350 facing) {}
}
