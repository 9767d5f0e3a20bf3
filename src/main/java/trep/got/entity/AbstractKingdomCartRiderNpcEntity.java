package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import trep.got.registry.GotItems;

/**
 * Cart rider of a kingdom; offers land travel to other castles in dialogue.
 */
public abstract class AbstractKingdomCartRiderNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractKingdomCartRiderNpcEntity(class_1299<? extends AbstractKingdomNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Dialogue stays on, inherited from AbstractKingdomNpcEntity; this class sets only the role
     * and indicator.
     */
    @Override
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.CART_RIDER;
    }

    @Override
    public class_1799 getIndicatorStack() {
        return new class_1799(GotItems.CART);
    }
}
