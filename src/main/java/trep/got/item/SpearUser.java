package trep.got.item;

import net.minecraft.class_1297;

/**
 * A spear wielder that remembers whom its charge or brace last pierced, so one target is not hit
 * every tick of a single pass.
 */
public interface SpearUser {
	/**
	 * cooldownTicks is in ticks. Returns true while the target was pierced fewer than that many
	 * ticks ago.
	 */
	boolean agob$isInSpearPiercingCooldown(class_1297 target, int cooldownTicks);

	void agob$startSpearPiercingCooldown(class_1297 target);

	void agob$markSpearChargeHit();

	void agob$markSpearBraceHit();
}
