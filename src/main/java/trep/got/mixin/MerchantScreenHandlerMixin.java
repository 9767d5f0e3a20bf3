/*
 * Applies the player's TRADING skill to a merchant's offers while the trade screen is open. The
 * constructor hook records the player and applies bonuses to every offer, and the method_7595 hook
 * resets them. Both act only when the world's method_8608 is false. The discount and the extra
 * result come from the same points value.
 */
package trep.got.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1728;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.access.TradeOfferSkillBonusAccess;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.PlayerSkillProfile;
import trep.got.skill.SkillAttributeType;

@Mixin(class_1728.class)
public class MerchantScreenHandlerMixin {
	@Shadow
	@Final
	private class_1915 field_7863;

	@Unique
	private class_1657 got$player;

	@Inject(at = @At("TAIL"), method = "<init>(ILnet/minecraft/class_1661;Lnet/minecraft/class_1915;)V")
	private void got$capturePlayer(int syncId, class_1661 playerInventory, class_1915 merchant, CallbackInfo ci) {
		// Kept so got$getTradingDiscount can read this player's skill profile.
		this.got$player = playerInventory.field_7546;

		if (!this.got$player.method_37908().method_8608()) {
			got$applyTradingBonuses(merchant.method_8264());
		}
	}

	@Inject(at = @At("HEAD"), method = "method_7595")
	private void got$resetTradingBonuses(class_1657 player, CallbackInfo ci) {
		if (!player.method_37908().method_8608()) {
			got$resetTradingBonuses(field_7863.method_8264());
		}
	}

	@Unique
	private void got$applyTradingBonuses(class_1916 offers) {
		int discount = this.got$getTradingDiscount();
		int extraSellCount = this.got$shouldGrantExtraResult() ? 1 : 0;
		// Offers costing more than one item get the discount; single-item offers get the extra result instead.
		for (class_1914 offer : offers) {
			int offerDiscount = offer.method_57556().comp_2425() > 1 ? discount : 0;
			int offerExtraSell = offer.method_57556().comp_2425() <= 1 ? extraSellCount : 0;
			((TradeOfferSkillBonusAccess) offer).got$applyTradingSkillBonus(offerDiscount, offerExtraSell);
		}
	}

	@Unique
	private void got$resetTradingBonuses(class_1916 offers) {
		for (class_1914 offer : offers) {
			((TradeOfferSkillBonusAccess) offer).got$resetTradingSkillBonus();
		}
	}

	@Unique
	private int got$getTradingDiscount() {
		if (this.got$player instanceof PlayerSkillHolder skillHolder) {
			PlayerSkillProfile profile = skillHolder.got$getSkillProfile();
			// Every 25 whole points give one discount step, e.g. 74 points give 2 and 24 give 0; a
			// player that is not a PlayerSkillHolder gets 0.
			return profile.get(SkillAttributeType.TRADING).getPoints() / 25;
		}
		return 0;
	}

	@Unique
	private boolean got$shouldGrantExtraResult() {
		// The extra result is all or nothing: 1 as soon as the discount reaches 1, that is from 25
		// points.
		return this.got$getTradingDiscount() > 0;
	}
}
