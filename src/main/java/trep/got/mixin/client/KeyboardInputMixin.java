/*
 * While a dialogue scene is active, zeroes two movement floats and clears two flags on class_743
 * after method_3129 has run.
 */
package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_743;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.client.dialogue.DialogueSceneClientState;

@Environment(EnvType.CLIENT)
@Mixin(class_743.class)
public class KeyboardInputMixin {
	/**
	 * Running at TAIL puts these writes after everything method_3129 set, so they are the values
	 * left in place.
	 */
	@Inject(method = "method_3129", at = @At("TAIL"))
	private void got$lockMovement(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
		if (!DialogueSceneClientState.isActive()) {
			return;
		}

		class_743 self = (class_743)(Object)this;
		self.field_3905 = 0f;
		self.field_3907 = 0f;
		self.field_3904 = false;
		self.field_3903 = false;
	}
}
