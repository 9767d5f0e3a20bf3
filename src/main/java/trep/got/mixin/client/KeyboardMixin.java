/*
 * While a dialogue scene is active, an Escape press closes it and is cancelled before method_1466
 * of class_309 handles it.
 */
package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.client.dialogue.DialogueSceneClientState;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class KeyboardMixin {
	@Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
	private void got$closeDialogueOnEscape(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
		if (!DialogueSceneClientState.isActive()) {
			return;
		}

		// Only an Escape press is taken; other keys, and Escape's other actions, still reach the
		// original method while the dialogue is open.
		if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
			DialogueSceneClientState.close();
			ci.cancel();
		}
	}
}
