/*
 * Binds the behaviour of AbstractKingdomFishermanNpcEntity to the North: the constructor only
 * calls the parent, and getKingdomId returns the id of GotKingdoms.THE_NORTH.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Fisherman of the North. */
public final class NorthFishermanNpcEntity extends AbstractKingdomFishermanNpcEntity {
    public NorthFishermanNpcEntity(class_1299<? extends NorthFishermanNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_NORTH.getId();
    }
}
