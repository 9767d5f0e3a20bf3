/*
 * Binds the behaviour of AbstractKingdomGuardNpcEntity to the Reach: the constructor only calls
 * the parent, and getKingdomId returns the id of GotKingdoms.THE_REACH.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Guard of the Reach. */
public final class ReachGuardNpcEntity extends AbstractKingdomGuardNpcEntity {
    public ReachGuardNpcEntity(class_1299<? extends ReachGuardNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_REACH.getId();
    }
}
