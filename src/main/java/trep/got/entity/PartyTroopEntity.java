/*
 * Server-side behaviour and saved state for a player-owned party troop that follows its owner's
 * orders: a banner position, an optional entity target, a formation and a facing yaw. Every fourth
 * tick the tick method picks one goal in priority order: a live explicit target, then the nearest
 * enemy of a castle the owner is invading, then, under CHARGE orders, an enemy near the charge
 * line, and otherwise the banner itself. Movement goes through moveTowards, so a mounted troop
 * steers its PartyHorseEntity and not itself. The order fields are written and read under the
 * gotmod.* NBT keys, so they survive a save and reload.
 */
package trep.got.entity;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

import trep.got.registry.GotCastles;
import trep.got.troop.CommanderActionType;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopUnitType;
import trep.got.troop.GotTroops;
import trep.got.troop.PartyFormationType;

public final class PartyTroopEntity extends DynamicTroopEntity {
    private static final String OWNER_UUID_KEY = "gotmod.party_owner_uuid";
    private static final String UNIT_ID_KEY = "gotmod.party_unit_id";
    private static final String COMMAND_TYPE_KEY = "gotmod.command_type";
    private static final String COMMAND_TARGET_KEY = "gotmod.command_target";
    private static final String COMMAND_ORIGIN_KEY = "gotmod.command_origin";
    private static final String FORMATION_TYPE_KEY = "gotmod.formation_type";
    private static final String TARGET_ENTITY_UUID_KEY = "gotmod.target_entity_uuid";
    private static final String COMMAND_FACING_YAW_KEY = "gotmod.command_facing_yaw";
    /**
     * Horizontal reach of a charge, in blocks; it is squared to 64 wherever it is compared with
     * squared distances.
     */
    private static final double CHARGE_ATTACK_RANGE = 8.0D;
    /**
     * Furthest the troop may stray from the origin-to-banner line and still keep charging; it also
     * sets the vertical padding of the charge search box.
     */
    private static final double CHARGE_PATH_MAX_DRIFT = 4.0D;
    private UUID ownerUuid;
    /**
     * -1 until set; it is written to NBT as is and passed to GotTroops when a formation slot is
     * worked out.
     */
    private int unitId = -1;
    /**
     * Default order before any is given or loaded; the setter maps null to MOVE, not to this
     * value.
     */
    private CommanderActionType commandType = CommanderActionType.RECALL;
    private class_2338 commandTarget;
    /**
     * Where the current order began; with the banner it bounds the charge path, and when it is
     * null the troop's own position stands in for it.
     */
    private class_2338 commandOrigin;
    private PartyFormationType formationType = PartyFormationType.LINE;
    /**
     * Set only by the caller; the tick clears it once the entity can no longer be found or is
     * dead.
     */
    private UUID targetEntityUuid;
    private float commandFacingYaw;

    public PartyTroopEntity(class_1299<? extends PartyTroopEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public int getUnitId() {
        return this.unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public CommanderActionType getCommandType() {
        return this.commandType;
    }

    public void setCommandType(CommanderActionType commandType) {
        this.commandType = commandType == null ? CommanderActionType.MOVE : commandType;
    }

    public class_2338 getCommandTarget() {
        return this.commandTarget;
    }

    public void setCommandTarget(class_2338 commandTarget) {
        // Stored as an immutable copy, so a mutable position passed in can't move the banner
        // later.
        this.commandTarget = commandTarget == null ? null : commandTarget.method_10062();
    }

    public class_2338 getCommandOrigin() {
        return this.commandOrigin;
    }

    public void setCommandOrigin(class_2338 commandOrigin) {
        this.commandOrigin = commandOrigin == null ? null : commandOrigin.method_10062();
    }

    public PartyFormationType getFormationType() {
        return this.formationType;
    }

    public void setFormationType(PartyFormationType formationType) {
        this.formationType = formationType == null ? PartyFormationType.LINE : formationType;
    }

    public UUID getTargetEntityUuid() {
        return this.targetEntityUuid;
    }

    public void setTargetEntityUuid(UUID targetEntityUuid) {
        this.targetEntityUuid = targetEntityUuid;
    }

    public float getCommandFacingYaw() {
        return this.commandFacingYaw;
    }

    public void setCommandFacingYaw(float commandFacingYaw) {
        this.commandFacingYaw = commandFacingYaw;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below runs only on the server world; the client does nothing beyond the base
        // tick.
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        // Throttles the logic to every fourth tick. The attack checks below (age % 8, age % 12)
        // fall on some of those ticks, because 8 and 12 are multiples of 4.
        if (this.field_6012 % 4 != 0 || this.isInDialogueScene()) {
            return;
        }
        class_3222 owner = this.getOwner(serverWorld);
        // With the owner offline or dead the troop keeps its current path and takes no new
        // decisions.
        if (owner == null || !owner.method_5805()) {
            return;
        }
        if (this.commandTarget == null) {
            // No banner means no order, so navigation stops and the troop stands still.
            this.method_5942().method_6340();
            return;
        }

        trep.got.troop.DynamicTroopDefinition definition = this.getTroopDefinition();
        if (definition == null) {
            return;
        }

        if (this.targetEntityUuid != null) {
            class_1297 explicitTarget = serverWorld.method_14190(this.targetEntityUuid);
            if (explicitTarget != null && explicitTarget.method_5805()) {
                // An explicit target overrides invasion and charge behaviour completely.
                this.tickExplicitTarget(serverWorld, explicitTarget, definition);
                return;
            }
            // Dropping the UUID stops later ticks from looking it up again.
            this.targetEntityUuid = null;
        }

        class_1309 invasionTarget = this.findInvasionTarget(serverWorld);
        if (invasionTarget != null) {
            double invasionDistance = this.method_5858(invasionTarget);
            if (definition.unitType() == trep.got.troop.DynamicTroopUnitType.ARCHER) {
                // Range 196 is 14 blocks squared. Archers shoot only on every twelfth tick with a
                // clear lane. Otherwise they close in from up to 12 blocks (144). Beyond that they
                // fall through to nothing and hold position.
                if (invasionDistance <= 196.0D && !this.hasAllyInLineOfFire(serverWorld, invasionTarget) && this.field_6012 % 12 == 0) {
                    this.shootAt(invasionTarget);
                } else if (invasionDistance <= 144.0D) {
                    this.moveTowards(invasionTarget.method_19538(), this.chargePursuitSpeed(definition));
                }
            } else if (invasionDistance <= 9.0D && this.field_6012 % 8 == 0) {
                this.method_6121(invasionTarget);
            } else {
                this.moveTowards(invasionTarget.method_19538(), this.chargePursuitSpeed(definition));
            }
            return;
        }

        class_243 targetCenter = class_243.method_24955(this.commandTarget);
        double moveSpeed = this.formationMoveSpeed(definition);
        // A CHARGE is given up when the troop is hurt badly or has strayed off the charge line; it
        // then heads back to the banner.
        if (this.commandType == CommanderActionType.CHARGE && this.shouldHoldChargePath(targetCenter)) {
            class_1309 chargeTarget = this.findChargeTarget(serverWorld, owner, targetCenter);
            if (chargeTarget != null) {
                double targetDistance = this.method_5858(chargeTarget);
                if (definition.unitType() == trep.got.troop.DynamicTroopUnitType.ARCHER) {
                    if (targetDistance <= 196.0D && !this.hasAllyInLineOfFire(serverWorld, chargeTarget) && this.field_6012 % 12 == 0) {
                        this.shootAt(chargeTarget);
                    }
                } else if (targetDistance <= 9.0D && this.field_6012 % 8 == 0) {
                    this.method_6121(chargeTarget);
                } else if (targetDistance <= CHARGE_ATTACK_RANGE * CHARGE_ATTACK_RANGE) {
                    this.moveTowards(chargeTarget.method_19538(), this.chargePursuitSpeed(definition));
                    return;
                }
            }
        }

        // A pursuit above returns early and keeps its path. In every other case, this move to the
        // banner runs on the same tick. The arrival radius is 0.85 blocks, compared squared.
        if (this.method_5707(targetCenter) > 0.85D * 0.85D) {
            this.moveTowards(targetCenter, moveSpeed);
        } else {
            this.method_5942().method_6340();
            if (this.method_5854() instanceof PartyHorseEntity horse) {
                horse.method_5942().method_6340();
            }
        }
    }

    @Override
    public void method_6078(class_1282 damageSource) {
        if (!this.method_37908().method_8608()) {
            // Killing the horse with its rider keeps an unmounted PartyHorseEntity from staying in
            // the world.
            if (this.method_5854() instanceof PartyHorseEntity horse) {
                horse.method_31472();
            }
            GotTroops.onPartyTroopKilled(this);
        }
        super.method_6078(damageSource);
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Null values are left out of the NBT, not written as placeholders, and the reader keeps
        // the current value when a key is missing.
        if (this.ownerUuid != null) {
            nbt.method_25927(OWNER_UUID_KEY, this.ownerUuid);
        }
        nbt.method_10569(UNIT_ID_KEY, this.unitId);
        // Enums are stored by their id() string and read back through byId.
        nbt.method_10582(COMMAND_TYPE_KEY, this.commandType.id());
        nbt.method_10582(FORMATION_TYPE_KEY, this.formationType.id());
        if (this.commandTarget != null) {
            // Block positions are packed into a single long.
            nbt.method_10544(COMMAND_TARGET_KEY, this.commandTarget.method_10063());
        }
        if (this.commandOrigin != null) {
            nbt.method_10544(COMMAND_ORIGIN_KEY, this.commandOrigin.method_10063());
        }
        if (this.targetEntityUuid != null) {
            nbt.method_25927(TARGET_ENTITY_UUID_KEY, this.targetEntityUuid);
        }
        nbt.method_10548(COMMAND_FACING_YAW_KEY, this.commandFacingYaw);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_25928(OWNER_UUID_KEY)) {
            this.ownerUuid = nbt.method_25926(OWNER_UUID_KEY);
        }
        if (nbt.method_10545(UNIT_ID_KEY)) {
            this.unitId = nbt.method_10550(UNIT_ID_KEY);
        }
        if (nbt.method_10545(COMMAND_TYPE_KEY)) {
            this.commandType = CommanderActionType.byId(nbt.method_10558(COMMAND_TYPE_KEY));
        }
        if (nbt.method_10545(FORMATION_TYPE_KEY)) {
            this.formationType = PartyFormationType.byId(nbt.method_10558(FORMATION_TYPE_KEY));
        }
        if (nbt.method_10545(COMMAND_TARGET_KEY)) {
            this.commandTarget = class_2338.method_10092(nbt.method_10537(COMMAND_TARGET_KEY));
        }
        if (nbt.method_10545(COMMAND_ORIGIN_KEY)) {
            this.commandOrigin = class_2338.method_10092(nbt.method_10537(COMMAND_ORIGIN_KEY));
        }
        if (nbt.method_25928(TARGET_ENTITY_UUID_KEY)) {
            this.targetEntityUuid = nbt.method_25926(TARGET_ENTITY_UUID_KEY);
        }
        if (nbt.method_10545(COMMAND_FACING_YAW_KEY)) {
            this.commandFacingYaw = nbt.method_10583(COMMAND_FACING_YAW_KEY);
        }
    }

    private class_3222 getOwner(class_3218 world) {
        // Looks only among the players on the server's player list, so an offline owner yields
        // null.
        return this.ownerUuid == null ? null : world.method_8503().method_3760().method_14602(this.ownerUuid);
    }

    private class_1309 findChargeTarget(class_3218 world, class_3222 owner, class_243 bannerTarget) {
        // The troop's box is stretched along the vector to the banner and then widened by 8
        // horizontally and 4 vertically. This covers the whole route before the path filter
        // narrows it.
        class_238 searchBox = this.method_5829()
            .method_18804(bannerTarget.method_1020(this.method_19538()))
            .method_1009(CHARGE_ATTACK_RANGE, CHARGE_PATH_MAX_DRIFT, CHARGE_ATTACK_RANGE);
        // Allowed targets exclude the owner, the troop itself, troops of the same owner, any
        // PartyHorseEntity and class_1531 entities. The nearest match by squared distance wins, or
        // null if there is none.
        return world.method_8390(class_1309.class, searchBox, entity ->
                entity.method_5805()
                    && entity != owner
                    && entity != this
                    && !(entity instanceof PartyTroopEntity partyTroop && owner.method_5667().equals(partyTroop.getOwnerUuid()))
                    && !(entity instanceof PartyHorseEntity)
                    && !(entity instanceof class_1531)
                    && this.isWithinChargePath(entity, bannerTarget))
            .stream()
            .min(Comparator.comparingDouble(this::method_5858))
            .orElse(null);
    }

    private void tickExplicitTarget(class_3218 world, class_1297 explicitTarget, trep.got.troop.DynamicTroopDefinition definition) {
        // The slot is recomputed each tick from where the target is now. It overwrites
        // commandTarget, so the banner, and what is saved, follows the moving target.
        class_2338 slotPos = trep.got.troop.GotTroops.calculateTargetFormationSlot(
            world,
            this.ownerUuid,
            this.unitId,
            explicitTarget.method_19538(),
            this.commandFacingYaw,
            this.formationType
        );
        this.commandTarget = slotPos;
        class_243 slotCenter = class_243.method_24955(slotPos);
        double moveSpeed = this.formationMoveSpeed(definition);
        double targetDistance = this.method_5858(explicitTarget);
        // Attacks happen only against living targets, and they don't replace movement: the troop
        // still walks to its formation slot on the same tick.
        if (explicitTarget instanceof class_1309 livingTarget) {
            if (definition.unitType() == trep.got.troop.DynamicTroopUnitType.ARCHER) {
                if (targetDistance <= 196.0D && !this.hasAllyInLineOfFire(world, livingTarget) && this.field_6012 % 12 == 0) {
                    this.shootAt(livingTarget);
                }
            } else if (targetDistance <= 9.0D && this.field_6012 % 8 == 0) {
                this.method_6121(livingTarget);
            }
        }
        if (this.method_5707(slotCenter) > 0.85D * 0.85D) {
            this.moveTowards(slotCenter, moveSpeed);
        } else {
            this.method_5942().method_6340();
            if (this.method_5854() instanceof PartyHorseEntity horse) {
                horse.method_5942().method_6340();
            }
        }
    }

    private class_1309 findInvasionTarget(class_3218 world) {
        if (this.ownerUuid == null) {
            return null;
        }
        // A blank castle id means the owner has no invasion running, so no invasion target is
        // sought.
        String castleId = GotCastles.getActiveInvasionCastleId(this.ownerUuid);
        if (castleId.isBlank()) {
            return null;
        }
        // The search reaches 12 blocks horizontally and 4 vertically. Only live kingdom NPCs of
        // the invaded castle count, and the nearest one is returned.
        class_238 searchBox = this.method_5829().method_1009(12.0D, 4.0D, 12.0D);
        return world.method_8390(class_1309.class, searchBox, entity -> entity.method_5805()
                && entity instanceof AbstractKingdomNpcEntity npc
                && castleId.equals(npc.got$getCastle()))
            .stream()
            .min(Comparator.comparingDouble(this::method_5858))
            .orElse(null);
    }

    private void moveTowards(class_243 pos, double speed) {
        // A mounted troop never paths on its own; the horse's navigation carries it at the same
        // speed.
        if (this.method_5854() instanceof PartyHorseEntity horse) {
            horse.method_5942().method_6337(pos.field_1352, pos.field_1351, pos.field_1350, speed);
            return;
        }
        this.method_5942().method_6337(pos.field_1352, pos.field_1351, pos.field_1350, speed);
    }

    private void shootAt(class_1309 target) {
        class_1799 bow = this.method_6118(class_1304.field_6173);
        // Without a bow in the main hand nothing is fired and no sound plays.
        if (!bow.method_31574(class_1802.field_8102)) {
            return;
        }
        class_1667 arrow = new class_1667(this.method_37908(), this, new class_1799(class_1802.field_8107), bow);
        double dx = target.method_23317() - this.method_23317();
        double dz = target.method_23321() - this.method_23321();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // Aims at one third of the target's height and adds 0.2 upward per block of horizontal
        // distance to allow for the arc. At 10 blocks the aim point is raised by 2.
        double dy = target.method_23323(1.0D / 3.0D) - arrow.method_23318() + horizontalDistance * 0.2D;
        arrow.method_7485(dx, dy, dz, 1.6F, 12.0F);
        this.method_37908().method_8649(arrow);
        // Pitch is spread randomly between 0.8 and 1.2.
        this.method_5783(class_3417.field_14633, 1.0F, 0.8F + this.method_59922().method_43057() * 0.4F);
    }

    private boolean shouldHoldChargePath(class_243 bannerTarget) {
        // At or below a quarter of max health the charge ends. With 20 max health, a troop at 5
        // health returns to the banner.
        if (this.method_6032() <= this.method_6063() * 0.25F) {
            return false;
        }
        if (this.commandOrigin == null) {
            // With no recorded origin there is no line to measure drift from, so the charge always
            // holds.
            return true;
        }
        return distanceToPath(this.method_19538(), class_243.method_24955(this.commandOrigin), bannerTarget) <= CHARGE_PATH_MAX_DRIFT;
    }

    private boolean isWithinChargePath(class_1309 entity, class_243 bannerTarget) {
        if (this.method_5858(entity) > CHARGE_ATTACK_RANGE * CHARGE_ATTACK_RANGE) {
            return false;
        }
        class_243 origin = this.commandOrigin == null ? this.method_19538() : class_243.method_24955(this.commandOrigin);
        // Targets must be within 2.5 blocks of the charge line, a tighter band than the 4 blocks
        // the troop itself may drift.
        return distanceToPath(entity.method_19538(), origin, bannerTarget) <= 2.5D;
    }

    private double formationMoveSpeed(trep.got.troop.DynamicTroopDefinition definition) {
        return switch (definition.unitType()) {
            // A LOOSE formation moves slightly faster than every other formation for each unit
            // type.
            case CAVALRY -> this.formationType == PartyFormationType.LOOSE ? 1.40D : 1.25D;
            case ARCHER -> this.formationType == PartyFormationType.LOOSE ? 1.05D : 1.00D;
            case MELEE -> this.formationType == PartyFormationType.LOOSE ? 0.90D : 0.80D;
        };
    }

    /**
     * Pursuit speed ignores the formation. Cavalry chase at 1.45 and archers keep their normal
     * 1.00.
     */
    private double chargePursuitSpeed(trep.got.troop.DynamicTroopDefinition definition) {
        return switch (definition.unitType()) {
            case CAVALRY -> 1.45D;
            case ARCHER -> 1.00D;
            case MELEE -> 0.95D;
        };
    }

    private boolean hasAllyInLineOfFire(class_3218 world, class_1309 target) {
        class_243 origin = this.method_33571();
        // The firing lane runs from the shooter's eye position to the middle of the target's
        // height. Its box is padded by 1.25 blocks, which sets the candidates for the finer check
        // below.
        class_243 destination = target.method_19538().method_1031(0.0D, target.method_17682() * 0.5D, 0.0D);
        double targetDistance = origin.method_1025(destination);
        class_238 laneBox = new class_238(origin, destination).method_1014(1.25D);
        return world.method_8390(class_1309.class, laneBox, entity -> entity.method_5805()
                && entity != this
                && !(entity instanceof PartyHorseEntity)
                && this.isFriendlyEntity(entity))
            .stream()
            .anyMatch(ally -> {
                class_243 allyPos = ally.method_19538().method_1031(0.0D, ally.method_17682() * 0.5D, 0.0D);
                // An ally blocks only if it is nearer than the target, compared as squared
                // distances, and its midpoint is within 0.9 blocks of the lane line.
                return origin.method_1025(allyPos) < targetDistance
                    && distanceToPath(allyPos, origin, destination) <= 0.9D;
            });
    }

    private boolean isFriendlyEntity(class_1309 entity) {
        if (entity instanceof PartyTroopEntity partyTroop) {
            // Friendship is decided only by owner UUID; a troop with no owner treats nobody as
            // friendly.
            return this.ownerUuid != null && this.ownerUuid.equals(partyTroop.getOwnerUuid());
        }
        if (entity instanceof class_3222 player) {
            return this.ownerUuid != null && this.ownerUuid.equals(player.method_5667());
        }
        return false;
    }

    // Distance from a point to the segment between start and end.
    private static double distanceToPath(class_243 point, class_243 start, class_243 end) {
        class_243 segment = end.method_1020(start);
        double lengthSquared = segment.method_1027();
        if (lengthSquared < 1.0E-6D) {
            return point.method_1022(start);
        }
        // Projects the point onto the segment and clamps the fraction to [0, 1] so the nearest
        // point stays between the ends. From (0,0,0) to (10,0,0), the point (4,3,0) gives t = 0.4,
        // nearest (4,0,0), distance 3, and (-2,0,0) clamps to the start, distance 2.
        double t = Math.max(0.0D, Math.min(1.0D, point.method_1020(start).method_1026(segment) / lengthSquared));
        class_243 closest = start.method_1019(segment.method_1021(t));
        return point.method_1022(closest);
    }
}
