/*
 * Stops the anvil from producing a hammer that carries enchantments BlacksmithHammerRules does not
 * allow. After vanilla method_24928 returns, it checks slot 0 as the input and slot 2 as the
 * output.
 */
package trep.got.mixin;

import net.minecraft.class_1706;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3915;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import trep.got.item.BlacksmithHammerRules;

@Mixin(class_1706.class)
abstract class AnvilScreenHandlerMixin {
	@Shadow
	@Final
	private class_3915 field_7770;

	@Inject(method = "method_24928", at = @At("RETURN"))
	private void got$restrictHammerEnchantments(CallbackInfo ci) {
		class_1706 self = (class_1706) (Object) this;
		class_1735 inputSlot = self.method_7611(0);
		class_1735 outputSlot = self.method_7611(2);
		class_1799 inputStack = inputSlot.method_7677();
		class_1799 outputStack = outputSlot.method_7677();

		if (!BlacksmithHammerRules.isHammer(inputStack) || outputStack.method_7960()) {
			return;
		}

		if (BlacksmithHammerRules.hasOnlyAllowedEnchantments(outputStack)) {
			return;
		}

		// A disallowed result is wiped: the output slot gets class_1799.field_8037, field_7770 is
		// set to 0 and method_7623 is then called.
		outputSlot.method_7673(class_1799.field_8037);
		this.field_7770.method_17404(0);
		self.method_7623();
	}
}
