package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * Ship captain of a kingdom, who sails the vessel of a voyage; not a dialogue partner.
 */
public abstract class AbstractKingdomCaptainNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractKingdomCaptainNpcEntity(class_1299<? extends AbstractKingdomNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Keeps the inherited CIVILIAN role; only dialogue is turned off, in place of the parent's
     * true.
     */
    @Override
    public boolean supportsDialogueInteraction() {
        return false;
    }
}
