/*
 * Lets a skill bonus lower a trade's special price and raise field_9148's count, remembering the
 * pre-bonus values so the bonus can be re-applied or undone.
 */
package trep.got.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1914;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import trep.got.access.TradeOfferSkillBonusAccess;

@Mixin(class_1914.class)
public abstract class TradeOfferMixin implements TradeOfferSkillBonusAccess {

	@Shadow @Final private class_1799 field_9148;

	@Shadow public abstract int method_19277();
	@Shadow public abstract void method_19273(int specialPrice);

	@Unique private boolean got$tradingBonusApplied;
	@Unique private int got$baseSpecialPrice;
	@Unique private int got$baseSellCount;

	@Override
	public void got$applyTradingSkillBonus(int discount, int extraSellCount) {
		// The base is captured only on the first call after a reset, so repeated calls replace the
		// bonus instead of stacking it: base price 0 with discount 3 gives -3 every time.
		if (!got$tradingBonusApplied) {
			got$baseSpecialPrice = method_19277();
			got$baseSellCount = field_9148.method_7947();
			got$tradingBonusApplied = true;
		}

		method_19273(got$baseSpecialPrice - Math.max(0, discount));
		// Negative inputs count as 0 and the count stays at least 1; base 1 with extra 2 gives 3.
		field_9148.method_7939(Math.max(1, got$baseSellCount + Math.max(0, extraSellCount)));
	}

	@Override
	public void got$resetTradingSkillBonus() {
		if (!got$tradingBonusApplied) {
			return;
		}

		method_19273(got$baseSpecialPrice);
		field_9148.method_7939(Math.max(1, got$baseSellCount));
		got$tradingBonusApplied = false;
	}
}
