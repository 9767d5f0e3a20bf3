/*
 * Ties the blacksmith NPC base to the Vale. The constructor hands type and world straight to the
 * base, and getKingdomId returns the Vale's registry id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Blacksmith of the Vale. */
public final class ValeBlacksmithNpcEntity extends AbstractKingdomBlacksmithNpcEntity {
    public ValeBlacksmithNpcEntity(class_1299<? extends ValeBlacksmithNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_VALE.getId();
    }
}
