/*
 * Sets up the mod's client-server packet traffic: initialize registers every payload codec by
 * direction, then attaches one server receiver per client-to-server payload, plus a join hook.
 * Most receivers only pass payload fields to a service on the server's executor. The map teleport
 * and castle fast travel receivers do their work here and share findSafeTeleportY, which scans a
 * block column downward and uses isSafeSpawnSpace and isSafeSpawnGround to pick a landing height.
 * Fast travel reads and writes a per-player cooldown end time by casting the player to a holder
 * type, and syncFastTravelCooldown pushes that time to the client on join, on a refused request
 * and after each trip.
 */
package trep.got.registry;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

import trep.got.GotMod;
import trep.got.castle.CastleInvasionMode;
import trep.got.compat.BetterCombatCompat;
import trep.got.entity.AbstractDialogueHumanoidEntity;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.HireableUnitEntity;
import trep.got.item.SpearItem;
import trep.got.kingdom.ReputationExperienceService;
import trep.got.network.BanditCampNegotiationResultPayload;
import trep.got.network.BlacksmithSessionClearedPayload;
import trep.got.network.CastleInvasionStatePayload;
import trep.got.network.CastleMapPayload;
import trep.got.network.CharacterSelectionStatePayload;
import trep.got.network.CharacterSpawnSearchPayload;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.FastTravelCooldownPayload;
import trep.got.network.KingdomEventLogPayload;
import trep.got.network.KingdomRelationsPayload;
import trep.got.network.ModAdvancementPayload;
import trep.got.network.OpenCastleScreenPayload;
import trep.got.network.OpenNpcDialoguePayload;
import trep.got.network.QuestJournalStatePayload;
import trep.got.network.RequestBanditCampDecisionPayload;
import trep.got.network.RequestCancelVoyagePayload;
import trep.got.network.RequestCastleFastTravelPayload;
import trep.got.network.RequestCastleInvasionPayload;
import trep.got.network.RequestCastleScreenPayload;
import trep.got.network.RequestCommanderActionPayload;
import trep.got.network.RequestCommanderTargetPayload;
import trep.got.network.RequestHireTroopPayload;
import trep.got.network.RequestKnighthoodPayload;
import trep.got.network.RequestQuestActionPayload;
import trep.got.network.RequestRobberAmbushDecisionPayload;
import trep.got.network.RequestSpearStabPayload;
import trep.got.network.RequestStoreTroopsPayload;
import trep.got.network.RequestSummonTroopsPayload;
import trep.got.network.RequestUpgradeTroopPayload;
import trep.got.network.RequestVoyagePayload;
import trep.got.network.SelectCharacterPayload;
import trep.got.network.SetNpcDialogueStatePayload;
import trep.got.network.SkillPointGainPayload;
import trep.got.network.TeleportMapPayload;
import trep.got.network.TroopRosterPayload;
import trep.got.network.VoyageStatePayload;
import trep.got.quest.BanditCampQuestService;
import trep.got.quest.QuestActionType;
import trep.got.skill.source.CharismaSkillExperienceSource;
import trep.got.troop.GotTroops;
import trep.got.world.dimension.GotDimensionKeys;
import trep.got.world.event.LordLetterRobberAmbushService;

public final class GotNetworking {
    /**
     * Fast travel cooldown in wall-clock milliseconds: 120,000 ms is two minutes, added to
     * System.currentTimeMillis() once a trip succeeds.
     */
    private static final long FAST_TRAVEL_COOLDOWN_MS = 120_000L;

    private GotNetworking() {
    }

    /**
     * Registers the payload types first and the receivers after, because Fabric needs a payload
     * type registered before a receiver or a send can use it.
     */
    public static void initialize() {
        // Client-to-server payloads, 19 of them; each one here has a matching
        // registerGlobalReceiver further down in this method.
        PayloadTypeRegistry.playC2S().register(TeleportMapPayload.ID, TeleportMapPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCommanderActionPayload.ID, RequestCommanderActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCommanderTargetPayload.ID, RequestCommanderTargetPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCastleFastTravelPayload.ID, RequestCastleFastTravelPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCastleInvasionPayload.ID, RequestCastleInvasionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCastleScreenPayload.ID, RequestCastleScreenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SelectCharacterPayload.ID, SelectCharacterPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestKnighthoodPayload.ID, RequestKnighthoodPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestQuestActionPayload.ID, RequestQuestActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestHireTroopPayload.ID, RequestHireTroopPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCancelVoyagePayload.ID, RequestCancelVoyagePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestStoreTroopsPayload.ID, RequestStoreTroopsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestSummonTroopsPayload.ID, RequestSummonTroopsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestUpgradeTroopPayload.ID, RequestUpgradeTroopPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestVoyagePayload.ID, RequestVoyagePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetNpcDialogueStatePayload.ID, SetNpcDialogueStatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestSpearStabPayload.ID, RequestSpearStabPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestRobberAmbushDecisionPayload.ID, RequestRobberAmbushDecisionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestBanditCampDecisionPayload.ID, RequestBanditCampDecisionPayload.CODEC);
        // Server-to-client payloads, 17 of them; this class itself only sends
        // FastTravelCooldownPayload, while the others are sent from the services it calls.
        PayloadTypeRegistry.playS2C().register(CharacterSelectionStatePayload.ID, CharacterSelectionStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CharacterSpawnSearchPayload.ID, CharacterSpawnSearchPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CastleMapPayload.ID, CastleMapPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CastleInvasionStatePayload.ID, CastleInvasionStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCastleScreenPayload.ID, OpenCastleScreenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimOutlinePayload.ID, ClaimOutlinePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BlacksmithSessionClearedPayload.ID, BlacksmithSessionClearedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestJournalStatePayload.ID, QuestJournalStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModAdvancementPayload.ID, ModAdvancementPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkillPointGainPayload.ID, SkillPointGainPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TroopRosterPayload.ID, TroopRosterPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoyageStatePayload.ID, VoyageStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FastTravelCooldownPayload.ID, FastTravelCooldownPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(KingdomEventLogPayload.ID, KingdomEventLogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(KingdomRelationsPayload.ID, KingdomRelationsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenNpcDialoguePayload.ID, OpenNpcDialoguePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BanditCampNegotiationResultPayload.ID, BanditCampNegotiationResultPayload.CODEC);

        // On join the client is sent the stored cooldown end time, so a cooldown that began in an
        // earlier session still shows after reconnecting.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            syncFastTravelCooldown(handler.field_14140);
        });

        // Teleports the sender to a chosen x and z in the GotDimensionKeys.ICEANDFIRE world, with
        // the height found by findSafeTeleportY.
        ServerPlayNetworking.registerGlobalReceiver(TeleportMapPayload.ID, (payload, context) -> {
            // Requests from players whose method_7337 is false are dropped with no reply.
            if (!context.player().method_7337()) {
                return;
            }

            // A null world, meaning the dimension lookup found nothing, ends the request.
            var world = context.player().method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
            if (world == null) {
                return;
            }

            // The coordinates are copied into locals here so the scheduled task below captures
            // plain ints.
            int x = payload.x();
            int z = payload.z();

            // The column scan and the teleport run inside server().execute rather than directly in
            // the receiver.
            context.server().execute(() -> {
                var player = context.player();
                int y = findSafeTeleportY(world, x, z);
                // Adding 0.5 to x and z centres the player in the block column; the empty set and
                // the player's own method_36454 and method_36455 values are passed unchanged to
                // method_48105.
                player.method_48105(world, x + 0.5D, y + 2D, z + 0.5D, java.util.Set.of(), player.method_36454(), player.method_36455());
            });
        });

        // The simple receivers below all follow the same pattern: inside server().execute, pass
        // the sender and the payload's fields to one service method, which does its own checks.
        ServerPlayNetworking.registerGlobalReceiver(RequestCommanderActionPayload.ID, (payload, context) ->
                context.server().execute(() -> GotTroops.handleCommanderAction(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(RequestCommanderTargetPayload.ID, (payload, context) ->
                context.server().execute(() -> GotTroops.handleCommanderEntityTarget(context.player(), payload.targetEntityId(), payload.facingYaw())));
        ServerPlayNetworking.registerGlobalReceiver(RequestCastleScreenPayload.ID, (payload, context) ->
                context.server().execute(() -> GotCastles.openCastleScreen(context.player(), payload.castleId())));
        ServerPlayNetworking.registerGlobalReceiver(RequestCastleInvasionPayload.ID, (payload, context) ->
                context.server().execute(() -> GotCastles.handleCastleInvasionRequest(
                        context.player(),
                        payload.castleId(),
                        CastleInvasionMode.byId(payload.modeId())
                )));
        // Castle fast travel runs its checks in a fixed order: the world and castle id, then the
        // cooldown, then the unlock, then the castle's existence; the cooldown is written only
        // after the teleport.
        ServerPlayNetworking.registerGlobalReceiver(RequestCastleFastTravelPayload.ID, (payload, context) -> {
            context.server().execute(() -> {
                var player = context.player();
                var world = player.method_5682().method_3847(GotDimensionKeys.ICEANDFIRE);
                // A null or blank castle id is dropped before any cooldown or unlock lookup is
                // done.
                if (world == null || payload.castleId() == null || payload.castleId().isBlank()) {
                    return;
                }
                // The player object is cast to PlayerCastleFastTravelCooldownHolder, which is
                // where the per-player cooldown end time is stored.
                var cooldownHolder = (trep.got.castle.PlayerCastleFastTravelCooldownHolder) player;
                long nowMs = System.currentTimeMillis();
                // When a cooldown is active the request is refused, and the stored end time is
                // sent again so the client can correct a timer that ran out too early.
                if (cooldownHolder.got$hasFastTravelCooldown(nowMs)) {
                    syncFastTravelCooldown(player);
                    return;
                }
                // Only castles the player has unlocked through PlayerCastleTravelHolder can be
                // targets; a refusal here or a missing castle below does not start a cooldown.
                if (!((trep.got.castle.PlayerCastleTravelHolder) player).got$hasUnlockedCastle(payload.castleId())) {
                    return;
                }
                var castle = GotCastles.getWorldState(world).get(payload.castleId());
                if (castle == null) {
                    return;
                }
                var bannerPos = castle.getBannerPos();
                // The landing column is the castle banner's x and z, and the height comes from the
                // same scan the map teleport uses.
                int y = findSafeTeleportY(world, bannerPos.method_10263(), bannerPos.method_10260());
                player.method_48105(world, bannerPos.method_10263() + 0.5D, y + 2D, bannerPos.method_10260() + 0.5D, java.util.Set.of(), player.method_36454(), player.method_36455());
                // Example: a trip at nowMs = 1,000,000 stores 1,120,000, and any request before
                // that time fails the check above.
                cooldownHolder.got$setFastTravelCooldownEndsAtMs(nowMs + FAST_TRAVEL_COOLDOWN_MS);
                syncFastTravelCooldown(player);
            });
        });
        ServerPlayNetworking.registerGlobalReceiver(SelectCharacterPayload.ID, (payload, context) ->
                context.server().execute(() -> GotCharacters.assignKingdom(
                        context.player(),
                        payload.religionId(),
                        payload.kingdomId(),
                        payload.optionId()
                )));
        ServerPlayNetworking.registerGlobalReceiver(RequestKnighthoodPayload.ID, (payload, context) ->
                context.server().execute(() -> ReputationExperienceService.completeKnighthoodCeremony(
                        context.player(),
                        payload.targetEntityId()
                )));
        ServerPlayNetworking.registerGlobalReceiver(RequestQuestActionPayload.ID, (payload, context) ->
                context.server().execute(() -> GotQuests.handleQuestAction(
                        context.player(),
                        payload.targetEntityId(),
                        QuestActionType.byId(payload.actionId())
                )));
        // The target entity id is looked up in the player's own world; a missing entity fails the
        // instanceof check, so the request is ignored.
        ServerPlayNetworking.registerGlobalReceiver(RequestHireTroopPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    var entity = context.player().method_37908().method_8469(payload.targetEntityId());
                    if (entity instanceof HireableUnitEntity hireableUnit) {
                        GotTroops.tryHire(context.player(), hireableUnit);
                    }
                }));
        ServerPlayNetworking.registerGlobalReceiver(RequestCancelVoyagePayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    // Logs the sender and the entity from method_5854, writing "null" and "n/a"
                    // when it is absent so the log call never dereferences a null vehicle.
                    GotMod.LOGGER.info(
                            "Voyage cancel packet received player={} playerUuid={} vehicle={} vehicleUuid={}",
                            context.player().method_5477().getString(),
                            context.player().method_5845(),
                            context.player().method_5854() == null ? "null" : context.player().method_5854().method_5864(),
                            context.player().method_5854() == null ? "n/a" : context.player().method_5854().method_5845()
                    );
                    // The boolean true is passed through unchanged to cancelVoyage.
                    GotCastles.cancelVoyage(context.player(), true);
                }));
        ServerPlayNetworking.registerGlobalReceiver(RequestSummonTroopsPayload.ID, (payload, context) ->
                context.server().execute(() -> GotTroops.trySummonTroops(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(RequestStoreTroopsPayload.ID, (payload, context) ->
                context.server().execute(() -> GotTroops.tryStoreTroops(context.player())));
        ServerPlayNetworking.registerGlobalReceiver(RequestUpgradeTroopPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    // The troop id string is parsed with method_12829; a null result drops the
                    // request, so an id that fails to parse never reaches tryUpgradeTroopType.
                    var troopId = class_2960.method_12829(payload.troopId());
                    if (troopId != null) {
                        GotTroops.tryUpgradeTroopType(context.player(), troopId);
                    }
                }));
        ServerPlayNetworking.registerGlobalReceiver(RequestVoyagePayload.ID, (payload, context) ->
                context.server().execute(() -> GotCastles.handleVoyageRequest(
                        context.player(),
                        payload.targetEntityId(),
                        payload.castleId(),
                        payload.shipTypeId()
                )));
        // Starts or ends a dialogue with a humanoid, depending on payload.active(); any other
        // entity type, or no entity at all, is ignored.
        ServerPlayNetworking.registerGlobalReceiver(SetNpcDialogueStatePayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    var entity = context.player().method_37908().method_8469(payload.targetEntityId());
                    if (!(entity instanceof AbstractDialogueHumanoidEntity dialogueEntity)) {
                        return;
                    }

                    if (payload.active()) {
                        // Charisma experience is granted only when beginDialogue returns true and
                        // the entity is also an AbstractKingdomNpcEntity.
                        if (dialogueEntity.beginDialogue(context.player()) && entity instanceof AbstractKingdomNpcEntity kingdomNpc) {
                            CharismaSkillExperienceSource.onNpcInteraction(context.player(), kingdomNpc);
                        }
                    } else {
                        // Ending a dialogue passes only the player's method_5667 value, not the
                        // player itself.
                        dialogueEntity.endDialogue(context.player().method_5667());
                    }
                }));
        ServerPlayNetworking.registerGlobalReceiver(RequestSpearStabPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    // The stab is handled here only when BetterCombatCompat reports it is not
                    // loaded, and only for a SpearItem in the player's method_6047 stack; in every
                    // other case the packet does nothing.
                    if (!BetterCombatCompat.isLoaded() && context.player().method_6047().method_7909() instanceof SpearItem spear) {
                        spear.stab(context.player(), net.minecraft.class_1268.field_5808);
                    }
                }));
        ServerPlayNetworking.registerGlobalReceiver(RequestRobberAmbushDecisionPayload.ID, (payload, context) ->
                context.server().execute(() -> LordLetterRobberAmbushService.handleDecision(
                        context.player(),
                        payload.targetEntityId(),
                        payload.accept()
                )));
        ServerPlayNetworking.registerGlobalReceiver(RequestBanditCampDecisionPayload.ID, (payload, context) ->
                context.server().execute(() -> BanditCampQuestService.handleDecision(
                        context.player(),
                        payload.targetEntityId(),
                        payload.negotiate()
                )));
    }

    /**
     * Returns the y the player's feet should occupy: the first spot, scanning down, with two clear
     * blocks above ground that passes isSafeSpawnGround, or a fallback height when the whole
     * column fails.
     */
    private static int findSafeTeleportY(net.minecraft.class_3218 world, int x, int z) {
        // method_8497 is given chunk coordinates: x >> 4 floor-divides by 16, so x = 37 gives 2
        // and x = -1 gives -1.
        world.method_8497(x >> 4, z >> 4);
        // The start height is the method_8624 value for this column, capped at method_31600() - 3;
        // for example, a cap of 317 with a column value of 400 gives a start of 317.
        int startY = Math.min(world.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z), world.method_31600() - 3);

        // The scan begins one block below startY and goes down to method_31607 inclusive; each
        // step tests a ground block and the two blocks stacked above it through method_10084.
        for (int groundY = startY - 1; groundY >= world.method_31607(); --groundY) {
            var groundPos = new net.minecraft.class_2338(x, groundY, z);
            var feetPos = groundPos.method_10084();
            var headPos = feetPos.method_10084();

            var groundState = world.method_8320(groundPos);
            var feetState = world.method_8320(feetPos);
            var headState = world.method_8320(headPos);

            if (!isSafeSpawnSpace(feetState, headState) || !isSafeSpawnGround(world, groundPos, groundState)) {
                continue;
            }

            // The feet position's y is returned, which is one block above the ground that passed
            // the checks.
            return feetPos.method_10264();
        }

        // When no spot passes, the result is the larger of method_8615() + 1 and startY, so it
        // never drops below that floor even in a column with no safe ground.
        return Math.max(world.method_8615() + 1, startY);
     }

    /**
     * Both the feet block and the head block must be empty or a snow layer, so a two-block-tall
     * player fits.
     */
    private static boolean isSafeSpawnSpace(net.minecraft.class_2680 feetState, net.minecraft.class_2680 headState) {
        return (feetState.method_26215() || feetState.method_27852(net.minecraft.class_2246.field_10477))
                && (headState.method_26215() || headState.method_27852(net.minecraft.class_2246.field_10477));
    }

    /**
     * Accepts ground only when method_51366 holds, the fluid state from method_8316 passes
     * method_15769, and the block is none of the three block types listed at the end.
     */
    private static boolean isSafeSpawnGround(net.minecraft.class_3218 world, net.minecraft.class_2338 groundPos, net.minecraft.class_2680 groundState) {
        if (!groundState.method_51366()) {
            return false;
        }

        if (!world.method_8316(groundPos).method_15769()) {
            return false;
        }

        return !groundState.method_27852(net.minecraft.class_2246.field_10092)
                && !groundState.method_27852(net.minecraft.class_2246.field_17350)
                && !groundState.method_27852(net.minecraft.class_2246.field_23860);
    }

    /**
     * Sends the raw end time in milliseconds, not the time left, so the client works out the
     * remaining time itself; the player must also implement PlayerCastleFastTravelCooldownHolder
     * for this cast to succeed.
     */
    private static void syncFastTravelCooldown(net.minecraft.class_3222 player) {
        ServerPlayNetworking.send(player, new FastTravelCooldownPayload(
                ((trep.got.castle.PlayerCastleFastTravelCooldownHolder) player).got$getFastTravelCooldownEndsAtMs()
        ));
    }
}
