/*
 * Makes method_5715 on class_746 return false before its own code runs whenever
 * VoyageClientState.shouldSuppressSneak() is true; otherwise the original method runs unchanged.
 */
package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import trep.got.client.voyage.VoyageClientState;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class ClientPlayerEntityVoyageMixin {
	@Inject(method = "method_5715", at = @At("HEAD"), cancellable = true)
	private void agob$suppressSneakWhileVoyaging(CallbackInfoReturnable<Boolean> cir) {
		if (VoyageClientState.shouldSuppressSneak()) {
			// Setting a return value on this cancellable HEAD inject skips the original body.
			cir.setReturnValue(false);
		}
	}
}
