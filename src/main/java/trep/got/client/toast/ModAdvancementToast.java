/*
 * Draws a custom toast on the advancement toast frame, with a title, a description and an item
 * icon built from plain strings and colours.
 */
package trep.got.client.toast;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class ModAdvancementToast implements class_368 {
	private static final class_2960 TEXTURE = class_2960.method_60656("toast/advancement");
	/**
	 * While startTime is below this many milliseconds the draw method keeps the toast showing; at
	 * or past it, the toast reports it is finished.
	 */
	private static final long DISPLAY_DURATION_MS = 5000L;

	private final String typeId;
	private final class_2561 title;
	private final class_2561 description;
	private final class_1799 iconStack;
	private final int titleColor;
	private final int descriptionColor;

	/**
	 * The strings become literal text, not translation keys. The icon id is resolved to a stack
	 * once here rather than on every frame.
	 */
	public ModAdvancementToast(String typeId, String title, String description, String iconItemId, int titleColor, int descriptionColor) {
		this.typeId = typeId;
		this.title = class_2561.method_43470(title);
		this.description = class_2561.method_43470(description);
		this.iconStack = resolveIcon(iconItemId);
		this.titleColor = titleColor;
		this.descriptionColor = descriptionColor;
	}

	@Override
	public class_368.class_369 method_1986(class_332 context, class_374 manager, long startTime) {
		context.method_52706(TEXTURE, 0, 0, this.method_29049(), this.method_29050());
		class_310 client = manager.method_1995();
		context.method_51439(client.field_1772, this.title, 30, 8, resolveTitleColor(), false);
		context.method_51439(client.field_1772, this.description, 30, 20, this.descriptionColor, false);
		context.method_51445(this.iconStack, 8, 8);
		return startTime >= DISPLAY_DURATION_MS ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
	}

	/**
	 * A titleColor of 0 means the default for typeId is used: one fixed ARGB value for
	 * quest_accepted, another for quest_completed, and a third for any other type. Any nonzero
	 * value is used as given.
	 */
	private int resolveTitleColor() {
		if (this.titleColor != 0) {
			return this.titleColor;
		}
		return switch (this.typeId) {
			case "quest_accepted" -> 0xFF5DA9FF;
			case "quest_completed" -> 0xFF5FD36D;
			default -> 0xFFFFD44D;
		};
	}

	/**
	 * An id that does not parse, or that parses but is not in the item registry, falls back to the
	 * same default item, so the toast always has an icon.
	 */
	private static class_1799 resolveIcon(String iconItemId) {
		class_2960 itemId = class_2960.method_12829(iconItemId);
		if (itemId == null) {
			return new class_1799(class_1802.field_8288);
		}
		return class_7923.field_41178.method_17966(itemId)
				.map(class_1799::new)
				.orElseGet(() -> new class_1799(class_1802.field_8288));
	}
}
