package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1500;
import net.minecraft.class_1937;

/** Packhorse of the mod's mounts: carries a chest like a mule, slow to get up to speed when ridden. */
public final class PackhorseEntity extends class_1500 {
    /**
     * Adds nothing to the superclass; all behaviour comes from it and the registered entity type.
     */
    public PackhorseEntity(class_1299<? extends PackhorseEntity> entityType, class_1937 world) {
        super(entityType, world);
    }
}
