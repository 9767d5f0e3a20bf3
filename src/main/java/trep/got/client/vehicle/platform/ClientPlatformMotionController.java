/*
 * Hooks the end of every client tick and hands each entity of the loaded client world to
 * PlatformMotionController.tickClientEntity, doing nothing while no world is loaded. initialize
 * should run once, because each call registers another callback.
 */
package trep.got.client.vehicle.platform;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_638;

import trep.got.vehicle.platform.PlatformMotionController;

@Environment(EnvType.CLIENT)
public final class ClientPlatformMotionController {
	private ClientPlatformMotionController() {
	}

	public static void initialize() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			class_638 world = client.field_1687;
			if (world == null) {
				return;
			}
			for (class_1297 entity : world.method_18112()) {
				PlatformMotionController.tickClientEntity(entity);
			}
		});
	}
}
