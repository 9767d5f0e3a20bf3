package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * Captive of a world event: peaceful, and without a point of interest it stays where it is put.
 */
public final class HostageNpcEntity extends AbstractWorldEventNpcEntity {
    /**
     * Nothing is added: the parent's null kingdom and lack of dialogue hold.
     */
    public HostageNpcEntity(class_1299<? extends HostageNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }
}
