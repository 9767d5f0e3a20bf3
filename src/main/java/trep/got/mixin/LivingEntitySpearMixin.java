package trep.got.mixin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import trep.got.item.SpearUser;

/**
 * Makes every living entity a SpearUser: remembers, by its own age in ticks, when each target was
 * last pierced.
 */
@Mixin(class_1309.class)
public abstract class LivingEntitySpearMixin implements SpearUser {
	/**
	 * Keyed by target UUID. The value is this entity's age at the last pierce, and a new pierce
	 * overwrites it.
	 */
	@Unique private final Map<UUID, Integer> agob$spearPiercedAtAge = new HashMap<>();

	@Unique
	private int agob$age() {
		return ((class_1297) (Object) this).field_6012;
	}

	@Override
	public boolean agob$isInSpearPiercingCooldown(class_1297 target, int cooldownTicks) {
		Integer piercedAt = this.agob$spearPiercedAtAge.get(target.method_5667());
		// Pierced at age 100 with a cooldown of 10: blocked through age 109, free from age 110.
		return piercedAt != null && this.agob$age() - piercedAt < cooldownTicks;
	}

	@Override
	public void agob$startSpearPiercingCooldown(class_1297 target) {
		this.agob$spearPiercedAtAge.put(target.method_5667(), this.agob$age());
	}

	/** Nothing reads when a charge or brace hit landed. */
	@Override
	public void agob$markSpearChargeHit() {
	}

	@Override
	public void agob$markSpearBraceHit() {
	}
}
