/*
 * Turns a ModAdvancementPayload into a ModAdvancementToast and queues it. Types starting with
 * kingdom_conflict_ are dropped while GotInvasionAnnouncementSettings reports announcements
 * disabled.
 */
package trep.got.client.toast;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import trep.got.client.announcement.GotInvasionAnnouncementSettings;
import trep.got.network.ModAdvancementPayload;

@Environment(EnvType.CLIENT)
public final class ModAdvancementClient {
	private ModAdvancementClient() {
	}

	public static void show(ModAdvancementPayload payload, class_310 client) {
		if (payload.typeId().startsWith("kingdom_conflict_") && !GotInvasionAnnouncementSettings.isEnabled()) {
			return;
		}
		// The toast is built and added inside execute, so that work happens on the client's own
		// thread even when show is called from elsewhere.
		client.execute(() -> client.method_1566().method_1999(new ModAdvancementToast(
				payload.typeId(),
				payload.title(),
				payload.description(),
				payload.iconItemId(),
				payload.titleColor(),
				payload.descriptionColor()
		)));
	}
}
