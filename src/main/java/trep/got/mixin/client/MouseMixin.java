package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.client.commander.CommanderClientState;
import trep.got.client.dialogue.DialogueSceneClientState;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseMixin {
	/**
	 * Cancelling this call keeps the view still while a dialogue is open.
	 */
	@Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
	private void got$lockDialogueMouse(CallbackInfo ci) {
		if (DialogueSceneClientState.isActive()) {
			ci.cancel();
		}
	}

	@Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
	private void got$handleDialogueClick(long window, int button, int action, int mods, CallbackInfo ci) {
		if (!DialogueSceneClientState.isActive()) {
			// Outside a dialogue, a right-click press is cancelled only when the commander state
			// reports it handled.
			if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS && CommanderClientState.handleRightClick()) {
				ci.cancel();
			}
			return;
		}

		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && action == GLFW.GLFW_PRESS) {
			class_312 self = (class_312)(Object)this;
			// A left click is cancelled only if the dialogue used it; unused clicks reach vanilla.
			if (DialogueSceneClientState.handleClick(self.method_1603(), self.method_1604())) {
				ci.cancel();
			}
			return;
		}

		// A release always reaches vanilla so a press it saw, such as the right click that opened
		// the dialogue, is never left held.
		if (action == GLFW.GLFW_RELEASE) {
			return;
		}

		// While a dialogue is open, every other mouse button event is swallowed
		ci.cancel();
	}
}
