package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import trep.got.compat.BetterCombatCompat;
import trep.got.item.SpearItem;
import trep.got.network.RequestSpearStabPayload;

/**
 * An attack with a spear in the main hand asks the server for a stab instead. The stab already
 * damages every target along the look ray, so the vanilla attack on the crosshair target is skipped.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientSpearMixin {
	@Shadow
	public class_746 field_1724;

	/**
	 * Cancelling at HEAD skips the whole vanilla attack, so the crosshair target is not hit as
	 * well.
	 */
	@Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
	private void got$stabWithSpear(CallbackInfoReturnable<Boolean> cir) {
		// With no player nothing happens. If the compat check refuses, the vanilla attack runs
		// unchanged.
		if (this.field_1724 != null && this.field_1724.method_6047().method_7909() instanceof SpearItem
				&& BetterCombatCompat.shouldUseNativePlayerSpearControls(this.field_1724)) {
			// The payload is empty; the server picks the targets.
			ClientPlayNetworking.send(new RequestSpearStabPayload());
			cir.setReturnValue(false);
		}
	}
}
