/*
 * Replaces a player-ridden horse's turning, movement input and speed with a persistent throttle,
 * and lets the horse coast after the player dismounts. agob$currentSpeedFactor is the shared
 * state. agob$usePersistentHorseThrottle moves it from the rider's field_6250 input.
 * agob$scaleHorseTopSpeed multiplies the base attribute by it, and agob$useSmoothHorseTurning
 * raises the turn rate with it. The tick hook keeps decaying it once no player controls the horse,
 * while agob$turnVelocity carries yaw change between calls so turns ease in and out.
 */
package trep.got.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1496;
import net.minecraft.class_1657;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import trep.got.entity.DestrierEntity;
import trep.got.entity.GotDonkeyEntity;
import trep.got.entity.PackhorseEntity;
import trep.got.entity.RounceyEntity;
import trep.got.entity.SumpterEntity;

@Mixin(class_1496.class)
public abstract class AbstractHorseEntityMixin {
	@Unique
	private static final float AGOB_MIN_FORWARD_SPEED = 1.0F;
	@Unique
	private static final float AGOB_MAX_FORWARD_SPEED = 1.5F;
	@Unique
	private static final float AGOB_REVERSE_SPEED = -0.35F;
	/**
	 * Seconds constants become per-tick steps by multiplying by 20, e.g. 0.35 s gives 7 ticks.
	 */
	@Unique
	private static final float AGOB_STARTUP_SECONDS = 0.35F;
	@Unique
	private static final float AGOB_COAST_STOP_SECONDS = 1.8F;
	@Unique
	private static final float AGOB_BRAKE_STOP_SECONDS = 0.7F;
	@Unique
	private static final float AGOB_MAX_TURN_RATE = 4.5F;
	@Unique
	private static final float AGOB_TURN_ACCEL = 0.8F;
	@Unique
	private static final float AGOB_TURN_DAMPING = 0.65F;
	@Unique
	private static final float AGOB_DISMOUNT_VELOCITY_FACTOR = 0.9F;
	/**
	 * Signed throttle that stays between -0.35 (reverse) and 1.5 (top speed), with 1.0 as cruise;
	 * it keeps its value when riders change.
	 */
	@Unique
	private float agob$currentSpeedFactor;
	@Unique
	private float agob$turnVelocity;
	/**
	 * Set on every tick a player controls the horse; after they leave it keeps the coasting branch
	 * running until the factor reaches zero.
	 */
	@Unique
	private boolean agob$playerControlledLastTick;

	@Inject(method = "method_49489", at = @At("HEAD"), cancellable = true)
	private void agob$useSmoothHorseTurning(class_1309 controllingPassenger, CallbackInfoReturnable<class_241> cir) {
		// For a non-player passenger no return value is set, so the vanilla method runs; for a
		// player the returned pair replaces the vanilla result.
		if (!(controllingPassenger instanceof class_1657 player)) {
			return;
		}

		class_1496 horse = (class_1496) (Object) this;
		// The target scales with the rider's field_6212 and with turn authority, e.g. input 1.0 at
		// a standstill gives -1.0 * 4.5 * 0.5 = -2.25 per call.
		float targetTurnVelocity = -player.field_6212 * AGOB_MAX_TURN_RATE * this.agob$getTurnAuthority();
		// Stepping by at most 0.8 per call means reaching 4.5 from rest takes six calls.
		this.agob$turnVelocity = class_3532.method_15348(
			this.agob$turnVelocity,
			targetTurnVelocity,
			AGOB_TURN_ACCEL
		);

		// With no turning input, the leftover velocity shrinks by 0.65 each call and snaps to zero
		// under 0.05 so the yaw settles.
		if (Math.abs(player.field_6212) < 0.01F) {
			this.agob$turnVelocity *= AGOB_TURN_DAMPING;
			if (Math.abs(this.agob$turnVelocity) < 0.05F) {
				this.agob$turnVelocity = 0.0F;
			}
		}

		float yaw = horse.method_36454() + this.agob$turnVelocity;
		cir.setReturnValue(new class_241(player.method_36455() * 0.5F, yaw));
	}

	@Inject(method = "method_49482", at = @At("HEAD"), cancellable = true)
	private void agob$usePersistentHorseThrottle(class_1657 player, class_243 movementInput, CallbackInfoReturnable<class_243> cir) {
		class_1496 horse = (class_1496) (Object) this;
		// The rider's input only selects accelerate, brake or coast beyond a 0.01 dead zone; the
		// speed itself is held in agob$currentSpeedFactor.
		this.agob$updateSpeedFactor(horse, player.field_6250);
		// Only the direction is returned; the magnitude comes from agob$scaleHorseTopSpeed
		// multiplying base speed by the same factor.
		double forward = 0.0;
		if (this.agob$currentSpeedFactor > 0.01F) {
			forward = 1.0;
		} else if (this.agob$currentSpeedFactor < -0.01F) {
			forward = -1.0;
		}
		cir.setReturnValue(new class_243(0.0, 0.0, forward));
	}

	@Inject(method = "method_49485", at = @At("HEAD"), cancellable = true)
	private void agob$scaleHorseTopSpeed(class_1657 player, CallbackInfoReturnable<Float> cir) {
		class_1496 horse = (class_1496) (Object) this;
		float baseSpeed = (float) horse.method_45325(class_5134.field_23719);
		float factor = Math.max(Math.abs(this.agob$currentSpeedFactor), 0.0F);
		// Factors under 0.01 give 0; otherwise the absolute value is used, e.g. base 0.2 with
		// factor -0.35 returns 0.07, and the sign comes from the input vector.
		if (factor < 0.01F) {
			cir.setReturnValue(0.0F);
			return;
		}

		cir.setReturnValue(baseSpeed * factor);
	}

	@Inject(method = "method_5773", at = @At("TAIL"))
	private void agob$carryMomentumAfterDismount(CallbackInfo ci) {
		class_1496 horse = (class_1496) (Object) this;
		class_1297 controllingPassenger = horse.method_5642();
		boolean playerControlled = controllingPassenger instanceof class_1657;
		if (playerControlled) {
			this.agob$playerControlledLastTick = true;
			return;
		}

		// With nothing to coast, because no player rode last tick or the horse is already stopped,
		// only the leftover turn velocity decays, by 0.8 per tick.
		if (!this.agob$playerControlledLastTick || Math.abs(this.agob$currentSpeedFactor) < 0.01F) {
			this.agob$playerControlledLastTick = false;
			this.agob$turnVelocity *= 0.8F;
			if (Math.abs(this.agob$turnVelocity) < 0.05F) {
				this.agob$turnVelocity = 0.0F;
			}
			return;
		}

		// Rider just left: let the horse coast to a stop along its facing.
		this.agob$currentSpeedFactor = class_3532.method_15348(
			this.agob$currentSpeedFactor,
			0.0F,
			this.agob$getCoastStep()
		);
		// Coasting from 1.5 at 1.5/36 per tick takes 36 ticks; clearing the flag here ends the
		// coasting branch.
		if (Math.abs(this.agob$currentSpeedFactor) < 0.01F) {
			this.agob$currentSpeedFactor = 0.0F;
			this.agob$playerControlledLastTick = false;
			return;
		}

		// Horizontal velocity moves 35% per tick toward the horse's yaw direction at 90% of base
		// speed times the factor; the vertical component is kept as is.
		class_243 facing = class_243.method_1030(0.0F, horse.method_36454());
		double baseSpeed = horse.method_45325(class_5134.field_23719);
		double horizontalSpeed = baseSpeed * this.agob$currentSpeedFactor * AGOB_DISMOUNT_VELOCITY_FACTOR;
		class_243 currentVelocity = horse.method_18798();
		class_243 desiredVelocity = new class_243(
			facing.field_1352 * horizontalSpeed,
			currentVelocity.field_1351,
			facing.field_1350 * horizontalSpeed
		);
		horse.method_18800(
			class_3532.method_16436(0.35, currentVelocity.field_1352, desiredVelocity.field_1352),
			currentVelocity.field_1351,
			class_3532.method_16436(0.35, currentVelocity.field_1350, desiredVelocity.field_1350)
		);
	}

	@Unique
	private void agob$updateSpeedFactor(class_1496 horse, float forwardInput) {
		// Forward input first climbs to 1.0 at 1/7 per tick (seven ticks from a stop), then more
		// slowly toward 1.5 at the breed-dependent step.
		if (forwardInput > 0.01F) {
			float startupStep = AGOB_MIN_FORWARD_SPEED / Math.max(1.0F, AGOB_STARTUP_SECONDS * 20.0F);
			if (this.agob$currentSpeedFactor < AGOB_MIN_FORWARD_SPEED) {
				this.agob$currentSpeedFactor = class_3532.method_15348(this.agob$currentSpeedFactor, AGOB_MIN_FORWARD_SPEED, startupStep);
			} else {
				this.agob$currentSpeedFactor = class_3532.method_15348(
					this.agob$currentSpeedFactor,
					AGOB_MAX_FORWARD_SPEED,
					this.agob$getAccelerationStep(horse)
				);
			}
			return;
		}

		// Back input brakes a positive factor toward 0 at 1.5/14 per tick; a factor at or below 0
		// is its own target, so this step leaves it unchanged.
		if (forwardInput < -0.01F) {
			this.agob$currentSpeedFactor = class_3532.method_15348(
				this.agob$currentSpeedFactor,
				Math.min(0.0F, this.agob$currentSpeedFactor),
				this.agob$getBrakeStep()
			);
			// Once nearly stopped, the same tick also steps toward -0.35 at 0.35/12, e.g. braking
			// 0.1 to 0 and then on to about -0.029.
			if (this.agob$currentSpeedFactor < 0.05F) {
				this.agob$currentSpeedFactor = class_3532.method_15348(
					this.agob$currentSpeedFactor,
					AGOB_REVERSE_SPEED,
					this.agob$getReverseStep()
				);
			}
			return;
		}

		// Without input the factor coasts toward 0 at 1.5/36 per tick from either direction;
		// reverse at -0.35 stops in about nine ticks.
		this.agob$currentSpeedFactor = class_3532.method_15348(
			this.agob$currentSpeedFactor,
			0.0F,
			this.agob$getCoastStep()
		);
	}

	@Unique
	private float agob$getTurnAuthority() {
		float absSpeed = Math.abs(this.agob$currentSpeedFactor);
		// Authority is 0.5 at a stop and reaches the 1.0 cap at factor 1.25; reverse at -0.35
		// gives 0.64.
		return class_3532.method_15363(0.5F + absSpeed * 0.4F, 0.45F, 1.0F);
	}

	@Unique
	private float agob$getAccelerationStep(class_1496 horse) {
		float rampSeconds = this.agob$getRampSeconds(horse);
		// Spreads the 0.5 gap between cruise and top speed over the ramp time, e.g. 2 s for
		// DestrierEntity gives 0.5/40 = 0.0125 per tick.
		return (AGOB_MAX_FORWARD_SPEED - AGOB_MIN_FORWARD_SPEED) / Math.max(1.0F, rampSeconds * 20.0F);
	}

	@Unique
	private float agob$getCoastStep() {
		return AGOB_MAX_FORWARD_SPEED / Math.max(1.0F, AGOB_COAST_STOP_SECONDS * 20.0F);
	}

	@Unique
	private float agob$getBrakeStep() {
		return AGOB_MAX_FORWARD_SPEED / Math.max(1.0F, AGOB_BRAKE_STOP_SECONDS * 20.0F);
	}

	@Unique
	private float agob$getReverseStep() {
		// Reverse always takes 12 steps to reach full speed, whatever the seconds constants are.
		return Math.abs(AGOB_REVERSE_SPEED) / 12.0F;
	}

	@Unique
	private float agob$getRampSeconds(class_1496 horse) {
		// Breeds not listed below use 3 seconds, the same as SumpterEntity.
		if (horse instanceof DestrierEntity) {
			return 2.0F;
		}
		if (horse instanceof SumpterEntity) {
			return 3.0F;
		}
		if (horse instanceof PackhorseEntity || horse instanceof GotDonkeyEntity) {
			return 5.0F;
		}
		if (horse instanceof RounceyEntity) {
			return 2.5F;
		}
		return 3.0F;
	}
}
