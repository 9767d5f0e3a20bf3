/*
 * Manages a player's hired troop party on the server: buying castle-spawned hireables for items,
 * then summoning, commanding, upgrading and storing party troop entities, plus spawning and
 * expiring each cycle's hireables around castles. Fabric event hooks registered by initialize
 * drive it: join reconciles live troops with the profile, disconnect removes them, kills feed unit
 * experience, and every server tick runs the hireable cycle in the ICEANDFIRE dimension.
 * Per-player state lives in the PlayerTroopProfile reached through PlayerTroopHolder, whose units
 * and deployed-entity bindings are kept in step with entities in the worlds. Placement sorts units
 * by group (melee, archer, cavalry) and then unit id, and slot lists are built in that same order
 * so slot i belongs to assignment i. Most state changes end with sendRoster so the client's roster
 * stays current.
 */
package trep.got.troop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5575;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import trep.got.castle.CastleInstance;
import trep.got.castle.CastleWorldState;
import trep.got.entity.HireableUnitEntity;
import trep.got.entity.PartyHorseEntity;
import trep.got.entity.PartyTroopEntity;
import trep.got.kingdom.Kingdom;
import trep.got.kingdom.PlayerReputationHolder;
import trep.got.kingdom.ReputationProfile;
import trep.got.network.RequestCommanderActionPayload;
import trep.got.network.TroopRosterPayload;
import trep.got.registry.GotCastles;
import trep.got.registry.GotEntities;
import trep.got.registry.GotKingdoms;
import trep.got.world.dimension.GotDimensionKeys;

public final class GotTroops {
    /**
     * Ticks per day; world time modulo this is the time of day tested against the hire window.
     */
    private static final long DAY_LENGTH = 24000L;
    /**
     * Hireables spawn only while the time of day is between HIRE_WINDOW_START and HIRE_WINDOW_END
     * inclusive, and outside that range shouldExpireHireable reports every tagged hireable as
     * expired.
     */
    private static final long HIRE_WINDOW_START = 1000L;
    private static final long HIRE_WINDOW_END = 12000L;
    /**
     * Bound of the random block offset around a castle banner when placing hireables, before the
     * seed shift of -1 to +1 is added.
     */
    private static final int MAX_SPAWN_RADIUS = 8;
    private static final int FORMATION_GROUP_GAP = 2;

    private GotTroops() {
    }

    /**
     * Registers the profile copy for replaced player objects, join and disconnect handling, the
     * per-tick hireable cycle and kill experience; calling it more than once would register every
     * handler again.
     */
    public static void initialize() {
        ServerPlayerEvents.COPY_FROM.register(GotTroops::copyProfile);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Reconciliation runs before the roster send, so deployed bindings are already fixed
            // when the player first sees the roster.
            reconcileDeployedTroopsOnJoin(handler.field_14140);
            sendRoster(handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> cleanupDeployedTroopsOnDisconnect(handler.field_14140));
        ServerTickEvents.END_SERVER_TICK.register(GotTroops::tickServer);
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(GotTroops::onKilledEntity);
    }

    /**
     * Flattens the profile's troop counts into three parallel arrays indexed together. Entries are
     * sorted by troop id string so the arrays line up and keep a stable order between sends; each
     * upgradeable count is looked up by parsing that string back with class_2960.method_12829.
     * Total count, capacity for the player's reputation title and overall upgradeable count go in
     * the same payload.
     */
    public static void sendRoster(class_3222 player) {
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        List<Map.Entry<String, Integer>> entries = profile.troopCounts().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .toList();
        String[] troopIds = new String[entries.size()];
        int[] troopCounts = new int[entries.size()];
        int[] troopUpgradeableCounts = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            troopIds[i] = entries.get(i).getKey();
            troopCounts[i] = entries.get(i).getValue();
            troopUpgradeableCounts[i] = profile.getUpgradeableCount(class_2960.method_12829(troopIds[i]));
        }
        ReputationProfile reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        ServerPlayNetworking.send(player, new TroopRosterPayload(
                troopIds,
                troopCounts,
                troopUpgradeableCounts,
                profile.totalTroopCount(),
                profile.capacityFor(reputation.getTitle()),
                profile.getUpgradeableCount()
        ));
    }

    /**
     * Hires one unit from a hireable entity. Checks run in order: method_5805 on the entity and a
     * method_5858 value of at most 36.0, a troop definition, free capacity for the reputation
     * title, then the item cost; only the last two show a message. Items are removed and the troop
     * added only after all pass, and the hired world entity and its mount are then discarded
     * because the unit now lives in the profile.
     */
    public static boolean tryHire(class_3222 player, HireableUnitEntity entity) {
        if (player == null || entity == null || !entity.method_5805() || player.method_5858(entity) > 36.0) {
            return false;
        }
        DynamicTroopDefinition definition = entity.getTroopDefinition();
        if (definition == null) {
            return false;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        ReputationProfile reputation = ((PlayerReputationHolder) player).got$getReputationProfile();
        if (!profile.canHireOne(reputation.getTitle())) {
            player.method_7353(class_2561.method_43470("Your troop limit is full.").method_27692(class_124.field_1061), true);
            return false;
        }
        class_1792 costItem = resolveHireCostItem(definition);
        // With no explicit cost, an archer at tier 3 costs 3 + (3 - 1) * 2 = 7 of the item, which
        // defaults to minecraft:gold_ingot.
        int costAmount = resolveHireCostAmount(definition);
        if (!playerHasItemCount(player, costItem, costAmount)) {
            player.method_7353(class_2561.method_43470("You cannot afford this troop.").method_27692(class_124.field_1061), true);
            return false;
        }
        // Removal follows the affordability check, so removeItems finds at least costAmount
        // matching items.
        removeItems(player, costItem, costAmount);
        profile.addTroop(definition.id(), 1);
        sendRoster(player);
        entity.discardMount();
        entity.method_31472();
        return true;
    }

    /**
     * Returns how many units the profile upgraded for this troop id. On any upgrade, live party
     * entities are re-synced so they carry their new troop ids and the roster is resent; 0 means
     * nothing changed and nothing is sent.
     */
    public static int tryUpgradeTroopType(class_3222 player, class_2960 troopId) {
        if (player == null || troopId == null) {
            return 0;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        int upgraded = profile.upgradeEligibleUnits(troopId);
        if (upgraded > 0) {
            syncDeployedTroops(player.method_5682(), player, profile);
            sendRoster(player);
        }
        return upgraded;
    }

    public static int trySummonTroops(class_3222 player) {
        return summonTroops(player, false);
    }

    public static int forceSummonTroops(class_3222 player) {
        return summonTroops(player, true);
    }

    /**
     * Shared body of trySummonTroops and forceSummonTroops; the flag skips only the cooldown
     * check. Units already in the world are recalled and teleported to their slot, others are
     * spawned and bound to the new entity's UUID. The cooldown stamp, sound and roster send happen
     * only when at least one unit was moved or spawned.
     */
    private static int summonTroops(class_3222 player, boolean ignoreCooldown) {
        if (player == null || player.method_51469() == null) {
            return 0;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        if (profile.totalTroopCount() <= 0) {
            player.method_7353(class_2561.method_43470("You have no troops to summon.").method_27692(class_124.field_1061), true);
            return 0;
        }
        long cooldownTicks = profile.getSummonCooldownTicksRemaining(player.method_51469().method_8510());
        if (!ignoreCooldown && cooldownTicks > 0L) {
            // Cooldown is in ticks at 20 per second, so 100 remaining ticks reads as 5s.
            int seconds = class_3532.method_15384(cooldownTicks / 20.0D);
            player.method_7353(class_2561.method_43470("You can summon again in " + seconds + "s.").method_27692(class_124.field_1061), true);
            return 0;
        }

        // Assignments and slots share one order (group, then unit id), so slots.get(i) is the
        // position for assignments.get(i); units whose troop id has no registry definition get no
        // assignment and are not summoned.
        List<PartyUnitAssignment> assignments = createAssignments(profile.units());
        List<class_2338> slots = calculateFormationSlots(
                player.method_51469(),
                player.method_19538(),
                player.method_36454(),
                assignments,
                profile.getFormationType(),
                true
        );
        int affectedUnits = 0;
        for (int i = 0; i < assignments.size(); i++) {
            PartyUnitAssignment assignment = assignments.get(i);
            // If the slot list is shorter than the assignments, the unit falls back to a ring
            // search around the player seeded by its unit id.
            class_2338 slotPos = i < slots.size() ? slots.get(i) : findTroopSummonPos(player.method_51469(), player, assignment.unit().unitId());
            PlayerTroopProfile.TroopUnitInstance unit = assignment.unit();
            PartyTroopEntity deployed = findDeployedTroop(player.method_5682(), player.method_5667(), unit);
            if (deployed != null) {
                // A deployed unit gets a RECALL order aimed at its slot before the teleport, so it
                // holds the slot instead of resuming an older order.
                applyCommandToTroop(deployed, CommanderActionType.RECALL, slotPos, profile.getFormationType());
                teleportPartyTroopToPos(deployed, player, slotPos);
                affectedUnits++;
                continue;
            }
            // A failed spawn returns null and is neither bound nor counted, so the unit stays
            // undeployed.
            PartyTroopEntity spawned = spawnPartyTroop(player, unit, slotPos, CommanderActionType.RECALL, profile.getFormationType());
            if (spawned != null) {
                profile.bindDeployedEntity(unit.unitId(), spawned.method_5667());
                affectedUnits++;
            }
        }
        if (affectedUnits > 0) {
            profile.markSummoned(player.method_51469().method_8510());
            player.method_51469().method_8396(
                    null,
                    player.method_24515(),
                    class_3417.field_14704,
                    class_3419.field_15248,
                    0.9F,
                    1.0F
            );
            sendRoster(player);
        }
        return affectedUnits;
    }

    /**
     * Applies a commander order from a client payload. The formation type is stored on the profile
     * first, so it persists even when no troops are out or the order has no anchor. RECALL anchors
     * on a resolved spot four units behind the player; CHARGE, MOVE and FORMATION need a target in
     * the payload or nothing happens.
     */
    public static void handleCommanderAction(class_3222 player, RequestCommanderActionPayload payload) {
        if (player == null || payload == null) {
            return;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        CommanderActionType actionType = CommanderActionType.byId(payload.actionId());
        PartyFormationType formationType = PartyFormationType.byId(payload.formationId());
        profile.setFormationType(formationType);

        List<PartyTroopEntity> deployedTroops = getDeployedTroops(player.method_5682(), player.method_5667(), profile);
        if (deployedTroops.isEmpty()) {
            return;
        }
        class_2338 anchor = switch (actionType) {
            case RECALL -> findRecallAnchor(player.method_51469(), player);
            case CHARGE, MOVE, FORMATION -> payload.hasTarget() ? payload.targetPos() : null;
        };
        if (anchor == null) {
            return;
        }
        // Only assignments whose unit is live take part, so the formation is laid out for the
        // deployed troops alone and findAssignmentIndex maps each troop to its slot.
        List<PartyUnitAssignment> assignments = createAssignments(profile.units()).stream()
                .filter(assignment -> deployedTroops.stream().anyMatch(troop -> troop.getUnitId() == assignment.unit().unitId()))
                .toList();
        // With behindAnchor false the formation is centred on the anchor itself rather than pushed
        // three units past it.
        List<class_2338> slots = calculateFormationSlots(
                player.method_51469(),
                class_243.method_24955(anchor),
                player.method_36454(),
                assignments,
                formationType,
                false
        );
        for (PartyTroopEntity troop : deployedTroops) {
            int index = findAssignmentIndex(assignments, troop.getUnitId());
            if (index < 0 || index >= slots.size()) {
                continue;
            }
            // FORMATION reaches the troops as a MOVE to their slot; troops never hold FORMATION as
            // their command type.
            applyCommandToTroop(troop, actionType == CommanderActionType.FORMATION ? CommanderActionType.MOVE : actionType, slots.get(index), formationType);
        }
    }

    /**
     * Orders every deployed troop to charge one entity looked up by network id in the player's
     * world. Unlike applyCommandToTroop, no command target position is set; each troop's current
     * block becomes its command origin and the entity UUID carries the order. Dead or missing
     * targets and an empty party do nothing.
     */
    public static void handleCommanderEntityTarget(class_3222 player, int targetEntityId, float facingYaw) {
        if (player == null || player.method_37908() == null) {
            return;
        }
        class_1297 target = player.method_37908().method_8469(targetEntityId);
        if (target == null || !target.method_5805()) {
            return;
        }

        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        List<PartyTroopEntity> deployedTroops = getDeployedTroops(player.method_5682(), player.method_5667(), profile);
        if (deployedTroops.isEmpty()) {
            return;
        }
        for (PartyTroopEntity troop : deployedTroops) {
            troop.setCommandType(CommanderActionType.CHARGE);
            troop.setCommandOrigin(troop.method_24515());
            troop.setFormationType(profile.getFormationType());
            troop.setTargetEntityUuid(target.method_5667());
            troop.setCommandFacingYaw(facingYaw);
        }
    }

    /**
     * Returns deployed units to storage: each live troop, and a PartyHorseEntity it is on, is
     * discarded and its binding cleared, while bindings to entities that can't be found are
     * cleared without counting. The units stay in the profile; the returned count is only
     * discarded live troops, and sound and roster send happen only when it is above zero.
     */
    public static int tryStoreTroops(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return 0;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        int storedUnits = 0;
        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            PartyTroopEntity deployed = findDeployedTroop(player.method_5682(), player.method_5667(), unit);
            if (deployed == null) {
                if (unit.deployedEntityUuid() != null) {
                    profile.clearDeployedEntity(unit.unitId());
                }
                continue;
            }
            profile.clearDeployedEntity(unit.unitId());
            if (deployed.method_5854() instanceof PartyHorseEntity horse) {
                horse.method_31472();
            }
            deployed.method_31472();
            storedUnits++;
        }
        if (storedUnits > 0) {
            player.method_51469().method_8396(
                    null,
                    player.method_24515(),
                    class_3417.field_14862.comp_349(),
                    class_3419.field_15248,
                    0.9F,
                    1.0F
            );
            sendRoster(player);
        }
        return storedUnits;
    }

    /**
     * Removes the dead troop's unit from its owner's profile. The owner must be online on this
     * server; if not, nothing changes and the unit stays in the profile. The roster is resent only
     * when a unit with that id was actually removed.
     */
    public static void onPartyTroopKilled(PartyTroopEntity entity) {
        if (entity == null || entity.getOwnerUuid() == null || !(entity.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_3222 owner = serverWorld.method_8503().method_3760().method_14602(entity.getOwnerUuid());
        if (owner == null) {
            return;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) owner).got$getTroopProfile();
        if (profile.removeUnitById(entity.getUnitId())) {
            sendRoster(owner);
        }
    }

    /**
     * Falls back to minecraft:gold_ingot when the definition or its cost item is missing; the id
     * is then looked up in the item registry class_7923.field_41178.
     */
    public static class_1792 resolveHireCostItem(DynamicTroopDefinition definition) {
        class_2960 itemId = definition == null || definition.hireCostItem() == null
                ? class_2960.method_60655("minecraft", "gold_ingot")
                : definition.hireCostItem();
        return class_7923.field_41178.method_10223(itemId);
    }

    /**
     * An explicit positive hireCostAmount wins; otherwise the cost is a base by unit type plus 2
     * per tier above 1. Example: cavalry at tier 2 costs 5 + 1 * 2 = 7, and tier 0 or 1 adds
     * nothing because of the Math.max. A null definition costs 1.
     */
    public static int resolveHireCostAmount(DynamicTroopDefinition definition) {
        if (definition == null) {
            return 1;
        }
        if (definition.hireCostAmount() > 0) {
            return definition.hireCostAmount();
        }
        int base = switch (definition.unitType()) {
            case MELEE -> 2;
            case ARCHER -> 3;
            case CAVALRY -> 5;
        };
        return base + Math.max(0, definition.tier() - 1) * 2;
    }

    /**
     * Carries the whole troop profile over when Fabric copies a player into a new player object,
     * whatever the alive flag says.
     */
    private static void copyProfile(class_3222 oldPlayer, class_3222 newPlayer, boolean alive) {
        ((PlayerTroopHolder) newPlayer).got$getTroopProfile().copyFrom(((PlayerTroopHolder) oldPlayer).got$getTroopProfile());
    }

    /**
     * Kill hook: a player with at least one troop gives experience to the next unit in the
     * profile, 10 when the killed entity is a class_1588 and 5 otherwise. Non-player killers and
     * the player themself are ignored; the roster is resent only when the profile reports a
     * positive result.
     */
    private static void onKilledEntity(class_3218 world, class_1297 entity, class_1297 killedEntity) {
        if (!(entity instanceof class_3222 player) || killedEntity == null || killedEntity == player) {
            return;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        if (profile.totalTroopCount() <= 0) {
            return;
        }
        int experience = killedEntity instanceof class_1588 ? 10 : 5;
        if (profile.addExperienceToNextUnit(experience) > 0) {
            sendRoster(player);
        }
    }

    /**
     * Tries up to 12 spots on a ring around the player's block position, starting at an angle set
     * by seed (callers pass unit ids) so different units probe different directions. Each attempt
     * advances the angle by a fixed 0.785-radian step, wrapped below 2π, and cycles the radius
     * through 2, 3, 4, 5; height comes from findNearbyGroundY. Example: seed 2, attempt 1 gives
     * angle 3 * 0.785 ≈ 2.36 at radius 3. If none passes isSafeSummonPos, the block above the
     * player's position is returned unchecked.
     */
    public static class_2338 findTroopSummonPos(class_3218 world, class_3222 player, int seed) {
        class_2338 origin = player.method_24515();
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = ((seed + attempt) * 0.78539816339D) % (Math.PI * 2.0D);
            int radius = 2 + (attempt % 4);
            int x = origin.method_10263() + class_3532.method_15357(Math.cos(angle) * radius);
            int z = origin.method_10260() + class_3532.method_15357(Math.sin(angle) * radius);
            int y = findNearbyGroundY(world, origin.method_10264(), x, z);
            class_2338 feetPos = new class_2338(x, y, z);
            if (isSafeSummonPos(world, feetPos)) {
                return feetPos;
            }
        }
        return player.method_24515().method_10084();
    }

    /**
     * Per-tick hireable cycle, run only for the ICEANDFIRE dimension. The world state is advanced
     * to the current time and expired hireables are cleaned up on every tick; only inside the hire
     * window does each natural-claim castle, with a loaded banner chunk and a registered owner
     * kingdom, get its spawn check for the current cycle.
     */
    private static void tickServer(MinecraftServer server) {
        class_3218 world = server.method_3847(GotDimensionKeys.ICEANDFIRE);
        if (world == null) {
            return;
        }
        HireableUnitWorldState hireableState = HireableUnitWorldState.get(world);
        hireableState.tick(world.method_8532());
        long timeOfDay = world.method_8532() % DAY_LENGTH;
        // currentDay is the state's spawn cycle, not world time divided by DAY_LENGTH; hireables
        // are tagged with it and compared against it on expiry.
        long currentDay = hireableState.getSpawnCycle();
        boolean activeWindow = timeOfDay >= HIRE_WINDOW_START && timeOfDay <= HIRE_WINDOW_END;
        cleanupExpiredHireables(world);
        if (!activeWindow) {
            return;
        }

        CastleWorldState state = GotCastles.getWorldState(world);
        for (CastleInstance castle : state.getAll()) {
            if (!castle.isNaturalClaim()) {
                continue;
            }
            class_2338 bannerPos = castle.getBannerPos();
            // Banner block coordinates shifted right by 4 give chunk coordinates; castles whose
            // chunk fails method_8393 are skipped this tick and handled once it passes.
            if (!world.method_8393(bannerPos.method_10263() >> 4, bannerPos.method_10260() >> 4)) {
                continue;
            }
            Kingdom kingdom = GotKingdoms.get(class_2960.method_12829(castle.getOwnerKingdomId()));
            if (kingdom == null) {
                continue;
            }
            spawnCastleHireablesForCycle(world, hireableState, castle, kingdom, currentDay);
        }
    }

    /**
     * A hireable expires when it has a negative spawn day or a blank castle, when the time of day
     * is outside the hire window, or when it belongs to another cycle. Null or non-living input
     * never expires. The world state is advanced first, so the cycle compared is current even when
     * this is called outside tickServer.
     */
    public static boolean shouldExpireHireable(class_3218 world, HireableUnitEntity entity) {
        if (world == null || entity == null || !entity.method_5805()) {
            return false;
        }
        if (entity.getSpawnDay() < 0L || entity.got$getCastle().isBlank()) {
            return true;
        }
        HireableUnitWorldState hireableState = HireableUnitWorldState.get(world);
        hireableState.tick(world.method_8532());
        long timeOfDay = world.method_8532() % DAY_LENGTH;
        long currentDay = hireableState.getSpawnCycle();
        boolean activeWindow = timeOfDay >= HIRE_WINDOW_START && timeOfDay <= HIRE_WINDOW_END;
        return !activeWindow || entity.getSpawnDay() != currentDay;
    }

    private static void cleanupExpiredHireables(class_3218 world) {
        // The predicate accepts every HireableUnitEntity the query returns; expired ones are
        // discarded together with their mount.
        for (HireableUnitEntity entity : world.method_18198(class_5575.method_31795(HireableUnitEntity.class), hireable -> true)) {
            if (shouldExpireHireable(world, entity)) {
                entity.discardMount();
                entity.method_31472();
            }
        }
    }

    /**
     * Gives a castle its hireables for the current cycle, at most once per castle and cycle as
     * tracked in the world state. An already marked castle is only trimmed back to its desired
     * count. Units already tagged with this castle and cycle are adopted, trimmed and marked
     * instead of spawning more; otherwise desiredCount tier-1 units of the owning kingdom are
     * spawned and the cycle is marked.
     */
    private static void spawnCastleHireablesForCycle(
            class_3218 world,
            HireableUnitWorldState hireableState,
            CastleInstance castle,
            Kingdom kingdom,
            long currentDay
    ) {
        if (hireableState.hasSpawnedForDay(castle.getId(), currentDay)) {
            trimCastleHireablesForCycle(world, castle, currentDay);
            return;
        }
        List<? extends HireableUnitEntity> existingCycleUnits = world.method_18198(
                class_5575.method_31795(HireableUnitEntity.class),
                entity -> castle.getId().equals(entity.got$getCastle())
                        && entity.getSpawnDay() == currentDay
        );
        if (!existingCycleUnits.isEmpty()) {
            trimCastleHireablesForCycle(existingCycleUnits, castle, currentDay);
            hireableState.markSpawnedForDay(castle.getId(), currentDay);
            return;
        }

        // Between 1 and 5 hireables per castle, varying deterministically by castle and day
        int desiredCount = 1 + Math.floorMod(castle.getId().hashCode() * 31 + (int) currentDay, 5);
        // Only tier-1 definitions of the kingdom are hireable, sorted by id string so the same
        // cycle picks the same types whatever the registry order.
        List<DynamicTroopDefinition> hireablePool = DynamicTroopRegistry.getByKingdom(kingdom.getId()).stream()
                .filter(definition -> definition.tier() == 1)
                .sorted(java.util.Comparator.comparing(definition -> definition.id().toString()))
                .toList();
        // An empty pool returns without marking the cycle, so this check repeats on later ticks.
        if (hireablePool.isEmpty()) {
            return;
        }

        for (int index = 0; index < desiredCount; index++) {
            // Types rotate through the pool by cycle: with a pool of 3 on cycle 4, indices 0 and 1
            // pick pool entries 1 and 2.
            DynamicTroopDefinition definition = hireablePool.get(Math.floorMod(index + (int) currentDay, hireablePool.size()));
            // Seed offsets from 500 upward shift each unit's spawn search differently, spreading
            // one castle's units apart.
            spawnHireable(world, castle, definition, currentDay, 500 + index);
        }
        hireableState.markSpawnedForDay(castle.getId(), currentDay);
    }

    /**
     * Re-queries the living units tagged with this castle and cycle and trims them; it runs on
     * each window tick for a marked castle, so surplus copies are removed as they appear.
     */
    private static void trimCastleHireablesForCycle(class_3218 world, CastleInstance castle, long currentDay) {
        List<? extends HireableUnitEntity> existingCycleUnits = world.method_18198(
                class_5575.method_31795(HireableUnitEntity.class),
                entity -> castle.getId().equals(entity.got$getCastle())
                        && entity.getSpawnDay() == currentDay
        );
        trimCastleHireablesForCycle(existingCycleUnits, castle, currentDay);
    }

    private static void trimCastleHireablesForCycle(
            List<? extends HireableUnitEntity> existingCycleUnits,
            CastleInstance castle,
            long currentDay
    ) {
        // Same formula as the spawn path, so both agree on how many units to keep; a list at or
        // below that size is left alone.
        int desiredCount = 1 + Math.floorMod(castle.getId().hashCode() * 31 + (int) currentDay, 5);
        if (existingCycleUnits.size() <= desiredCount) {
            return;
        }

        // Keep the units with the lowest age and discard the surplus
        List<HireableUnitEntity> sortedUnits = new java.util.ArrayList<>(existingCycleUnits);
        // Ascending by field_6012, so the first desiredCount entries are kept and every later one
        // is discarded with its mount.
        sortedUnits.sort(java.util.Comparator.comparingInt(entity -> entity.field_6012));
        for (int i = desiredCount; i < sortedUnits.size(); i++) {
            sortedUnits.get(i).discardMount();
            sortedUnits.get(i).method_31472();
        }
    }

    /**
     * Creates one hireable near the castle banner and tags it with castle, banner as point of
     * interest, cycle and troop id before adding it to the world. The cavalry mount step runs last
     * and reads getTroopDefinition, after the troop id is set.
     */
    private static void spawnHireable(class_3218 world, CastleInstance castle, DynamicTroopDefinition definition, long currentDay, int seedOffset) {
        HireableUnitEntity entity = GotEntities.HIREABLE_UNIT.method_5883(world);
        if (entity == null) {
            return;
        }
        class_2338 bannerPos = castle.getBannerPos();
        class_2338 spawnPos = findSpawnPos(world, bannerPos, seedOffset);
        // Centred on the block (+0.5) with a yaw of world.field_9229.method_43057() times 360.
        entity.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, world.field_9229.method_43057() * 360.0F, 0.0F);
        entity.method_5943(world, world.method_8404(spawnPos), class_3730.field_16467, null);
        entity.got$setCastle(castle.getId());
        entity.setPointOfInterest(bannerPos);
        entity.setSpawnDay(currentDay);
        entity.setTroopId(definition.id().toString());
        world.method_8649(entity);
        attachHireableCavalryMountIfNeeded(world, entity, spawnPos);
    }

    /**
     * Spawns one party troop for a profile unit at the centre of spawnPos with the player's yaw,
     * tags owner, unit id and troop id, and gives it its command before adding it to the world; a
     * horse is attached afterwards for cavalry. Returns null only when entity creation fails; the
     * caller binds the returned UUID.
     */
    private static PartyTroopEntity spawnPartyTroop(
            class_3222 player,
            PlayerTroopProfile.TroopUnitInstance unit,
            class_2338 spawnPos,
            CommanderActionType commandType,
            PartyFormationType formationType
    ) {
        class_3218 world = player.method_51469();
        PartyTroopEntity entity = GotEntities.PARTY_TROOP.method_5883(world);
        if (entity == null) {
            return null;
        }
        entity.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, player.method_36454(), 0.0F);
        entity.method_5943(world, world.method_8404(spawnPos), class_3730.field_16467, null);
        entity.setOwnerUuid(player.method_5667());
        entity.setUnitId(unit.unitId());
        entity.setTroopId(unit.troopId());
        applyCommandToTroop(entity, commandType, spawnPos, formationType);
        world.method_8649(entity);
        attachCavalryMountIfNeeded(world, player, entity, spawnPos);
        return entity;
    }

    /**
     * Finds a unit's live entity. The bound UUID is tried in every server world and accepted only
     * when owner, unit id and method_5805 all match, so a UUID now held by another entity is
     * rejected; otherwise worlds are scanned by owner and unit id.
     */
    private static PartyTroopEntity findDeployedTroop(MinecraftServer server, UUID ownerUuid, PlayerTroopProfile.TroopUnitInstance unit) {
        if (server == null || ownerUuid == null || unit == null) {
            return null;
        }
        if (unit.deployedEntityUuid() != null) {
            for (class_3218 world : server.method_3738()) {
                class_1297 entity = world.method_14190(unit.deployedEntityUuid());
                if (entity instanceof PartyTroopEntity partyTroop
                        && ownerUuid.equals(partyTroop.getOwnerUuid())
                        && partyTroop.getUnitId() == unit.unitId()
                        && partyTroop.method_5805()) {
                    return partyTroop;
                }
            }
        }
        return findDeployedTroopByUnitId(server, ownerUuid, unit.unitId());
    }

    /**
     * Moves a troop to the centre of spawnPos in the player's world with the player's yaw and
     * pitch. When it sits on a PartyHorseEntity the horse is moved instead, the troop is remounted
     * if method_5765 reports it off, and the horse is handed the troop via method_24201.
     * method_5942().method_6340() is then called on whichever entity moved.
     */
    private static void teleportPartyTroopToPos(PartyTroopEntity entity, class_3222 player, class_2338 spawnPos) {
        if (entity.method_5854() instanceof PartyHorseEntity horse) {
            horse.method_48105(player.method_51469(), spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, Set.of(), player.method_36454(), player.method_36455());
            if (!entity.method_5765()) {
                entity.method_5873(horse, true);
            }
            horse.method_24201(entity);
            horse.method_5942().method_6340();
            return;
        }
        entity.method_48105(player.method_51469(), spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, Set.of(), player.method_36454(), player.method_36455());
        entity.method_5942().method_6340();
    }

    /**
     * After an upgrade, pushes each unit's current troop id and the profile formation onto its
     * live entity, and clears bindings whose entity can no longer be found.
     */
    private static void syncDeployedTroops(MinecraftServer server, class_3222 owner, PlayerTroopProfile profile) {
        if (server == null || owner == null) {
            return;
        }
        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            PartyTroopEntity deployed = findDeployedTroop(server, owner.method_5667(), unit);
            if (deployed != null) {
                deployed.setTroopId(unit.troopId());
                deployed.setFormationType(profile.getFormationType());
                continue;
            }
            if (unit.deployedEntityUuid() != null) {
                profile.clearDeployedEntity(unit.unitId());
            }
        }
    }

    /**
     * Returns the first living troop in any world with this owner and unit id, or null; negative
     * unit ids are rejected up front.
     */
    private static PartyTroopEntity findDeployedTroopByUnitId(MinecraftServer server, UUID ownerUuid, int unitId) {
        if (server == null || ownerUuid == null || unitId < 0) {
            return null;
        }
        for (class_3218 world : server.method_3738()) {
            for (PartyTroopEntity troop : world.method_18198(
                    class_5575.method_31795(PartyTroopEntity.class),
                    entity -> entity.method_5805() && ownerUuid.equals(entity.getOwnerUuid()) && entity.getUnitId() == unitId
            )) {
                return troop;
            }
        }
        return null;
    }

    /**
     * Runs on join so the world matches the profile. Live troops of this player whose unit id is
     * not in the profile are discarded, only the first live entity per unit id is kept and later
     * duplicates are discarded, and bindings are then pointed at the kept entities or cleared.
     * Kept troops are recalled into formation behind the player and teleported there.
     */
    private static void reconcileDeployedTroopsOnJoin(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        Map<Integer, PlayerTroopProfile.TroopUnitInstance> profileUnits = new HashMap<>();
        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            profileUnits.put(unit.unitId(), unit);
        }

        // Drop troops that no longer belong to the profile and duplicates of the same unit
        Map<Integer, PartyTroopEntity> liveTroops = new HashMap<>();
        List<PartyTroopEntity> duplicates = new java.util.ArrayList<>();
        for (class_3218 world : player.method_5682().method_3738()) {
            for (PartyTroopEntity troop : world.method_18198(
                    class_5575.method_31795(PartyTroopEntity.class),
                    entity -> entity.method_5805() && player.method_5667().equals(entity.getOwnerUuid())
            )) {
                if (!profileUnits.containsKey(troop.getUnitId())) {
                    discardPartyTroopAndMount(troop);
                    continue;
                }
                // putIfAbsent keeps the first troop seen for a unit id; a non-null result marks
                // this one as a duplicate, discarded after the scan.
                PartyTroopEntity existing = liveTroops.putIfAbsent(troop.getUnitId(), troop);
                if (existing != null) {
                    duplicates.add(troop);
                }
            }
        }
        for (PartyTroopEntity duplicate : duplicates) {
            discardPartyTroopAndMount(duplicate);
        }

        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            PartyTroopEntity live = liveTroops.get(unit.unitId());
            if (live != null) {
                profile.bindDeployedEntity(unit.unitId(), live.method_5667());
                continue;
            }
            if (unit.deployedEntityUuid() != null) {
                profile.clearDeployedEntity(unit.unitId());
            }
        }

        // With no live troops there is nothing to place; the binding pass above has already
        // cleared every stale binding.
        if (liveTroops.isEmpty()) {
            return;
        }
        // As in summonTroops, assignments are filtered to live units so slot i belongs to
        // assignment i.
        List<PartyUnitAssignment> assignments = createAssignments(profile.units()).stream()
                .filter(assignment -> liveTroops.containsKey(assignment.unit().unitId()))
                .toList();
        List<class_2338> slots = calculateFormationSlots(
                player.method_51469(),
                player.method_19538(),
                player.method_36454(),
                assignments,
                profile.getFormationType(),
                true
        );
        for (int i = 0; i < assignments.size(); i++) {
            PartyTroopEntity troop = liveTroops.get(assignments.get(i).unit().unitId());
            if (troop == null) {
                continue;
            }
            class_2338 slotPos = i < slots.size() ? slots.get(i) : findTroopSummonPos(player.method_51469(), player, troop.getUnitId());
            applyCommandToTroop(troop, CommanderActionType.RECALL, slotPos, profile.getFormationType());
            teleportPartyTroopToPos(troop, player, slotPos);
        }
    }

    /**
     * On disconnect, every living troop owned by the player and every living PartyHorseEntity
     * whose method_6139 value is the player are discarded in all worlds, so horses without a rider
     * go too. All bindings are then cleared, so the next summon spawns fresh entities while the
     * units remain in the profile.
     */
    private static void cleanupDeployedTroopsOnDisconnect(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return;
        }
        PlayerTroopProfile profile = ((PlayerTroopHolder) player).got$getTroopProfile();
        UUID ownerUuid = player.method_5667();
        for (class_3218 world : player.method_5682().method_3738()) {
            for (PartyTroopEntity troop : world.method_18198(
                    class_5575.method_31795(PartyTroopEntity.class),
                    entity -> entity.method_5805() && ownerUuid.equals(entity.getOwnerUuid())
            )) {
                discardPartyTroopAndMount(troop);
            }
            for (PartyHorseEntity horse : world.method_18198(
                    class_5575.method_31795(PartyHorseEntity.class),
                    entity -> entity.method_5805() && ownerUuid.equals(entity.method_6139())
            )) {
                horse.method_31472();
            }
        }
        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            if (unit.deployedEntityUuid() == null) {
                continue;
            }
            profile.clearDeployedEntity(unit.unitId());
        }
    }

    /**
     * Discards the troop and, when its method_5854 value is a PartyHorseEntity, that horse as
     * well; null is ignored.
     */
    private static void discardPartyTroopAndMount(PartyTroopEntity troop) {
        if (troop == null) {
            return;
        }
        if (troop.method_5854() instanceof PartyHorseEntity horse) {
            horse.method_31472();
        }
        troop.method_31472();
    }

    /**
     * Up to 12 random tries within MAX_SPAWN_RADIUS of the banner, each shifted by a seed-derived
     * -1..+1 on both axes. Example: seed 500 gives 500 % 3 - 1 = +1 on X and 166 % 3 - 1 = 0 on Z;
     * seed 501 gives -1 and +1. Height comes from the field_13203 heightmap; failing every try,
     * the block above the banner is used unchecked.
     */
    private static class_2338 findSpawnPos(class_3218 world, class_2338 bannerPos, int seedOffset) {
        for (int attempt = 0; attempt < 12; attempt++) {
            int offsetX = world.field_9229.method_39332(-MAX_SPAWN_RADIUS, MAX_SPAWN_RADIUS) + (seedOffset % 3) - 1;
            int offsetZ = world.field_9229.method_39332(-MAX_SPAWN_RADIUS, MAX_SPAWN_RADIUS) + ((seedOffset / 3) % 3) - 1;
            int x = bannerPos.method_10263() + offsetX;
            int z = bannerPos.method_10260() + offsetZ;
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 candidate = new class_2338(x, y, z);
            // The candidate and the block above must pass method_26215, and the candidate's fluid
            // state must pass method_15769.
            if (world.method_8320(candidate).method_26215() && world.method_8320(candidate.method_10084()).method_26215() && world.method_8316(candidate).method_15769()) {
                return candidate;
            }
        }
        return bannerPos.method_10084();
    }

    /**
     * For cavalry definitions only, spawns a PartyHorseEntity at spawnPos owned by the player and
     * tagged with the troop's unit id, given a class_1802.field_8175 stack, then moves the troop
     * to the horse's position and mounts it. Non-cavalry or a failed horse creation returns null
     * and leaves the troop on foot.
     */
    private static PartyHorseEntity attachCavalryMountIfNeeded(class_3218 world, class_3222 player, PartyTroopEntity troop, class_2338 spawnPos) {
        DynamicTroopDefinition definition = troop.getTroopDefinition();
        if (definition == null || definition.unitType() != DynamicTroopUnitType.CAVALRY) {
            return null;
        }
        PartyHorseEntity horse = GotEntities.PARTY_HORSE.method_5883(world);
        if (horse == null) {
            return null;
        }
        horse.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, player.method_36454(), 0.0F);
        horse.method_6732(player.method_5667());
        horse.setUnitId(troop.getUnitId());
        horse.method_6766(true);
        horse.method_6576(new class_1799(class_1802.field_8175), class_3419.field_15254);
        world.method_8649(horse);
        troop.method_5808(horse.method_23317(), horse.method_23318(), horse.method_23321(), horse.method_36454(), horse.method_36455());
        troop.method_5873(horse, true);
        horse.method_24201(troop);
        return horse;
    }

    /**
     * Same mounting as attachCavalryMountIfNeeded for hireables, except that no owner is set and
     * the horse's unit id is -1, tying it to no profile unit.
     */
    private static PartyHorseEntity attachHireableCavalryMountIfNeeded(class_3218 world, HireableUnitEntity troop, class_2338 spawnPos) {
        DynamicTroopDefinition definition = troop.getTroopDefinition();
        if (definition == null || definition.unitType() != DynamicTroopUnitType.CAVALRY) {
            return null;
        }
        PartyHorseEntity horse = GotEntities.PARTY_HORSE.method_5883(world);
        if (horse == null) {
            return null;
        }
        horse.method_5808(spawnPos.method_10263() + 0.5D, spawnPos.method_10264(), spawnPos.method_10260() + 0.5D, troop.method_36454(), 0.0F);
        horse.setUnitId(-1);
        horse.method_6766(true);
        horse.method_6576(new class_1799(class_1802.field_8175), class_3419.field_15254);
        world.method_8649(horse);
        troop.method_5808(horse.method_23317(), horse.method_23318(), horse.method_23321(), horse.method_36454(), horse.method_36455());
        troop.method_5873(horse, true);
        horse.method_24201(troop);
        return horse;
    }

    /**
     * Resets a troop's order: command origin becomes its current block, the target is the given
     * position, and any entity target from handleCommanderEntityTarget is cleared, so a positional
     * order replaces an earlier charge on an entity.
     */
    private static void applyCommandToTroop(PartyTroopEntity entity, CommanderActionType commandType, class_2338 targetPos, PartyFormationType formationType) {
        entity.setCommandType(commandType);
        entity.setCommandOrigin(entity.method_24515());
        entity.setCommandTarget(targetPos);
        entity.setFormationType(formationType);
        entity.setTargetEntityUuid(null);
    }

    /**
     * Pairs profile units with their registry definitions, dropping units with no definition, and
     * sorts by formation group then unit id. calculateFormationSlotsForUnitTypes emits slots in
     * this same order; changing one without the other puts troops in the wrong slots.
     */
    private static List<PartyUnitAssignment> createAssignments(List<PlayerTroopProfile.TroopUnitInstance> units) {
        List<PartyUnitAssignment> assignments = new java.util.ArrayList<>();
        for (PlayerTroopProfile.TroopUnitInstance unit : units) {
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(unit.troopId());
            if (definition == null) {
                continue;
            }
            assignments.add(new PartyUnitAssignment(unit, definition));
        }
        assignments.sort(java.util.Comparator
                .comparingInt((PartyUnitAssignment assignment) -> formationGroupIndex(assignment.definition().unitType()))
                .thenComparingInt(assignment -> assignment.unit().unitId()));
        return assignments;
    }

    /**
     * Collects live entities for the profile units, ordered by unit id; units with no live entity
     * are left out.
     */
    private static List<PartyTroopEntity> getDeployedTroops(MinecraftServer server, UUID ownerUuid, PlayerTroopProfile profile) {
        List<PartyTroopEntity> troops = new java.util.ArrayList<>();
        for (PlayerTroopProfile.TroopUnitInstance unit : profile.units()) {
            PartyTroopEntity deployed = findDeployedTroop(server, ownerUuid, unit);
            if (deployed != null) {
                troops.add(deployed);
            }
        }
        troops.sort(java.util.Comparator.comparingInt(PartyTroopEntity::getUnitId));
        return troops;
    }

    /**
     * Linear search for the unit in assignments; -1 when absent, which callers treat as having no
     * slot.
     */
    private static int findAssignmentIndex(List<PartyUnitAssignment> assignments, int unitId) {
        for (int i = 0; i < assignments.size(); i++) {
            if (assignments.get(i).unit().unitId() == unitId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Extracts unit types in assignment order and delegates, so the returned slot list is
     * index-aligned with assignments.
     */
    private static List<class_2338> calculateFormationSlots(
            class_3218 world,
            class_243 anchorCenter,
            float yaw,
            List<PartyUnitAssignment> assignments,
            PartyFormationType formationType,
            boolean behindAnchor
    ) {
        return calculateFormationSlotsForUnitTypes(
                world,
                anchorCenter,
                yaw,
                assignments.stream().map(assignment -> assignment.definition().unitType()).toList(),
                formationType,
                behindAnchor
        );
    }

    /**
     * Builds one block position per unit type, grouped melee, archer, cavalry and kept in input
     * order within each group; empty input gives an empty list. Facing is yaw flattened to the
     * horizontal, falling back to (0, 0, 1) when near zero. With behindAnchor, forward is reversed
     * and the base centre is moved 3 units along it, behind the anchor.
     */
    public static List<class_2338> calculateFormationSlotsForUnitTypes(
            class_1937 world,
            class_243 anchorCenter,
            float yaw,
            List<DynamicTroopUnitType> unitTypes,
            PartyFormationType formationType,
            boolean behindAnchor
    ) {
        List<class_2338> results = new java.util.ArrayList<>();
        if (unitTypes.isEmpty()) {
            return results;
        }

        class_243 facing = class_243.method_1030(0.0F, yaw);
        class_243 flatFacing = new class_243(facing.field_1352, 0.0D, facing.field_1350).method_1029();
        if (flatFacing.method_1027() < 1.0E-4D) {
            flatFacing = new class_243(0.0D, 0.0D, 1.0D);
        }
        class_243 forward = behindAnchor ? flatFacing.method_1021(-1.0D) : flatFacing;
        // (-z, 0, x) is perpendicular to forward in the horizontal plane and is the sideways axis
        // for lines and columns.
        class_243 right = new class_243(-forward.field_1350, 0.0D, forward.field_1352);
        class_243 baseCenter = behindAnchor ? anchorCenter.method_1019(forward.method_1021(3.0D)) : anchorCenter;

        // Melee in front, archers behind them, cavalry last
        for (DynamicTroopUnitType unitType : List.of(DynamicTroopUnitType.MELEE, DynamicTroopUnitType.ARCHER, DynamicTroopUnitType.CAVALRY)) {
            List<DynamicTroopUnitType> group = unitTypes.stream()
                    .filter(value -> value == unitType)
                    .toList();
            if (group.isEmpty()) {
                continue;
            }
            // Groups are stacked against the facing direction by their group index times three
            // blocks, so an absent group leaves a gap: with no archers, cavalry still sits six
            // blocks from the melee centre. Slot order here must match the order
            // createAssignments sorts units into.
            int groupIndex = formationGroupIndex(unitType);
            // Example: archers have group index 1, so their centre sits 3 units from baseCenter,
            // cavalry 6.
            class_243 groupCenter = baseCenter.method_1019(flatFacing.method_1021(-groupIndex * 3));
            for (int index = 0; index < group.size(); index++) {
                class_243 desired = switch (formationType) {
                    case LINE -> lineFormationPos(groupCenter, right, index, group.size());
                    case BOX -> boxFormationPos(groupCenter, forward, right, index, group.size());
                    case LOOSE -> looseFormationPos(groupCenter, forward, right, index, group.size());
                };
                results.add(resolveFormationPos(world, desired));
            }
        }
        return results;
    }

    /**
     * Recomputes one unit's slot from this owner's living troops in the given world, sorted like
     * createAssignments; troops without a definition sort last but are laid out as melee. Slots
     * are placed behind the anchor. Null input, no troops, unit not found or no slot all return
     * the block containing anchorCenter.
     */
    public static class_2338 calculateTargetFormationSlot(
            class_3218 world,
            UUID ownerUuid,
            int unitId,
            class_243 anchorCenter,
            float yaw,
            PartyFormationType formationType
    ) {
        if (world == null || ownerUuid == null || unitId < 0) {
            return class_2338.method_49638(anchorCenter);
        }
        List<PartyTroopEntity> deployedTroops = new java.util.ArrayList<>(world.method_18198(
                class_5575.method_31795(PartyTroopEntity.class),
                entity -> entity.method_5805() && ownerUuid.equals(entity.getOwnerUuid())
        ));
        if (deployedTroops.isEmpty()) {
            return class_2338.method_49638(anchorCenter);
        }
        deployedTroops.sort(java.util.Comparator
                .comparingInt((PartyTroopEntity troop) -> troop.getTroopDefinition() == null
                        ? Integer.MAX_VALUE
                        : formationGroupIndex(troop.getTroopDefinition().unitType()))
                .thenComparingInt(PartyTroopEntity::getUnitId));
        List<DynamicTroopUnitType> unitTypes = deployedTroops.stream()
                .map(troop -> troop.getTroopDefinition() == null ? DynamicTroopUnitType.MELEE : troop.getTroopDefinition().unitType())
                .toList();
        List<class_2338> slots = calculateFormationSlotsForUnitTypes(world, anchorCenter, yaw, unitTypes, formationType, true);
        for (int index = 0; index < deployedTroops.size(); index++) {
            if (deployedTroops.get(index).getUnitId() == unitId) {
                return index < slots.size() ? slots.get(index) : class_2338.method_49638(anchorCenter);
            }
        }
        return class_2338.method_49638(anchorCenter);
    }

    /**
     * Spreads units along right around the group centre: four units get offsets -1.5, -0.5, 0.5
     * and 1.5.
     */
    private static class_243 lineFormationPos(class_243 center, class_243 right, int index, int total) {
        double offset = index - ((total - 1) / 2.0D);
        return center.method_1019(right.method_1021(offset));
    }

    /**
     * Packs units into rows whose width comes from the square root of total, each row one unit
     * further back along forward. Example: total 4 gives 2 columns, indices 0 and 1 on row 0 at
     * -0.5 and +0.5, indices 2 and 3 one row back.
     */
    private static class_243 boxFormationPos(class_243 center, class_243 forward, class_243 right, int index, int total) {
        int columns = Math.max(1, class_3532.method_15384(Math.sqrt(total)));
        int row = index / columns;
        int column = index % columns;
        double xOffset = column - ((columns - 1) / 2.0D);
        return center.method_1019(right.method_1021(xOffset)).method_1019(forward.method_1021(-row));
    }

    /**
     * Places units on evenly spaced angles around the centre, radius cycling 1.5, 2.5, 3.5 by
     * index. Example: of 4 units, index 0 sits 1.5 along right and index 1 sits 2.5 along forward.
     * A single unit stands on the centre.
     */
    private static class_243 looseFormationPos(class_243 center, class_243 forward, class_243 right, int index, int total) {
        if (total <= 1) {
            return center;
        }
        double angle = Math.PI * 2.0D * index / total;
        double radius = 1.5D + (index % 3);
        return center.method_1019(right.method_1021(Math.cos(angle) * radius)).method_1019(forward.method_1021(Math.sin(angle) * radius));
    }

    // Picks the safe standing spot closest to the desired position within a 3x3 column area
    private static class_2338 resolveFormationPos(class_1937 world, class_243 desired) {
        // Each of the nine columns gets its height from findNearbyGroundY around the desired y;
        // only columns passing isSafeSummonPos compete, by distance to the desired point. When
        // none pass, the floored desired position is returned unchecked.
        int baseX = class_3532.method_15357(desired.field_1352);
        int baseZ = class_3532.method_15357(desired.field_1350);
        int baseY = class_3532.method_15357(desired.field_1351);
        class_2338 bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = baseX + dx;
                int z = baseZ + dz;
                int y = findNearbyGroundY(world, baseY, x, z);
                class_2338 pos = new class_2338(x, y, z);
                if (!isSafeSummonPos(world, pos)) {
                    continue;
                }
                double distance = pos.method_40081(desired.field_1352, desired.field_1351, desired.field_1350);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestPos = pos;
                }
            }
        }
        return bestPos != null ? bestPos : new class_2338(baseX, baseY, baseZ);
    }

    /**
     * Group order used both to sort assignments and to stack groups; the index also sets each
     * group's 3-unit offset.
     */
    public static int formationGroupIndex(DynamicTroopUnitType unitType) {
        return switch (unitType) {
            case MELEE -> 0;
            case ARCHER -> 1;
            case CAVALRY -> 2;
        };
    }

    /**
     * RECALL anchor: 4 units behind the player along the yaw direction, snapped by
     * resolveFormationPos.
     */
    private static class_2338 findRecallAnchor(class_3218 world, class_3222 player) {
        class_243 facing = class_243.method_1030(0.0F, player.method_36454());
        class_243 behind = player.method_19538().method_1020(facing.method_1029().method_1021(4.0D));
        return resolveFormationPos(world, behind);
    }

    private static class_2338 findFormationAnchor(List<PartyTroopEntity> deployedTroops) {
        if (deployedTroops.isEmpty()) {
            return null;
        }
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (PartyTroopEntity troop : deployedTroops) {
            x += troop.method_23317();
            y += troop.method_23318();
            z += troop.method_23321();
        }
        int count = deployedTroops.size();
        return class_2338.method_49637(x / count, y / count, z / count);
    }

    /**
     * Scans downward from the lower of the heightmap top and originY + 2 to the higher of the
     * world bottom + 1 and originY - 2, at most five levels, returning the first y that passes
     * isSafeSummonPos. If none does, originY is returned unchecked.
     */
    private static int findNearbyGroundY(class_1937 world, int originY, int x, int z) {
        int minY = Math.max(world.method_31607() + 1, originY - 2);
        int maxY = Math.min(world.method_8624(class_2902.class_2903.field_13203, x, z), originY + 2);
        for (int y = maxY; y >= minY; y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (isSafeSummonPos(world, pos)) {
                return y;
            }
        }
        return originY;
    }

    /**
     * A feet position passes when the block below passes method_51366 and its fluid state passes
     * method_15769, the feet and head blocks both pass method_26215, and the block below is none
     * of three class_2246 blocks.
     */
    private static boolean isSafeSummonPos(class_1937 world, class_2338 feetPos) {
        class_2338 belowPos = feetPos.method_10074();
        class_2338 headPos = feetPos.method_10084();
        class_2680 belowState = world.method_8320(belowPos);
        class_2680 feetState = world.method_8320(feetPos);
        class_2680 headState = world.method_8320(headPos);
        if (!belowState.method_51366() || !world.method_8316(belowPos).method_15769()) {
            return false;
        }
        if (!feetState.method_26215() || !headState.method_26215()) {
            return false;
        }
        return !belowState.method_27852(class_2246.field_10092) && !belowState.method_27852(class_2246.field_17350) && !belowState.method_27852(class_2246.field_23860);
    }

    /**
     * Sums matching stacks across all inventory slots and returns as soon as amount is reached.
     * The sum is compared only after a matching stack, so at least one is needed;
     * resolveHireCostAmount never returns below 1.
     */
    private static boolean playerHasItemCount(class_3222 player, class_1792 item, int amount) {
        int count = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
                if (count >= amount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes items from slots in index order until amount has been removed, shrinking each stack by
     * at most its size; callers check the total with playerHasItemCount first.
     */
    private static void removeItems(class_3222 player, class_1792 item, int amount) {
        int remaining = amount;
        for (int i = 0; i < player.method_31548().method_5439() && remaining > 0; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_31574(item)) {
                continue;
            }
            int removed = Math.min(remaining, stack.method_7947());
            stack.method_7934(removed);
            remaining -= removed;
        }
    }

    /**
     * Ties a profile unit to the definition resolved once in createAssignments, so sorting and
     * slot unit types read the same definition.
     */
    private record PartyUnitAssignment(PlayerTroopProfile.TroopUnitInstance unit, DynamicTroopDefinition definition) {
    }
}
