package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/** Rouncey, the middle tier: the common riding horse. */
public final class RounceyEntity extends AbstractTieredHorseEntity {
    public RounceyEntity(class_1299<? extends RounceyEntity> entityType, class_1937 world) {
        // The three numbers are this tier's settings, read by AbstractTieredHorseEntity.
        super(entityType, world, 22.0D, 0.225D, 0.7D);
    }
}
