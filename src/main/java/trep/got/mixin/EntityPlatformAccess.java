package trep.got.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the entity's vanilla collision-adjusted movement, used when no platform is involved.
 */
@Mixin(class_1297.class)
public interface EntityPlatformAccess {
	/**
	 * Calls the entity's own collision adjustment and returns the movement after clipping.
	 */
	@Invoker("method_17835")
	class_243 agob$invokeAdjustMovementForCollisions(class_243 movement);
}
