/*
 * Ties a fisherman, whose role and indicator item come from the parent, to Dorne.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Fisherman of Dorne. */
public final class DorneFishermanNpcEntity extends AbstractKingdomFishermanNpcEntity {
    public DorneFishermanNpcEntity(class_1299<? extends DorneFishermanNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // The only override: the kingdom id, taken from the registry on each call.
        return GotKingdoms.DORNE.getId();
    }
}
