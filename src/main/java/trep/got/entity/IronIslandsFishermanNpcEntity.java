/*
 * Ties a fisherman, whose role and indicator item come from the parent, to the Iron Islands
 * kingdom.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Fisherman of the Iron Islands. */
public final class IronIslandsFishermanNpcEntity extends AbstractKingdomFishermanNpcEntity {
    public IronIslandsFishermanNpcEntity(class_1299<? extends IronIslandsFishermanNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // The only override: the kingdom id, taken from the registry on each call.
        return GotKingdoms.THE_IRON_ISLANDS.getId();
    }
}
