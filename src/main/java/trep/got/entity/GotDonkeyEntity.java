package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1495;
import net.minecraft.class_1937;

/** Donkey of the mod's mounts; slow to get up to speed when ridden. */
public final class GotDonkeyEntity extends class_1495 {
    public GotDonkeyEntity(class_1299<? extends GotDonkeyEntity> entityType, class_1937 world) {
        // No overrides: all behaviour is the parent's, under this entity type.
        super(entityType, world);
    }
}
