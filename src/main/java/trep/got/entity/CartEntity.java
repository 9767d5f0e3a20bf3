/*
 * Runs a cart entity that, on the server, trails a horse whose UUID it keeps in tracked data. Each
 * update first mirrors that UUID into a static set shared by all carts. On the server it then
 * places the cart behind the horse's hitch point, pitched to match the ground under its two axles,
 * or rests it flat when no live horse is found. Finally it turns the wheels by the distance moved
 * and refreshes the platform runtime, so the hull follows the cart. Using a lead on the cart
 * attaches an eligible horse, and an empty main hand mounts its single seat.
 */
package trep.got.entity;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1496;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_265;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import trep.got.GotMod;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.vehicle.platform.PlatformEntity;
import trep.got.vehicle.platform.PlatformHull;
import trep.got.vehicle.platform.PlatformLocalBox;
import trep.got.vehicle.platform.PlatformRuntime;
import trep.got.vehicle.platform.PlatformTransform;

public final class CartEntity extends class_1297 implements PlatformEntity {
	/**
	 * Holds the attached horse's UUID, empty by default; the static set, the horse lookups, the
	 * detach helpers and NBT saving all read this one value.
	 */
	private static final class_2940<Optional<UUID>> ATTACHED_HORSE_UUID =
		class_2945.method_12791(CartEntity.class, class_2943.field_13313);
	/**
	 * Holds the UUIDs of horses attached to any cart, as seen by every cart in the process; each
	 * cart adds and removes only the UUID it registered itself.
	 */
	private static final Set<UUID> ATTACHED_CART_HORSE_UUIDS = ConcurrentHashMap.newKeySet();

	private static final double DRAWBAR_TO_HORSE_DISTANCE = 2.7;
	/**
	 * Distance behind the horse's position, along its body facing, where the hitch point sits.
	 */
	private static final double HORSE_HITCH_BACKSET = 0.9;
	/**
	 * Distance from the hitch point back to the cart centre; getDrawbarHitchPos subtracts the same
	 * length, so the drawbar lands on the hitch point.
	 */
	private static final double DRAWBAR_HITCH_OFFSET = 2.15;
	private static final double DRAWBAR_HITCH_HEIGHT = 0.72;
	private static final class_243 PASSENGER_SEAT_OFFSET = new class_243(0.0, 1.0, 0.1);
	private static final double WHEEL_RADIUS = 0.25;
	/**
	 * The two axle offsets lie along the cart's back vector, so the negative front axle is on the
	 * horse's side; together they give a 1.5 wheelbase for pitch.
	 */
	private static final double FRONT_AXLE_OFFSET = -0.65;
	private static final double BACK_AXLE_OFFSET = 0.85;
	private static final double AXLE_Y_OFFSET = 0.28;
	private static final double MAX_STEP_HEIGHT = 1.2;
	private static final double SUPPORT_Y = 0.42;
	/**
	 * Holds a floor slab from SUPPORT_Y up to 0.56 and four thin walls up to 1.48 around it, all
	 * in cart-local coordinates.
	 */
	private static final PlatformHull PLATFORM_HULL = new PlatformHull(List.of(
		new PlatformLocalBox(-0.9, SUPPORT_Y, -0.95, 0.9, 0.56, 1.15, (byte) 3),
		new PlatformLocalBox(-1.02, SUPPORT_Y, -0.95, -0.88, 1.48, 1.15, (byte) 2),
		new PlatformLocalBox(0.88, SUPPORT_Y, -0.95, 1.02, 1.48, 1.15, (byte) 2),
		new PlatformLocalBox(-0.88, SUPPORT_Y, -0.95, 0.88, 1.48, -0.82, (byte) 2),
		new PlatformLocalBox(-0.88, SUPPORT_Y, 1.02, 0.88, 1.48, 1.15, (byte) 2)
	));
	private final PlatformRuntime platformRuntime = new PlatformRuntime();

	/**
	 * The zero vector marks "no sample yet", so the first wheel update only records a position.
	 */
	private class_243 lastWheelSamplePos = class_243.field_1353;
	private UUID registeredAttachedHorseUuid;
	private float wheelRotation;
	private float prevWheelRotation;

	public CartEntity(class_1299<? extends CartEntity> entityType, class_1937 world) {
		super(entityType, world);
		this.field_23807 = true;
	}

	public CartEntity(class_1937 world, double x, double y, double z) {
		this(GotEntities.CART, world);
		this.method_5808(x, y, z, this.method_36454(), this.method_36455());
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(ATTACHED_HORSE_UUID, Optional.empty());
	}

	@Override
	public void method_5773() {
		super.method_5773();
		this.prevWheelRotation = this.wheelRotation;
		this.syncAttachedHorseRegistry();
		if (!this.method_37908().field_9236) {
			this.tickServerMovement();
		}

		this.advanceWheelRotation();
		// Runs after movement, so the hull transform uses this update's final position and yaw.
		this.platformRuntime.update(this.createPlatformTransform(), PLATFORM_HULL);
	}

	private void tickServerMovement() {
		class_1496 horse = this.getAttachedHorse();
		// Lookup fails on the client and for unloaded horses. Only a dead horse clears the link;
		// in both cases the cart rests level on the ground.
		if (horse == null || !horse.method_5805()) {
			if (horse != null) {
				this.detachHorse();
			}
			this.settleOnGround();
			return;
		}

		class_243 horseForward = horizontalForward(horse.method_43078());
		class_243 horsePos = horse.method_19538();
		// For a horse at (0,64,0) with body yaw 0, forward is (0,0,1), so the hitch is at
		// (0,64,-0.9).
		class_243 hitchPos = horsePos.method_1020(horseForward.method_1021(HORSE_HITCH_BACKSET));
		class_243 currentCenter = this.method_19538();
		class_243 cartBack = new class_243(
			currentCenter.field_1352 - hitchPos.field_1352,
			0.0,
			currentCenter.field_1350 - hitchPos.field_1350
		);
		// If the cart centre is within about 0.003 of the hitch, the direction cannot be
		// normalised, so the cart keeps its current facing.
		if (cartBack.method_1027() < 1.0E-5) {
			cartBack = horizontalForward(this.method_36454());
		} else {
			cartBack = cartBack.method_1029();
		}

		float cartYaw = yawFromBackVector(cartBack);
		// The cart swings to point at the hitch and sits 2.15 behind it, like a towed trailer.
		// With the hitch at (0,64,-0.9) and the cart at z=-5, back is (0,0,-1), the yaw is 180 and
		// the new centre is z=-3.05.
		class_243 targetCenter = hitchPos.method_1019(cartBack.method_1021(DRAWBAR_HITCH_OFFSET));
		class_243 frontSample = targetCenter.method_1019(cartBack.method_1021(FRONT_AXLE_OFFSET));
		class_243 backSample = targetCenter.method_1019(cartBack.method_1021(BACK_AXLE_OFFSET));
		double frontGround = sampleGroundHeight(frontSample);
		double backGround = sampleGroundHeight(backSample);
		double heightDelta = frontGround - backGround;
		// Limits the axle height gap to 1.2 by moving the back sample. With the front at 5 and the
		// back at 3, back becomes 3.8, the pitch is atan(1.2/1.5), about 38.7 degrees, and the
		// centre ground is 4.4.
		if (Math.abs(heightDelta) > MAX_STEP_HEIGHT) {
			backGround = frontGround - Math.copySign(MAX_STEP_HEIGHT, heightDelta);
		}

		double pitchRadians = Math.atan2(
			frontGround - backGround,
			Math.abs(FRONT_AXLE_OFFSET - BACK_AXLE_OFFSET)
		);
		double cartCenterGround = (frontGround + backGround) * 0.5;
		this.method_5814(targetCenter.field_1352, cartCenterGround + AXLE_Y_OFFSET, targetCenter.field_1350);
		this.method_36456(cartYaw);
		// The sign is negated, so a front axle higher than the back one gives a negative pitch.
		this.method_36457((float) -Math.toDegrees(pitchRadians));
		// Overwrites the previous-rotation fields with the new values, so code comparing current
		// and previous rotation after this point sees no change.
		this.field_5982 = this.method_36454();
		this.field_6004 = this.method_36455();
		this.updateAttachedHorseIdleState(horse, hitchPos);
	}

	/**
	 * Pins a horse for which method_5782 is false onto the hitch geometry. The target is hitch
	 * plus forward times 0.9, which is the horse's own x/z snapped to the ground. It also stops
	 * navigation, zeroes velocity, faces the horse opposite the cart and copies the yaw into the
	 * body, head and previous fields.
	 */
	private void updateAttachedHorseIdleState(class_1496 horse, class_243 hitchPos) {
		if (horse.method_5782()) {
			return;
		}

		class_243 horseForward = horizontalForward(horse.method_43078());
		class_243 desiredHorsePos = hitchPos.method_1019(horseForward.method_1021(HORSE_HITCH_BACKSET));
		double ground = sampleGroundHeight(desiredHorsePos);

		horse.method_5942().method_6340();
		horse.method_18799(class_243.field_1353);
		horse.method_5814(desiredHorsePos.field_1352, ground, desiredHorsePos.field_1350);
		horse.method_36456(this.method_36454() + 180.0F);
		horse.method_36457(0.0F);
		horse.method_5636(horse.method_36454());
		horse.method_5847(horse.method_36454());
		horse.field_5982 = horse.method_36454();
		horse.field_6220 = horse.method_43078();
		horse.field_6259 = horse.method_5791();
		horse.field_6004 = 0.0F;
	}

	private void settleOnGround() {
		double ground = sampleGroundHeight(this.method_19538());
		this.method_5814(this.method_23317(), ground + AXLE_Y_OFFSET, this.method_23321());
		this.method_36457(0.0F);
		this.field_6004 = 0.0F;
	}

	/**
	 * Turns the wheels by the distance moved divided by WHEEL_RADIUS in radians. For example, 0.5
	 * blocks of travel toward the horse adds 2.0 radians, and travel away from it subtracts.
	 */
	private void advanceWheelRotation() {
		class_243 currentPos = this.method_19538();
		// On the first age tick, or with no earlier sample, this only records the position, so
		// spawning or loading does not count as travel.
		if (this.field_6012 == 1 || this.lastWheelSamplePos.equals(class_243.field_1353)) {
			this.lastWheelSamplePos = currentPos;
			return;
		}

		class_243 delta = currentPos.method_1020(this.lastWheelSamplePos);
		// Projects the movement onto the direction that is yaw plus 180 degrees, which points from
		// the cart toward the horse.
		double signedDistance = delta.method_1026(horizontalForward(class_3532.method_15393(this.method_36454() + 180.0F)));
		if (Math.abs(signedDistance) > 1.0E-4) {
			this.wheelRotation = wrapAngle(this.wheelRotation + (float) (signedDistance / WHEEL_RADIUS));
		}

		this.lastWheelSamplePos = currentPos;
	}

	/**
	 * Interpolates between the last two updates' angles for smooth rendering between ticks.
	 */
	public float getWheelRotation(float tickDelta) {
		return class_3532.method_16439(tickDelta, this.prevWheelRotation, this.wheelRotation);
	}

	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		GotMod.LOGGER.info(
			"[cart-attach-debug] interact cartUuid={} player={} hand={} holdingLead={} worldClient={}",
			this.method_5667(),
			player.method_5477().getString(),
			hand,
			player.method_5998(hand).method_31574(class_1802.field_8719),
			this.method_37908().field_9236
		);
		if (player.method_5998(hand).method_31574(class_1802.field_8719)) {
			if (this.method_37908().field_9236) {
				return class_1269.field_5812;
			}

			class_1496 horse = this.findAttachableHorse(player);
			if (horse == null) {
				GotMod.LOGGER.info(
					"[cart-attach-debug] no attachable horse found cartUuid={} player={}",
					this.method_5667(),
					player.method_5477().getString()
				);
				return class_1269.field_5811;
			}

			boolean wasLeashed = horse.method_60953();
			this.attachHorse(horse);
			GotMod.LOGGER.info(
				"[cart-attach-debug] attached horse cartUuid={} horseType={} horseUuid={} horseName={}",
				this.method_5667(),
				horse.method_5864().method_5882(),
				horse.method_5667(),
				horse.method_5477().getString()
			);
			// One lead is taken only when the horse was not already leashed, since an existing
			// leash is reused, and only when method_7337 is false.
			if (!wasLeashed && !player.method_7337()) {
				player.method_5998(hand).method_7934(1);
			}
			return class_1269.field_21466;
		}

		// Mounting also needs an attached horse and method_21823 to be false.
		if (hand == class_1268.field_5808
			&& player.method_5998(hand).method_7960()
			&& this.field_6011.method_12789(ATTACHED_HORSE_UUID).isPresent()
			&& !player.method_21823()) {
			if (this.method_37908().field_9236) {
				return class_1269.field_5812;
			}

			return player.method_5804(this)
				? class_1269.field_21466
				: class_1269.field_5811;
		}

		return class_1269.field_5811;
	}

	@Override
	public class_1269 method_5664(class_1657 player, class_243 hitPos, class_1268 hand) {
		return this.method_5688(player, hand);
	}

	@Override
	protected boolean method_5818(class_1297 passenger) {
		// Allows one passenger: adding one is possible only while none are present.
		return this.method_5685().isEmpty();
	}

	@Override
	public void method_5865(class_1297 passenger, class_1297.class_4738 positionUpdater) {
		if (!this.method_5626(passenger)) {
			return;
		}

		class_243 seatPos = this.getSeatWorldPos();
		// Subtracts the passenger's attachment offset so that its attachment point, not its feet,
		// lands on the seat.
		class_243 attachment = passenger.method_55668(this);
		positionUpdater.accept(
			passenger,
			seatPos.field_1352 - attachment.field_1352,
			seatPos.field_1351 - attachment.field_1351,
			seatPos.field_1350 - attachment.field_1350
		);
		// Adds the cart's yaw change since the previous rotation to the passenger's yaw and head
		// yaw, so the rider turns with the cart.
		passenger.method_36456(passenger.method_36454() + this.method_36454() - this.field_5982);
		passenger.method_5636(this.method_36454());
		passenger.method_5847(passenger.method_5791() + this.method_36454() - this.field_5982);
	}

	@Override
	public class_243 method_24829(class_1309 passenger) {
		class_243 right = this.getSeatWorldPos().method_1019(horizontalRight(this.method_36454()).method_1021(1.2));
		class_243 left = this.getSeatWorldPos().method_1019(horizontalRight(this.method_36454()).method_1021(-1.2));
		// Tries a spot 1.2 to the seat's left first, and falls back to the right without checking
		// it.
		return isDismountSpaceClear(left) ? left : right;
	}

	/**
	 * Scans horses within 6 blocks of the cart's box. It keeps live, method_6727 horses that the
	 * player owns or leashes, excluding PartyHorseEntity, and prefers ones leashed to the player,
	 * then the nearest by squared distance. It returns null when none match.
	 */
	private class_1496 findAttachableHorse(class_1657 player) {
		class_238 searchBox = this.method_5829().method_1014(6.0);
		List<class_1496> candidates = this.method_37908().method_8390(class_1496.class, searchBox, candidate -> true);
		GotMod.LOGGER.info(
			"[cart-attach-debug] horse scan cartUuid={} player={} candidates={}",
			this.method_5667(),
			player.method_5477().getString(),
			candidates.size()
		);
		for (class_1496 horse : candidates) {
			GotMod.LOGGER.info(
				"[cart-attach-debug] horse candidate type={} uuid={} name={} alive={} tame={} ownerMatch={} leashed={} leashHolderPlayer={} isPartyHorse={} distance={}",
				horse.method_5864().method_5882(),
				horse.method_5667(),
				horse.method_5477().getString(),
				horse.method_5805(),
				horse.method_6727(),
				player.method_5667().equals(horse.method_6139()),
				horse.method_60953(),
				horse.method_60953() && horse.method_60952() == player,
				horse instanceof PartyHorseEntity,
				Math.sqrt(horse.method_5858(this))
			);
		}
		return candidates.stream()
			.filter(candidate -> candidate.method_5805())
			.filter(candidate -> candidate.method_6727())
			.filter(candidate -> player.method_5667().equals(candidate.method_6139())
				|| candidate.method_60953() && candidate.method_60952() == player)
			.filter(candidate -> !(candidate instanceof PartyHorseEntity))
			.sorted((left, right) -> {
				// Horses leashed to the player come first, then the nearest one
				boolean leftLeashed = left.method_60953() && left.method_60952() == player;
				boolean rightLeashed = right.method_60953() && right.method_60952() == player;
				if (leftLeashed != rightLeashed) {
					return leftLeashed ? -1 : 1;
				}
				return Double.compare(left.method_5858(this), right.method_5858(this));
			})
			.findFirst()
			.orElse(null);
	}

	private void attachHorse(class_1496 horse) {
		// A horse can pull only one cart, so any other cart holding it is detached first and a
		// lead is dropped for that cart.
		CartEntity existingCart = findCartAttachedToHorse(horse.method_5667(), this.method_37908(), this);
		if (existingCart != null) {
			existingCart.detachHorseAndDropLead();
		}
		// Any leash is removed, since the cart link replaces it; the static set picks up the new
		// UUID on the next update.
		if (horse.method_60953()) {
			horse.method_60970();
		}
		this.field_6011.method_12778(ATTACHED_HORSE_UUID, Optional.of(horse.method_5667()));
	}

	/**
	 * Ignores null or dead horses.
	 */
	public void attachHorseEntity(class_1496 horse) {
		if (horse == null || !horse.method_5805()) {
			return;
		}
		this.attachHorse(horse);
	}

	private void detachHorse() {
		this.field_6011.method_12778(ATTACHED_HORSE_UUID, Optional.empty());
	}

	/**
	 * The horse is looked up before the link is cleared, because the lookup reads the tracked
	 * UUID. The lead is dropped 0.5 above the horse only if it is still alive.
	 */
	private void detachHorseAndDropLead() {
		class_1496 horse = this.getAttachedHorse();
		this.detachHorse();
		if (horse != null && horse.method_5805()) {
			horse.method_37908().method_8649(new class_1542(
				horse.method_37908(),
				horse.method_23317(),
				horse.method_23318() + 0.5,
				horse.method_23321(),
				new class_1799(class_1802.field_8719)
			));
		}
	}

	/**
	 * Brings the static set in line with the tracked UUID. A changed or cleared UUID removes the
	 * old entry, and a new UUID is added. An unchanged value does nothing, so it is safe to call
	 * each update.
	 */
	private void syncAttachedHorseRegistry() {
		UUID currentUuid = this.field_6011.method_12789(ATTACHED_HORSE_UUID).orElse(null);
		if (this.registeredAttachedHorseUuid != null && !this.registeredAttachedHorseUuid.equals(currentUuid)) {
			ATTACHED_CART_HORSE_UUIDS.remove(this.registeredAttachedHorseUuid);
			this.registeredAttachedHorseUuid = null;
		}

		if (currentUuid != null && !currentUuid.equals(this.registeredAttachedHorseUuid)) {
			ATTACHED_CART_HORSE_UUIDS.add(currentUuid);
			this.registeredAttachedHorseUuid = currentUuid;
		}
	}

	public static boolean isAttachedCartHorse(class_1297 entity) {
		return entity instanceof class_1496 && ATTACHED_CART_HORSE_UUIDS.contains(entity.method_5667());
	}

	/**
	 * Returns true only if some cart in the horse's world held it and has now been detached, with
	 * a lead dropped.
	 */
	public static boolean detachCartForHorse(class_1496 horse) {
		CartEntity cart = findCartAttachedToHorse(horse.method_5667(), horse.method_37908(), null);
		if (cart == null) {
			return false;
		}
		cart.detachHorseAndDropLead();
		return true;
	}

	/**
	 * Queries carts across the world's full height in a huge horizontal box, skipping
	 * excludedCart. It returns the first match, or null.
	 */
	private static CartEntity findCartAttachedToHorse(UUID horseUuid, class_1937 world, CartEntity excludedCart) {
		class_238 searchBox = new class_238(
			horseUuid != null ? -30_000_000.0 : 0.0,
			world.method_31607(),
			-30_000_000.0,
			30_000_000.0,
			world.method_31600(),
			30_000_000.0
		);
		return world.method_8390(
				CartEntity.class,
				searchBox,
				cart -> cart != excludedCart && cart.field_6011.method_12789(ATTACHED_HORSE_UUID)
					.filter(horseUuid::equals)
					.isPresent()
			).stream()
			.findFirst()
			.orElse(null);
	}

	/**
	 * Resolves the UUID only through the server world, so on the client this is always null and
	 * tickServerMovement takes the resting path.
	 */
	private class_1496 getAttachedHorse() {
		Optional<UUID> horseUuid = this.field_6011.method_12789(ATTACHED_HORSE_UUID);
		if (horseUuid.isEmpty()) {
			return null;
		}

		if (this.method_37908() instanceof class_3218 serverWorld) {
			class_1297 entity = serverWorld.method_14190(horseUuid.get());
			return entity instanceof class_1496 horse ? horse : null;
		}

		return null;
	}

	/**
	 * Unlike getAttachedHorse, this searches loaded horses within 16 blocks of the cart, so it
	 * also works on the client. A horse farther away yields null.
	 */
	public class_1496 getAttachedHorseForRendering() {
		Optional<UUID> horseUuid = this.field_6011.method_12789(ATTACHED_HORSE_UUID);
		if (horseUuid.isEmpty()) {
			return null;
		}

		return this.method_37908()
			.method_8390(class_1496.class, this.method_5829().method_1014(16.0), horse -> horse.method_5667().equals(horseUuid.get()))
			.stream()
			.findFirst()
			.orElse(null);
	}

	/**
	 * Interpolates position and yaw, then steps 2.15 toward the horse and 0.72 up. At tick end
	 * this gives the hitch point raised by 0.72.
	 */
	public class_243 getDrawbarHitchPos(float tickDelta) {
		double x = class_3532.method_16436(tickDelta, this.field_6014, this.method_23317());
		double y = class_3532.method_16436(tickDelta, this.field_6036, this.method_23318());
		double z = class_3532.method_16436(tickDelta, this.field_5969, this.method_23321());
		float yaw = class_3532.method_17821(tickDelta, this.field_5982, this.method_36454());
		class_243 cartBack = horizontalForward(yaw);
		return new class_243(x, y, z)
			.method_1020(cartBack.method_1021(DRAWBAR_HITCH_OFFSET))
			.method_1031(0.0, DRAWBAR_HITCH_HEIGHT, 0.0);
	}

	private class_243 getSeatWorldPos() {
		class_243 center = this.method_19538();
		float yaw = this.method_36454();
		class_243 forward = horizontalForward(yaw);
		class_243 right = horizontalRight(yaw);
		return center
			.method_1019(right.method_1021(PASSENGER_SEAT_OFFSET.field_1352))
			.method_1031(0.0, PASSENGER_SEAT_OFFSET.field_1351, 0.0)
			.method_1019(forward.method_1021(PASSENGER_SEAT_OFFSET.field_1350));
	}

	private boolean isDismountSpaceClear(class_243 pos) {
		class_238 box = this.method_5864().method_18386().method_30757(pos);
		return this.method_37908().method_8587(this, box);
	}

	/**
	 * Scans the block column under the sample from three blocks above the cart's own y downward.
	 * It returns the first non-empty collision shape's block y plus its top, for example 64.5 for
	 * a shape topping at 0.5 in block 64. If nothing is found, it falls back to the world's
	 * minimum y.
	 */
	private double sampleGroundHeight(class_243 samplePos) {
		int blockX = class_3532.method_15357(samplePos.field_1352);
		int blockZ = class_3532.method_15357(samplePos.field_1350);
		int startY = class_3532.method_15357(this.method_23318()) + 3;
		int minY = this.method_37908().method_31607();
		for (int y = startY; y >= minY; y--) {
			class_2338 pos = new class_2338(blockX, y, blockZ);
			class_265 shape = this.method_37908().method_8320(pos).method_26220(this.method_37908(), pos);
			if (!shape.method_1110()) {
				return pos.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
			}
		}
		return this.method_37908().method_31607();
	}

	private PlatformTransform createPlatformTransform() {
		return new PlatformTransform(
			this.method_19538(),
			class_243.field_1353,
			1.0,
			0.0,
			this.method_36454(),
			this.method_36454()
		);
	}

	/**
	 * Yaw 0 gives (0,0,1) and yaw 90 gives (-1,0,0); yawFromBackVector inverts this mapping.
	 */
	private static class_243 horizontalForward(float yawDegrees) {
		float yawRadians = yawDegrees * 0.017453292F;
		return new class_243(-class_3532.method_15374(yawRadians), 0.0, class_3532.method_15362(yawRadians));
	}

	/**
	 * Points 90 degrees clockwise from forward: yaw 0 gives (1,0,0).
	 */
	private static class_243 horizontalRight(float yawDegrees) {
		float yawRadians = yawDegrees * 0.017453292F;
		return new class_243(class_3532.method_15362(yawRadians), 0.0, class_3532.method_15374(yawRadians));
	}

	private static float yawFromBackVector(class_243 back) {
		return (float) Math.toDegrees(Math.atan2(-back.field_1352, back.field_1350));
	}

	/**
	 * Keeps the angle in [0, 2π): -1 becomes about 5.283.
	 */
	private static float wrapAngle(float angle) {
		float tau = 6.2831855F;
		float wrapped = angle % tau;
		return wrapped < 0.0F ? wrapped + tau : wrapped;
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		if (nbt.method_25928("AttachedHorse")) {
			this.field_6011.method_12778(ATTACHED_HORSE_UUID, Optional.of(nbt.method_25926("AttachedHorse")));
		} else {
			this.field_6011.method_12778(ATTACHED_HORSE_UUID, Optional.empty());
		}
		this.wheelRotation = nbt.method_10583("WheelRotation");
		// Sets the previous angle to the loaded one, so the first rendered frame does not
		// interpolate from zero.
		this.prevWheelRotation = this.wheelRotation;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		this.field_6011.method_12789(ATTACHED_HORSE_UUID).ifPresent(uuid -> nbt.method_25927("AttachedHorse", uuid));
		nbt.method_10548("WheelRotation", this.wheelRotation);
	}

	/**
	 * Clears this cart's static-set entry before removal, so the horse no longer counts as
	 * attached.
	 */
	@Override
	public void method_5650(class_1297.class_5529 reason) {
		if (this.registeredAttachedHorseUuid != null) {
			ATTACHED_CART_HORSE_UUIDS.remove(this.registeredAttachedHorseUuid);
			this.registeredAttachedHorseUuid = null;
		}
		super.method_5650(reason);
	}

	@Override
	public class_4048 method_18377(class_4050 pose) {
		return this.method_5864().method_18386();
	}

	@Override
	public boolean method_30949(class_1297 other) {
		return false;
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	@Override
	public boolean method_30948() {
		return false;
	}

	@Override
	public boolean method_5863() {
		return true;
	}

	@Override
	public boolean method_5732() {
		return true;
	}

	public class_1792 asItem() {
		return GotItems.CART;
	}

	@Override
	public PlatformHull agob$getPlatformHull() {
		return PLATFORM_HULL;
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
}
