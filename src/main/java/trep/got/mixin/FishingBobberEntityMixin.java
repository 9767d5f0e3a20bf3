/*
 * Makes a fishing bobber follow its owner while the owner rides a ShipEntity. After the bobber
 * first touches water it stores its offset from the owner, and on each later tick it is pulled
 * toward the owner's position plus that offset. Losing the owner or leaving the ship clears the
 * stored state, so the next cast settles afresh.
 */
package trep.got.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.entity.ShipEntity;

@Mixin(class_1536.class)
public abstract class FishingBobberEntityMixin {
	@Unique
	private boolean agob$hasSettledInWater;

	@Unique
	private class_243 agob$settledOwnerOffset;

	@Inject(method = "method_5773", at = @At("TAIL"))
	private void agob$followMountedVessel(CallbackInfo ci) {
		class_1536 bobber = (class_1536) (Object) this;
		class_1657 owner = bobber.method_6947();
		if (owner == null) {
			this.agob$resetMountedFollow();
			return;
		}

		class_1297 vehicle = owner.method_5854();
		if (!(vehicle instanceof ShipEntity)) {
			this.agob$resetMountedFollow();
			return;
		}

		boolean inWater = bobber.method_5799() || bobber.method_5869();
		if (!this.agob$hasSettledInWater) {
			// Before first water contact leave bobber untouched so cast/flight stays vanilla.
			if (!inWater) {
				return;
			}
			this.agob$hasSettledInWater = true;
			// The offset is captured on the settling tick itself, so the first pull happens one
			// tick later.
			this.agob$settledOwnerOffset = bobber.method_19538().method_1020(owner.method_19538());
			return;
		}

		if (this.agob$settledOwnerOffset == null) {
			this.agob$settledOwnerOffset = bobber.method_19538().method_1020(owner.method_19538());
		}

		class_243 desiredPos = owner.method_19538().method_1019(this.agob$settledOwnerOffset);
		class_243 delta = desiredPos.method_1020(bobber.method_19538());
		// Closes 20% of the horizontal gap and 10% of the vertical gap per tick, e.g. a 2-block x
		// gap moves 0.4, then 0.32; steps whose method_1027 is at or under 1e-6 are skipped.
		class_243 followDelta = new class_243(delta.field_1352 * 0.2D, delta.field_1351 * 0.1D, delta.field_1350 * 0.2D);
		if (followDelta.method_1027() > 1.0E-6) {
			bobber.method_33574(bobber.method_19538().method_1019(followDelta));
		}
	}

	@Unique
	private void agob$resetMountedFollow() {
		this.agob$hasSettledInWater = false;
		this.agob$settledOwnerOffset = null;
	}
}
