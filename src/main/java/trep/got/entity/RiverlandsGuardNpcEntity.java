/*
 * Binds the behaviour of AbstractKingdomGuardNpcEntity to the Riverlands: the constructor only
 * calls the parent, and getKingdomId returns the id of GotKingdoms.THE_RIVERLANDS.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Guard of the Riverlands. */
public final class RiverlandsGuardNpcEntity extends AbstractKingdomGuardNpcEntity {
    public RiverlandsGuardNpcEntity(class_1299<? extends RiverlandsGuardNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_RIVERLANDS.getId();
    }
}
