/*
 * Keeps the claim list sent by the server and, on each client tick, finds the claim whose chunk
 * square holds the player, so a HUD banner with its name, kingdom, religion and tier shows for a
 * limited number of ticks. initialize must run once to hook the tick, world-render, HUD and
 * disconnect events. apply replaces the list on the client thread, and clear resets all state when
 * the connection drops. While the toggle key has switched outlines on, the world pass draws one
 * box per nearby claim, spanning its square of chunks. All state is static and is touched from
 * client-thread callbacks.
 */
package trep.got.client.claim;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.lwjgl.glfw.GLFW;

import trep.got.character.CharacterSelectionOption;
import trep.got.network.ClaimOutlinePayload;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotReligionOptions;
import trep.got.religion.ReligionSelectionOption;

/**
 * Client-side storage for claim outline data synced from the server, plus its world outline and HUD rendering.
 */
@Environment(EnvType.CLIENT)
public final class ClaimOutlineClientState {
	/**
	 * Registered when the class loads; each press flips enabled, and the default key is Z.
	 */
	private static final class_304 TOGGLE_KEY = KeyBindingHelper.registerKeyBinding(
		new class_304(
			"key.agob.toggle_claim_outlines",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_Z,
			"category.agob"
		)
	);
	/**
	 * The banner countdown starts here when a new claim is entered and drops by one on each tick
	 * the claim id stays the same.
	 */
	private static final int ENTRY_DISPLAY_TICKS = 80;
	private static final float TITLE_SCALE = 1.75f;
	private static final float SUBLINE_SCALE = 0.875f;
	private static final float TIER_SCALE = 0.52500004f;
	private static final int SUBLINE_ICON_SIZE = 10;
	/**
	 * Never evicted; DEFAULT is stored for textures that can't be read, so a failed lookup is not
	 * retried.
	 */
	private static final Map<class_2960, TextureSize> TEXTURE_SIZE_CACHE = new HashMap<>();
	private static boolean enabled = false;
	private static List<ClaimOutlinePayload.Entry> claims = List.of();
	/**
	 * An empty string means the player is not inside any claim, and no entry id is compared
	 * against it.
	 */
	private static String currentClaimId = "";
	/**
	 * The last entered claim stays here after it is left, until the next tick with an unchanged id
	 * sets it to the current claim, which may be null.
	 */
	private static ClaimOutlinePayload.Entry activeEntry;
	private static int activeEntryTicks = 0;

	private ClaimOutlineClientState() {
	}

	public static void initialize() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Drains every press queued this tick, so two presses in one tick cancel out.
			while (TOGGLE_KEY.method_1436()) {
				enabled = !enabled;
			}

			updateClaimEntry(client);
		});

		WorldRenderEvents.AFTER_TRANSLUCENT.register(ClaimOutlineClientState::render);
		HudRenderCallback.EVENT.register((context, tickCounter) -> renderClaimEntry(context));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
	}

	public static void apply(ClaimOutlinePayload payload, class_310 client) {
		// Runs on the client thread, so the swap never races the tick and render callbacks that
		// read claims.
		client.execute(() -> {
			claims = payload.claims();
			// While inside a claim, the banner switches to the fresh entry with the same id; if
			// that id is gone, the old entry is kept.
			if (!currentClaimId.isBlank()) {
				activeEntry = claims.stream()
					.filter(entry -> currentClaimId.equals(entry.id()))
					.findFirst()
					.orElse(activeEntry);
			}
		});
	}

	public static void clear() {
		claims = List.of();
		enabled = false;
		currentClaimId = "";
		activeEntry = null;
		activeEntryTicks = 0;
	}

	public static List<ClaimOutlinePayload.Entry> getClaims() {
		// An unmodifiable copy, so callers can't alter the stored list.
		return List.copyOf(claims);
	}

	public static ClaimOutlinePayload.Entry getClaimAt(class_2338 pos) {
		// When claims overlap, the first one in list order wins.
		return findClaimAt(pos);
	}

	public static ClaimOutlinePayload.Entry getClaimById(String claimId) {
		// A null or blank id returns null without scanning; otherwise the first entry with an
		// equal id is returned.
		if (claimId == null || claimId.isBlank()) {
			return null;
		}

		for (ClaimOutlinePayload.Entry entry : claims) {
			if (claimId.equals(entry.id())) {
				return entry;
			}
		}

		return null;
	}

	private static void render(WorldRenderContext context) {
		class_310 client = class_310.method_1551();
		if (!enabled || client.field_1724 == null || client.field_1687 == null || claims.isEmpty()) {
			return;
		}

		class_4587 matrices = context.matrixStack();
		if (matrices == null) {
			return;
		}

		class_4597.class_4598 consumers = client.method_22940().method_23000();
		class_4588 vertexConsumer = consumers.getBuffer(class_1921.method_23594());
		class_2338 playerPos = client.field_1724.method_24515();

		matrices.method_22903();
		// Shifts the stack by the negative camera position, so boxes built in world coordinates
		// land relative to the camera.
		matrices.method_22904(
			-context.camera().method_19326().field_1352,
			-context.camera().method_19326().field_1351,
			-context.camera().method_19326().field_1350
		);

		for (ClaimOutlinePayload.Entry entry : claims) {
			// The arithmetic shift floors toward negative infinity, so block x = -1 falls in chunk
			// -1, not 0.
			int centerChunkX = entry.bannerPos().method_10263() >> 4;
			int centerChunkZ = entry.bannerPos().method_10260() >> 4;
			int radius = entry.claimRadiusChunks();
			int minChunkX = centerChunkX - radius;
			int maxChunkX = centerChunkX + radius;
			int minChunkZ = centerChunkZ - radius;
			int maxChunkZ = centerChunkZ + radius;

			// Example: banner x = 40 gives chunk 2; with radius 1 the chunks are 1 to 3, so the
			// edges are at 16 and (3 + 1) << 4 = 64. That is a 48-block side, including the whole
			// last chunk.
			int minX = minChunkX << 4;
			int minZ = minChunkZ << 4;
			int maxX = (maxChunkX + 1) << 4;
			int maxZ = (maxChunkZ + 1) << 4;

			double centerX = (minX + maxX) * 0.5;
			double centerZ = (minZ + maxZ) * 0.5;
			double dx = centerX - playerPos.method_10263();
			double dz = centerZ - playerPos.method_10260();
			// Skip claims whose center is more than 512 blocks away
			if ((dx * dx) + (dz * dz) > 512.0 * 512.0) {
				continue;
			}

			class_238 box = new class_238(minX, client.field_1687.method_31607(), minZ, maxX, client.field_1687.method_31600(), maxZ);
			class_761.method_22982(matrices, vertexConsumer, box, 0.15f, 0.95f, 0.25f, 0.95f);
		}

		// Pops the push made before the loop, then flushes the buffered outline lines so they are
		// drawn in this pass.
		matrices.method_22909();
		consumers.method_22993();
	}

	private static void updateClaimEntry(class_310 client) {
		// With no player, world or claims, the id is cleared and only the timer keeps running
		// down.
		if (client.field_1724 == null || client.field_1687 == null || claims.isEmpty()) {
			currentClaimId = "";
			if (activeEntryTicks > 0) {
				activeEntryTicks--;
			}
			return;
		}

		class_2338 pos = client.field_1724.method_24515();
		ClaimOutlinePayload.Entry claim = findClaimAt(pos);
		String claimId = claim != null ? claim.id() : "";

		// Entering a different claim restarts the timer. Leaving into no claim only clears the id,
		// so the banner stays one more tick.
		if (!claimId.equals(currentClaimId)) {
			currentClaimId = claimId;
			if (claim != null) {
				activeEntry = claim;
				activeEntryTicks = ENTRY_DISPLAY_TICKS;
			}
			return;
		}

		// On an unchanged id, activeEntry follows the current claim. Just after leaving, claim is
		// null, so the next tick hides the banner even if ticks remain.
		if (activeEntryTicks > 0) {
			activeEntry = claim;
			activeEntryTicks--;
		}
	}

	/**
	 * A position is inside when both chunk offsets from the banner's chunk are within the radius.
	 * Example: chunk (5, 3) with centre (3, 3) matches radius 2 but not radius 1.
	 */
	private static ClaimOutlinePayload.Entry findClaimAt(class_2338 pos) {
		int chunkX = pos.method_10263() >> 4;
		int chunkZ = pos.method_10260() >> 4;

		for (ClaimOutlinePayload.Entry entry : claims) {
			int centerChunkX = entry.bannerPos().method_10263() >> 4;
			int centerChunkZ = entry.bannerPos().method_10260() >> 4;
			int radius = entry.claimRadiusChunks();
			if (Math.abs(chunkX - centerChunkX) <= radius && Math.abs(chunkZ - centerChunkZ) <= radius) {
				return entry;
			}
		}

		return null;
	}

	private static void renderClaimEntry(class_332 context) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null || activeEntry == null || activeEntryTicks <= 0) {
			return;
		}

		CharacterSelectionOption kingdomOption = resolveKingdomOption(activeEntry.kingdomId());
		ReligionSelectionOption religionOption = resolveReligionOption(activeEntry.religionId());
		// Without a registered option, the raw id string is shown and no icon is drawn.
		String kingdomLabel = kingdomOption != null ? kingdomOption.displayName() : activeEntry.kingdomId();
		String religionLabel = religionOption != null ? religionOption.displayName() : activeEntry.religionId();
		String tierLabel = "Tier " + formatTier(activeEntry.tier());

		int centerX = client.method_22683().method_4486() / 2;
		int baseY = client.method_22683().method_4502() / 4;

		drawCenteredScaledText(context, activeEntry.name(), centerX, baseY, 0xFFFFFFFF, TITLE_SCALE);

		// The title is drawn at baseY; the two sublines sit 26 and 40 pixels below it, and the
		// tier line sits 56 below.
		int lineY = baseY + 26;
		drawCenteredLineWithIcon(
			context,
			kingdomOption != null ? kingdomOption.texture() : null,
			kingdomLabel,
			centerX,
			lineY,
			SUBLINE_SCALE
		);

		lineY += 14;
		drawCenteredLineWithIcon(
			context,
			religionOption != null ? religionOption.texture() : null,
			religionLabel,
			centerX,
			lineY,
			SUBLINE_SCALE
		);

		lineY += 16;
		drawCenteredScaledText(context, tierLabel, centerX, lineY, 0xFFFFFFFF, TIER_SCALE);
	}

	/**
	 * Example: text width 100 at scale 0.875 gives an icon of round(8.75) = 9, a gap of 4 and text
	 * of round(87.5) = 88. The total is 101, so the line starts 50 left of centre.
	 */
	private static void drawCenteredLineWithIcon(class_332 context, class_2960 texture, String text, int centerX, int y, float scale) {
		class_310 client = class_310.method_1551();
		int textWidth = client.field_1772.method_1727(text);
		int iconWidth = texture != null ? Math.round(SUBLINE_ICON_SIZE * scale) : 0;
		int gap = texture != null ? 4 : 0;
		int totalWidth = iconWidth + gap + Math.round(textWidth * scale);
		int startX = centerX - totalWidth / 2;

		if (texture != null) {
			drawScaledFullTexture(
				context,
				texture,
				startX,
				y,
				iconWidth,
				iconWidth
			);
		}

		// Text starts after the icon and gap, one pixel lower than the icon's top.
		drawScaledText(context, text, startX + iconWidth + gap, y + 1, 0xFFFFFFFF, scale);
	}

	private static void drawCenteredScaledText(class_332 context, String text, int centerX, int y, int color, float scale) {
		class_310 client = class_310.method_1551();
		// The width is scaled before halving, so the scaled text is centred, not its unscaled
		// form.
		int width = Math.round(client.field_1772.method_1727(text) * scale);
		drawScaledText(context, text, centerX - (width / 2), y, color, scale);
	}

	private static void drawScaledText(class_332 context, String text, int x, int y, int color, float scale) {
		class_310 client = class_310.method_1551();
		// Translate then scale, so the text is drawn at the origin and scaled about its own
		// top-left corner; the pop restores the stack for later HUD drawing.
		context.method_51448().method_22903();
		context.method_51448().method_46416(x, y, 0.0f);
		context.method_51448().method_22905(scale, scale, 1.0f);
		context.method_27535(client.field_1772, class_2561.method_43470(text), 0, 0, color);
		context.method_51448().method_22909();
	}

	private static void drawScaledFullTexture(class_332 context, class_2960 texture, int x, int y, int drawWidth, int drawHeight) {
		TextureSize size = resolveTextureSize(texture);
		context.method_51448().method_22903();
		context.method_51448().method_46416(x, y, 0.0f);
		// Maps the texture's native pixels onto the target box; for example, a 32×32 image drawn
		// at 9 pixels scales by 9/32 on each axis.
		context.method_51448().method_22905((float) drawWidth / size.width(), (float) drawHeight / size.height(), 1.0f);
		// Resets the tint, so a colour left over from earlier drawing doesn't tint the icon.
		RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
		context.method_25291(texture, 0, 0, 0, 0.0f, 0.0f, size.width(), size.height(), size.width(), size.height());
		context.method_51448().method_22909();
	}

	private static TextureSize resolveTextureSize(class_2960 texture) {
		TextureSize cached = TEXTURE_SIZE_CACHE.get(texture);
		if (cached != null) {
			return cached;
		}

		class_310 client = class_310.method_1551();
		// A missing resource yields an empty Optional and falls back to DEFAULT.
		TextureSize resolved = client.method_1478().method_14486(texture)
			.map(ClaimOutlineClientState::readTextureSize)
			.orElse(TextureSize.DEFAULT);
		TEXTURE_SIZE_CACHE.put(texture, resolved);
		return resolved;
	}

	private static TextureSize readTextureSize(class_3298 resource) {
		// Try-with-resources closes both the image and the stream; a read failure gives DEFAULT
		// instead of breaking the HUD.
		try (InputStream stream = resource.method_14482(); class_1011 image = class_1011.method_4309(stream)) {
			return new TextureSize(image.method_4307(), image.method_4323());
		} catch (IOException ignored) {
			return TextureSize.DEFAULT;
		}
	}

	private static CharacterSelectionOption resolveKingdomOption(String kingdomId) {
		class_2960 id = class_2960.method_12829(kingdomId);
		// When parsing gives null, no option is looked up, and the caller shows the raw id.
		if (id == null) {
			return null;
		}

		return GotCharacterOptions.getByKingdomId(id);
	}

	private static ReligionSelectionOption resolveReligionOption(String religionId) {
		// A null or blank religion id skips the registry lookup.
		if (religionId == null || religionId.isBlank()) {
			return null;
		}

		return GotReligionOptions.get(religionId);
	}

	private static String formatTier(String tier) {
		// Any value other than "lordship" or "capital", in any letter case, including null, is
		// shown as Settlement.
		if ("lordship".equalsIgnoreCase(tier)) {
			return "Lordship";
		}
		if ("capital".equalsIgnoreCase(tier)) {
			return "Capital";
		}
		return "Settlement";
	}

	@Environment(EnvType.CLIENT)
	private record TextureSize(int width, int height) {
		/**
		 * The 16×16 fallback used when the image size can't be read.
		 */
		private static final TextureSize DEFAULT = new TextureSize(16, 16);
	}
}
