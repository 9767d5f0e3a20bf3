/*
 * Binds the behaviour of AbstractKingdomLordNpcEntity to the North: the constructor only calls the
 * parent, and getKingdomId returns GotKingdoms.THE_NORTH's id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the North. */
public final class NorthLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public NorthLordNpcEntity(class_1299<? extends NorthLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_NORTH.getId();
    }
}
