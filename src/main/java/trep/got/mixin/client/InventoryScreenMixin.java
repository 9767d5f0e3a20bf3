/*
 * Injected into both the survival and creative inventory screens: after each render it draws the
 * open side panels and two toggles, and at the start of each mouse click it decides whether the
 * click belongs to a toggle or a panel. Every position is derived anew from field_2776, field_2792
 * and field_2800, so panels follow the inventory wherever it is laid out. Open state lives in
 * CharacterMenuClientState, which both paths read, so a toggle flipped by a click changes what the
 * next render draws.
 */
package trep.got.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import trep.got.client.gui.CharacterMenuClientState;
import trep.got.client.gui.CharacterMenuPanelRenderer;
import trep.got.client.gui.PartyMenuPanelRenderer;

/**
 * Draws the character panel left of the inventory and the party panel right of it, each with a
 * toggle above that corner, and gives their clicks to them before the inventory sees them. The
 * creative inventory keeps its own character panel flag.
 */
@Environment(EnvType.CLIENT)
@Mixin({class_490.class, class_481.class})
public abstract class InventoryScreenMixin extends class_465<class_1723> {
	// Both toggles sit 2 pixels above field_2800; the left one starts at field_2776 and the right
	// one ends at field_2776 + field_2792.
	private static final int TOGGLE_WIDTH = 56;
	private static final int TOGGLE_HEIGHT = 12;

	private InventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
	}

	// Runs at TAIL so panels and toggles are drawn over everything the vanilla screen rendered.
	@Inject(method = "method_25394", at = @At("TAIL"))
	private void got$renderPanels(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (this.got$isCharacterOpen()) {
			CharacterMenuPanelRenderer.render(context, this.got$characterPanelX(), this.field_2800, mouseX, mouseY);
		}
		if (CharacterMenuClientState.isPartyOpen()) {
			PartyMenuPanelRenderer.render(context, this.got$partyPanelX(), this.field_2800, mouseX, mouseY);
		}
		this.got$drawToggle(context, this.field_2776, "Character", this.got$isCharacterOpen(), mouseX, mouseY);
		// Right-aligned: with field_2776 = 100 and field_2792 = 176 the Party toggle starts at 100
		// + 176 - 56 = 220.
		this.got$drawToggle(context, this.field_2776 + this.field_2792 - TOGGLE_WIDTH, "Party", CharacterMenuClientState.isPartyOpen(), mouseX, mouseY);
	}

	/**
	 * Clicks on an open panel are always consumed, so a held stack is not thrown out of the
	 * inventory where a panel covers the outside.
	 */
	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void got$clickPanels(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		class_310 client = class_310.method_1551();
		int characterX = this.got$characterPanelX();
		// Half-open bounds, x in [characterX, characterX + PANEL_WIDTH) and y in [field_2800,
		// field_2800 + PANEL_HEIGHT); always false while the panel is closed.
		boolean onCharacterPanel = this.got$isCharacterOpen()
				&& mouseX >= characterX && mouseX < characterX + CharacterMenuPanelRenderer.PANEL_WIDTH
				&& mouseY >= this.field_2800 && mouseY < this.field_2800 + CharacterMenuPanelRenderer.PANEL_HEIGHT;
		// A non-zero button over an open panel is swallowed; anywhere else it returns without a
		// value so the vanilla handler runs, and toggles never react to it.
		if (button != 0) {
			if (onCharacterPanel || (CharacterMenuClientState.isPartyOpen() && PartyMenuPanelRenderer.isWithinPanel(this.got$partyPanelX(), this.field_2800, mouseX, mouseY))) {
				cir.setReturnValue(true);
			}
			return;
		}
		// The creative test must come first, because the next branch checks the same area and
		// would otherwise flip the survival flag for creative clicks too.
		if (this.got$isOnToggle(mouseX, mouseY, this.field_2776) && (Object) this instanceof class_481) {
			CharacterMenuClientState.setCreativeOpen(client, !CharacterMenuClientState.isCreativeOpen());
		} else if (this.got$isOnToggle(mouseX, mouseY, this.field_2776)) {
			CharacterMenuClientState.setInventoryOpen(client, !CharacterMenuClientState.isInventoryOpen());
		} else if (this.got$isOnToggle(mouseX, mouseY, this.field_2776 + this.field_2792 - TOGGLE_WIDTH)) {
			CharacterMenuClientState.setPartyOpen(client, !CharacterMenuClientState.isPartyOpen());
		} else if (CharacterMenuClientState.isPartyOpen() && PartyMenuPanelRenderer.isWithinPanel(this.got$partyPanelX(), this.field_2800, mouseX, mouseY)) {
			PartyMenuPanelRenderer.handleClick(this.got$partyPanelX(), this.field_2800, mouseX, mouseY);
		} else if (!onCharacterPanel) {
			return;
		}
		// Setting a return value cancels the vanilla click, since the injection is cancellable.
		cir.setReturnValue(true);
	}

	private boolean got$isCharacterOpen() {
		// Creative and survival screens read separate flags, so opening the panel in one leaves
		// the other as it was.
		return (Object) this instanceof class_481 ? CharacterMenuClientState.isCreativeOpen() : CharacterMenuClientState.isInventoryOpen();
	}

	private int got$characterPanelX() {
		// The panel's right edge sits PANEL_GAP left of field_2776, so on a narrow screen the
		// computed x can be negative.
		return this.field_2776 - CharacterMenuPanelRenderer.PANEL_GAP - CharacterMenuPanelRenderer.PANEL_WIDTH;
	}

	private int got$partyPanelX() {
		// Starts PANEL_GAP beyond the inventory's right edge, mirroring the character panel on the
		// left.
		return this.field_2776 + this.field_2792 + PartyMenuPanelRenderer.PANEL_GAP;
	}

	private boolean got$isOnToggle(double mouseX, double mouseY, int x) {
		// Same y as in got$drawToggle, so the clickable area always matches the drawn box.
		int y = this.field_2800 - TOGGLE_HEIGHT - 2;
		return mouseX >= x && mouseX < x + TOGGLE_WIDTH && mouseY >= y && mouseY < y + TOGGLE_HEIGHT;
	}

	private void got$drawToggle(class_332 context, int x, String label, boolean open, int mouseX, int mouseY) {
		int y = this.field_2800 - TOGGLE_HEIGHT - 2;
		// Open toggles get the lighter fill and gold label text; a hovered toggle gets a white
		// outline instead of the brown one.
		context.method_25294(x, y, x + TOGGLE_WIDTH, y + TOGGLE_HEIGHT, open ? 0xCC3A2A16 : 0xCC16130D);
		context.method_49601(x, y, TOGGLE_WIDTH, TOGGLE_HEIGHT, this.got$isOnToggle(mouseX, mouseY, x) ? 0xFFFFFFFF : 0xFF8B7755);
		context.method_27534(this.field_22793, class_2561.method_43470(label), x + TOGGLE_WIDTH / 2, y + 2, open ? 0xFFFFD54F : 0xFFFFFFFF);
	}
}
