/*
 * Binds the behaviour of AbstractKingdomNpcEntity to the Reach: the constructor only calls the
 * parent, and getKingdomId returns GotKingdoms.THE_REACH's id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Civilian of the Reach. */
public final class ReachNpcEntity extends AbstractKingdomNpcEntity {
    public ReachNpcEntity(class_1299<? extends ReachNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_REACH.getId();
    }
}
