/*
 * Moves a vessel whose size, mass, top speed, turn rate, seat count and hull come from one of
 * three fixed specs, picked by entity type. In each tick the server first runs tickMotion, which
 * covers helm or voyage velocity, buoyancy and collision drift. Both sides then tick the sail and
 * refresh platformRuntime from the new position and yaw, and the server finally passes the ship to
 * VesselCollisionResolver. Voyage mode, the cruise setting and the material ordinals live in
 * synced tracked data. Cruise speed, drift and yaw velocity are plain fields that are never saved,
 * and applyCollisionImpulse and displaceForCollision change drift and position directly.
 */
package trep.got.entity;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3532;
import net.minecraft.class_8836;

import trep.got.physics.PhysicsCoreRegistry;
import trep.got.registry.GotEntities;
import trep.got.vehicle.collision.VesselCollisionResolver;
import trep.got.vehicle.platform.PlatformEntity;
import trep.got.vehicle.platform.PlatformHull;
import trep.got.vehicle.platform.PlatformLocalBox;
import trep.got.vehicle.platform.PlatformRuntime;
import trep.got.vehicle.platform.PlatformTransform;

/**
 * Ship, galley or longship (told apart by entity type): a floating platform steered by its first
 * passenger, whose forward and back input raise or lower a kept cruise setting. In voyage mode the
 * helm is ignored and the ship follows the velocity and yaw the voyage sets. Collision impulses
 * from other vessels add a drift that fades.
 */
public class ShipEntity extends class_8836 implements PlatformEntity {
    /**
     * Synced switch read by tickMotion: while it is true, helm input is dropped and the ship keeps
     * whatever horizontal velocity it already has.
     */
    private static final class_2940<Boolean> VOYAGE_MODE = class_2945.method_12791(ShipEntity.class, class_2943.field_13323);
    /**
     * The kept cruise target, synced and saved as CruiseSpeed; helm input clamps it to between 0
     * and the spec's maxSpeed.
     */
    private static final class_2940<Float> CRUISE_SETTING = class_2945.method_12791(ShipEntity.class, class_2943.field_13320);
    /**
     * The three material ints are enum ordinals, and materialProfile indexes values() with them,
     * so each must stay a valid ordinal of its enum.
     */
    private static final class_2940<Integer> PLANK_WOOD = class_2945.method_12791(ShipEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> LOG_WOOD = class_2945.method_12791(ShipEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> WOOL = class_2945.method_12791(ShipEntity.class, class_2943.field_13327);
    /**
     * Deck-top height in hull-local space, measured up from the keel; seats are placed at this
     * height too.
     */
    private static final double DECK_Y = 0.9;
    /**
     * Height of the water surface above the top water block's floor (a source block is 8/9 full).
     */
    private static final double WATERLINE = 0.9;
    /**
     * Change in the cruise setting per tick of helm input, so raising a SHIP from 0 to its 0.35
     * top speed takes 70 ticks of held forward.
     */
    private static final float CRUISE_STEP = 0.005F;
    /**
     * Fraction of the remaining gap that cruiseSpeed closes each tick: starting from 0 with a
     * target of 0.35, it reaches 0.0175 after one tick.
     */
    private static final float SPEED_RESPONSE = 0.05F;
    /**
     * Taken off the vertical speed in each tick where no fluid is found near the ship.
     */
    private static final double GRAVITY = 0.04;
    /**
     * Drift and yaw drift shrink by this factor every tick, so an impulse of 1 falls to about 0.2
     * after 10 ticks.
     */
    private static final float DRIFT_DAMPING = 0.85F;
    /**
     * The arguments are half width, half length, draft, mass, top speed, turn rate and seat count.
     */
    private static final Spec SHIP_SPEC = buildSpec(1.5, 3.5, 0.5, 1.0, 0.35F, 0.6F, 2);
    private static final Spec GALLEY_SPEC = buildSpec(2.0, 5.0, 0.6, 2.0, 0.3F, 0.45F, 4);
    private static final Spec LONGSHIP_SPEC = buildSpec(2.5, 7.0, 0.4, 3.0, 0.4F, 0.4F, 6);

    /**
     * Holds the current and previous hull transforms and the broad-phase box that the
     * PlatformEntity getters return; it is refreshed once per tick on both sides.
     */
    private final PlatformRuntime platformRuntime = new PlatformRuntime();
    /**
     * Collision drift in blocks per tick, added to the movement step but never stored in the
     * velocity, so it cannot feed into cruise or voyage speed.
     */
    private class_243 driftVelocity = class_243.field_1353;
    /**
     * Collision yaw drift in degrees per tick, added to yaw after steering.
     */
    private float yawDrift;
    private float yawVelocity;
    /**
     * Actual forward speed, written only in tickMotion on the server; after loading it starts at 0
     * and eases up to the kept setting.
     */
    private float cruiseSpeed;
    /**
     * True only in ticks where the helm's forward input is positive, so it is always false in
     * voyage mode.
     */
    private boolean drivingForward;
    private int impactCooldownTicks;
    private float sailBend;

    public ShipEntity(class_1299<? extends ShipEntity> type, class_1937 world) {
        super(type, world);
        this.field_23807 = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(VOYAGE_MODE, false).method_56912(CRUISE_SETTING, 0.0F)
                .method_56912(PLANK_WOOD, 0).method_56912(LOG_WOOD, 0).method_56912(WOOL, 0);
    }

    /**
     * Motion is settled first so that the sail and the platform transform see this tick's position
     * and yaw, and collision runs last against the refreshed transform.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        boolean server = !this.method_37908().field_9236;
        if (server) {
            this.tickMotion();
        }
        PhysicsCoreRegistry.tickShipSail(this);
        this.platformRuntime.update(this.createPlatformTransform(), this.spec().hull());
        if (server) {
            VesselCollisionResolver.resolve(this);
        }
    }

    private void tickMotion() {
        Spec spec = this.spec();
        float forward = 0.0F;
        float sideways = 0.0F;
        // A living, non-player controller gives no input, but the ship still chases the kept
        // setting, because the target check below only asks whether a controller exists.
        class_1309 controller = this.method_5642();
        if (!this.isVoyageMode() && controller instanceof class_1657 player) {
            forward = player.field_6250;
            sideways = player.field_6212;
        }
        this.drivingForward = forward > 0.0F;
        double surface = this.waterSurfaceY();
        boolean afloat = !Double.isNaN(surface);
        class_243 velocity = this.method_18798();
        // In voyage mode the existing horizontal velocity stays and cruiseSpeed is its magnitude;
        // for example, velocity (0.3, y, 0.4) gives 0.5.
        if (this.isVoyageMode()) {
            this.cruiseSpeed = (float) Math.hypot(velocity.field_1352, velocity.field_1350);
        } else {
            // The setting is kept with nobody at the helm; the ship then slows to a stop, and
            // picks the setting up again when someone takes the helm.
            float setting = this.getPersistedCruiseSpeed();
            // Only the sign of the input counts: each tick of any forward input adds one step, and
            // each tick of any backward input removes one.
            if (forward != 0.0F) {
                setting = Math.clamp(setting + Math.signum(forward) * CRUISE_STEP, 0.0F, spec.maxSpeed());
                this.field_6011.method_12778(CRUISE_SETTING, setting);
            }
            // With no controller, or out of water, the target is 0, so the ship eases to a stop
            // while the kept setting stays untouched.
            this.cruiseSpeed = class_3532.method_16439(SPEED_RESPONSE, this.cruiseSpeed, controller != null && afloat ? setting : 0.0F);
            // Left input is positive sideways and turns toward lower yaw.
            this.yawVelocity = (this.yawVelocity - (afloat ? sideways * spec.turnRate() : 0.0F)) * 0.8F;
            // Under a steady sideways input s, the yaw velocity settles at -4*s*turnRate; an input
            // of 1 on a SHIP (turn rate 0.6) turns 2.4 degrees per tick toward lower yaw.
            this.method_36456(this.method_36454() + this.yawVelocity);
            float yawRadians = this.method_36454() * 0.017453292F;
            // Heading comes from yaw in degrees: yaw 0 moves toward +Z and yaw 90 toward -X; the
            // vertical part is replaced below.
            velocity = new class_243(-class_3532.method_15374(yawRadians) * this.cruiseSpeed, velocity.field_1351, class_3532.method_15362(yawRadians) * this.cruiseSpeed);
        }
        // Afloat, the ship is pulled toward the surface by a fifth of the gap per tick, capped at
        // 0.1: 0.3 below gives 0.06 up, and 1 below gives 0.1; otherwise it falls, losing 0.04 per
        // tick.
        double verticalSpeed = afloat ? Math.clamp((surface - this.method_23318()) * 0.2, -0.1, 0.1) : velocity.field_1351 - GRAVITY;
        velocity = new class_243(velocity.field_1352, verticalSpeed, velocity.field_1350);
        this.method_18799(velocity);
        this.method_36456(this.method_36454() + this.yawDrift);
        // Drift rides on this tick's step only, because the velocity set just above excludes it.
        this.method_5784(class_1313.field_6308, velocity.method_1019(this.driftVelocity));
        this.driftVelocity = this.driftVelocity.method_1021(DRIFT_DAMPING);
        this.yawDrift *= DRIFT_DAMPING;
    }

    /**
     * The surface of the highest fluid block from one above to one below the ship's block, or NaN
     * when there is none (aground or airborne).
     */
    private double waterSurfaceY() {
        // Scans the ship's column top-down over floor(y)+1, floor(y) and floor(y)-1, and any
        // non-empty fluid counts; at y 62.4, with water at 62 and air at 63, the surface is 62.9.
        int x = class_3532.method_15357(this.method_23317());
        int z = class_3532.method_15357(this.method_23321());
        int top = class_3532.method_15357(this.method_23318()) + 1;
        for (int y = top; y >= top - 2; y--) {
            if (!this.method_37908().method_8316(new class_2338(x, y, z)).method_15769()) {
                return y + WATERLINE;
            }
        }
        return Double.NaN;
    }

    /**
     * Sneaking passes the click on; the client reports success without seating, and the server
     * seats the player, consuming the click only if riding began.
     */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (player.method_21823()) {
            return class_1269.field_5811;
        }
        if (this.method_37908().field_9236) {
            return class_1269.field_5812;
        }
        return player.method_5804(this) ? class_1269.field_21466 : class_1269.field_5811;
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    /**
     * A passenger is refused once the spec's seat count is reached: 2 on a SHIP, 4 on a GALLEY and
     * 6 on a LONGSHIP.
     */
    @Override
    protected boolean method_5818(class_1297 passenger) {
        return this.method_5685().size() < this.spec().seats();
    }

    /**
     * Only the first passenger can steer, and only if it is living; otherwise tickMotion sees no
     * controller.
     */
    @Override
    public class_1309 method_5642() {
        return this.method_31483() instanceof class_1309 living ? living : null;
    }

    /**
     * Seats run along the deck's centre line from the stern, the helm first.
     */
    @Override
    public void method_5865(class_1297 passenger, class_1297.class_4738 positionUpdater) {
        // A passenger not in the list has no seat and is left where it is.
        int seat = this.method_5685().indexOf(passenger);
        if (seat < 0) {
            return;
        }
        // Seat z steps toward the bow by 1.5 from halfLength - 1: a SHIP (half length 3.5) seats
        // riders at 2.5 and 1.0, and a LONGSHIP from 6.0 down to -1.5; subtracting the attachment
        // point lands the rider's mount point on the seat.
        class_243 seatPos = this.createPlatformTransform().localToWorld(new class_243(0.0, DECK_Y, this.spec().halfLength() - 1.0 - seat * 1.5));
        class_243 attachment = passenger.method_55668(this);
        positionUpdater.accept(passenger, seatPos.field_1352 - attachment.field_1352, seatPos.field_1351 - attachment.field_1351, seatPos.field_1350 - attachment.field_1350);
        // Each rider's body and head turn by the ship's yaw change since the last tick, so
        // steering carries the riders round with the ship.
        float turn = this.method_36454() - this.field_5982;
        passenger.method_36456(passenger.method_36454() + turn);
        passenger.method_5847(passenger.method_5791() + turn);
    }

    /**
     * Compares the entity type by identity; any type other than GALLEY or LONGSHIP counts as SHIP.
     */
    public VesselVariant getVesselVariant() {
        class_1299<?> type = this.method_5864();
        return type == GotEntities.GALLEY ? VesselVariant.GALLEY : type == GotEntities.LONGSHIP ? VesselVariant.LONGSHIP : VesselVariant.SHIP;
    }

    /**
     * Rebuilt from the synced ordinals on every call.
     */
    VesselMaterialProfile materialProfile() {
        return new VesselMaterialProfile(
                VesselMaterialProfile.WoodFamily.values()[this.field_6011.method_12789(PLANK_WOOD)],
                VesselMaterialProfile.WoodFamily.values()[this.field_6011.method_12789(LOG_WOOD)],
                VesselMaterialProfile.WoolFamily.values()[this.field_6011.method_12789(WOOL)]);
    }

    public void setMaterialProfile(VesselMaterialProfile profile) {
        this.field_6011.method_12778(PLANK_WOOD, profile.plankWoodFamily().ordinal());
        this.field_6011.method_12778(LOG_WOOD, profile.logWoodFamily().ordinal());
        this.field_6011.method_12778(WOOL, profile.woolFamily().ordinal());
    }

    public boolean isVoyageMode() {
        return this.field_6011.method_12789(VOYAGE_MODE);
    }

    public void setVoyageMode(boolean voyageMode) {
        this.field_6011.method_12778(VOYAGE_MODE, voyageMode);
    }

    /**
     * The hull's keel sits this far below the ship's position, which rides on the waterline.
     */
    public double getModelYOffset() {
        // Negative: a SHIP's 0.5 draft gives -0.5.
        return this.spec().yOffset();
    }

    public float getCruiseSpeed() {
        return this.cruiseSpeed;
    }

    public float getPersistedCruiseSpeed() {
        return this.field_6011.method_12789(CRUISE_SETTING);
    }

    public boolean isDrivingForward() {
        return this.drivingForward;
    }

    public float getSailBend() {
        return this.sailBend;
    }

    public void setSailBend(float sailBend) {
        this.sailBend = sailBend;
    }

    /** Nothing shows the sail's debug values. */
    public void setSailPhysicsDebug(float targetBend, float driveSpeed, float response) {
    }

    public int getImpactCooldownTicks() {
        return this.impactCooldownTicks;
    }

    public void setImpactCooldownTicks(int impactCooldownTicks) {
        this.impactCooldownTicks = impactCooldownTicks;
    }

    /**
     * Mass comes from the spec: 1.0 for a SHIP, 2.0 for a GALLEY and 3.0 for a LONGSHIP.
     */
    public double getCollisionMass() {
        return this.spec().mass();
    }

    public class_243 getCollisionDriftVelocity() {
        return this.driftVelocity;
    }

    /**
     * The yaw impulse is a turn about +Y in radians; yaw grows the other way.
     */
    public void applyCollisionImpulse(class_243 impulse, float yawImpulse) {
        // Impulses add up in the drift and fade through DRIFT_DAMPING in tickMotion; a yaw impulse
        // of 0.1 radians becomes about -5.73 degrees of yaw drift.
        this.driftVelocity = this.driftVelocity.method_1019(impulse);
        this.yawDrift -= (float) Math.toDegrees(yawImpulse);
    }

    public void displaceForCollision(class_243 offset) {
        // Sets the position directly, outside the movement step, so block collision does not limit
        // the shift.
        this.method_33574(this.method_19538().method_1019(offset));
    }

    /**
     * Only the setting is restored, so cruiseSpeed starts at 0 and eases back toward it; missing
     * keys read as false and 0.
     */
    @Override
    protected void method_5749(class_2487 nbt) {
        this.setMaterialProfile(VesselMaterialProfile.fromNbt(nbt));
        this.setVoyageMode(nbt.method_10577("VoyageMode"));
        this.field_6011.method_12778(CRUISE_SETTING, nbt.method_10583("CruiseSpeed"));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        this.materialProfile().writeNbt(nbt);
        nbt.method_10556("VoyageMode", this.isVoyageMode());
        nbt.method_10548("CruiseSpeed", this.getPersistedCruiseSpeed());
    }

    /**
     * The switch is exhaustive over the variant, so a new VesselVariant constant needs a spec
     * here.
     */
    private Spec spec() {
        return switch (this.getVesselVariant()) {
            case SHIP -> SHIP_SPEC;
            case GALLEY -> GALLEY_SPEC;
            case LONGSHIP -> LONGSHIP_SPEC;
        };
    }

    /**
     * Built fresh on each call from the current position, yaw and model offset, so seats and the
     * runtime use the pose as it stands at that moment.
     */
    private PlatformTransform createPlatformTransform() {
        return new PlatformTransform(this.method_19538(), class_243.field_1353, 1.0, this.getModelYOffset(), this.method_36454(), this.method_36454());
    }

    @Override
    public PlatformHull agob$getPlatformHull() {
        return this.spec().hull();
    }

    @Override
    public PlatformTransform agob$getPlatformTransform() {
        return this.platformRuntime.currentTransform();
    }

    @Override
    public PlatformTransform agob$getPreviousPlatformTransform() {
        return this.platformRuntime.previousTransform();
    }

    @Override
    public class_238 agob$getPlatformBroadPhaseBox() {
        return this.platformRuntime.broadPhaseBox();
    }

    /**
     * A deck slab (the standing surface) from the keel up to DECK_Y, walled 0.9 higher on all four
     * sides; local -Z is the bow.
     */
    private static Spec buildSpec(double halfWidth, double halfLength, double draft, double mass, float maxSpeed, float turnRate, int seats) {
        // Walls rise 0.9 above the deck, which puts their tops 1.8 above the keel.
        double wallTop = DECK_Y + 0.9;
        // One deck slab plus four 0.15-thick walls just outside it on the sides and ends, each
        // rising from the keel; on a SHIP the deck spans x ±1.5 and z ±3.5.
        PlatformHull hull = new PlatformHull(List.of(
                new PlatformLocalBox(-halfWidth, 0.0, -halfLength, halfWidth, DECK_Y, halfLength, (byte) 3),
                new PlatformLocalBox(-halfWidth - 0.15, 0.0, -halfLength, -halfWidth, wallTop, halfLength, (byte) 2),
                new PlatformLocalBox(halfWidth, 0.0, -halfLength, halfWidth + 0.15, wallTop, halfLength, (byte) 2),
                new PlatformLocalBox(-halfWidth, 0.0, -halfLength - 0.15, halfWidth, wallTop, -halfLength, (byte) 2),
                new PlatformLocalBox(-halfWidth, 0.0, halfLength, halfWidth, wallTop, halfLength + 0.15, (byte) 2)));
        // Draft is stored negated, as the model Y offset.
        return new Spec(halfLength, -draft, mass, maxSpeed, turnRate, seats, hull);
    }

    private record Spec(double halfLength, double yOffset, double mass, float maxSpeed, float turnRate, int seats, PlatformHull hull) {
    }
}
