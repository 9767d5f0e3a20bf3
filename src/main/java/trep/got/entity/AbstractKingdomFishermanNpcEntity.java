/*
 * Fixes the fisherman role and the indicator item for every harbour fisherman, so each kingdom
 * subclass only has to supply its kingdom id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

/**
 * Harbour fisherman of a kingdom; offers voyages in dialogue.
 */
public abstract class AbstractKingdomFishermanNpcEntity extends AbstractKingdomNpcEntity {
    protected AbstractKingdomFishermanNpcEntity(class_1299<? extends AbstractKingdomNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public KingdomNpcRole getNpcRole() {
        return KingdomNpcRole.FISHERMAN;
    }

    @Override
    public class_1799 getIndicatorStack() {
        // A new stack is built on every call rather than shared.
        return new class_1799(class_1802.field_8378);
    }
}
