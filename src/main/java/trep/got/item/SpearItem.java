/*
 * Defines a tool item that stores the reach, cooldown and charge tuning read by SpearCombat, and
 * attaches damage and attack-speed modifiers derived from the material and swing time. While the
 * item is selected, each method_7888 call records the holder on the stack and runs the mounted
 * lance and brace checks for a living holder. stab runs one SpearCombat sweep, then costs one
 * durability on a hit and plays one of two sounds depending on the outcome.
 */
package trep.got.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1831;
import net.minecraft.class_1832;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public class SpearItem extends class_1831 {
	private static final class_2960 ATTACK_DAMAGE_MODIFIER_ID = class_2960.method_60655("agob", "spear_attack_damage");
	private static final class_2960 ATTACK_SPEED_MODIFIER_ID = class_2960.method_60655("agob", "spear_attack_speed");

	private final float minReach;
	private final float maxReach;
	private final float hitboxMargin;
	private final int chargeDelayTicks;
	private final int contactCooldownTicks;
	private final float chargeDamageMultiplier;
	private final float minSpeedForChargeDamage;
	private final float minSpeedForDismount;

	public SpearItem(
		class_1832 toolMaterial,
		float swingAnimationSeconds,
		float minReach,
		float maxReach,
		float hitboxMargin,
		int chargeDelayTicks,
		int contactCooldownTicks,
		float chargeDamageMultiplier,
		float minSpeedForChargeDamage,
		float minSpeedForDismount,
		class_1792.class_1793 settings
	) {
		// The modifiers are built before super runs, so they can use only constructor arguments;
		// method_7895 receives toolMaterial.method_8025().
		super(toolMaterial, settings
			.method_57348(createAttributeModifiers(toolMaterial, swingAnimationSeconds))
			.method_7895(toolMaterial.method_8025())
		);
		this.minReach = minReach;
		this.maxReach = maxReach;
		this.hitboxMargin = hitboxMargin;
		this.chargeDelayTicks = chargeDelayTicks;
		this.contactCooldownTicks = contactCooldownTicks;
		this.chargeDamageMultiplier = chargeDamageMultiplier;
		this.minSpeedForChargeDamage = minSpeedForChargeDamage;
		this.minSpeedForDismount = minSpeedForDismount;
	}

	public float minReach() {
		return this.minReach;
	}

	public float maxReach() {
		return this.maxReach;
	}

	public float hitboxMargin() {
		return this.hitboxMargin;
	}

	public int chargeDelayTicks() {
		return this.chargeDelayTicks;
	}

	public int contactCooldownTicks() {
		return this.contactCooldownTicks;
	}

	public float chargeDamageMultiplier() {
		return this.chargeDamageMultiplier;
	}

	public float minSpeedForChargeDamage() {
		return this.minSpeedForChargeDamage;
	}

	public float minSpeedForDismount() {
		return this.minSpeedForDismount;
	}

	@Override
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		// Both the lance and brace checks run on every selected call, so one call can do both.
		// Deselecting clears the recorded holder with null.
		if (selected) {
			stack.method_27320(entity);
			if (entity instanceof class_1309 living) {
				SpearCombat.performMountedLanceTick(living, this);
				SpearCombat.performBraceTick(living, this);
			}
		} else {
			stack.method_27320(null);
		}
		super.method_7888(stack, world, entity, slot, selected);
	}

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		// Hands back the held stack unchanged through class_1271.method_22430.
		return class_1271.method_22430(user.method_5998(hand));
	}

	@Override
	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
		super.method_7852(world, user, stack, remainingUseTicks);
	}

	public class_1839 method_7853(class_1799 stack) {
		return class_1839.field_8952;
	}

	public int method_7881(class_1799 stack, class_1309 user) {
		return 0;
	}

	public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) {
		return !miner.method_7337();
	}

	public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
		return true;
	}

	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
		// One durability per call, always charged to the class_1304.field_6173 slot.
		stack.method_7970(1, attacker, class_1304.field_6173);
	}

	/**
	 * Knockback is always on and forced dismount is always off. A hit costs one durability from
	 * the hand's stack, charged to field_6173 for field_5808 and to field_6171 otherwise, and
	 * plays field_15104 at volume 0.7, pitch 1.15. A miss plays field_15001 at 0.6, 1.3 through
	 * method_60511.
	 */
	public boolean stab(class_1309 attacker, class_1268 hand) {
		boolean hit = SpearCombat.stab(attacker, hand, this.minReach, this.maxReach, this.hitboxMargin, true, false);
		if (hit) {
			attacker.method_5998(hand).method_7970(1, attacker, hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
			attacker.method_37908().method_43128(
				null,
				attacker.method_23317(),
				attacker.method_23318(),
				attacker.method_23321(),
				class_3417.field_15104,
				attacker.method_5634(),
				0.7F,
				1.15F
			);
		} else {
			attacker.method_37908().method_60511(
				null,
				attacker.method_23317(),
				attacker.method_23318(),
				attacker.method_23321(),
				class_3417.field_15001,
				attacker.method_5634(),
				0.6F,
				1.3F
			);
		}
		return hit;
	}

	/**
	 * Damage adds toolMaterial.method_8028() as a field_6328 modifier. Example for speed:
	 * swingAnimationSeconds 0.5 gives 1 / 0.5 - 4 = -2, which leaves an attack speed of 2.
	 */
	private static class_9285 createAttributeModifiers(class_1832 toolMaterial, float swingAnimationSeconds) {
		return class_9285.method_57480()
			.method_57487(
				class_5134.field_23721,
				new class_1322(ATTACK_DAMAGE_MODIFIER_ID, toolMaterial.method_8028(), class_1322.class_1323.field_6328),
				class_9274.field_49217
			)
			.method_57487(
				class_5134.field_23723,
				// Base attack speed is 4, so this yields one swing per swingAnimationSeconds
				new class_1322(ATTACK_SPEED_MODIFIER_ID, 1.0F / swingAnimationSeconds - 4.0F, class_1322.class_1323.field_6328),
				class_9274.field_49217
			)
			.method_57486();
	}
}
