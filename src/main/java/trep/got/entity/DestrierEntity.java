package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/** Destrier, the highest tier: the strong, fast warhorse. */
public final class DestrierEntity extends AbstractTieredHorseEntity {
    public DestrierEntity(class_1299<? extends DestrierEntity> entityType, class_1937 world) {
        // Every destrier gets 30 health, 0.3 speed and 0.8 jump strength, with no random rolls.
        super(entityType, world, 30.0D, 0.3D, 0.8D);
    }
}
