package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/** Sumpter, the lowest tier: a sturdy, slow work horse. */
public final class SumpterEntity extends AbstractTieredHorseEntity {
    public SumpterEntity(class_1299<? extends SumpterEntity> entityType, class_1937 world) {
        // These are this tier's values, in the order the tiered base constructor takes them.
        super(entityType, world, 20.0D, 0.17D, 0.5D);
    }
}
