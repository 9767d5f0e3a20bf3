/*
 * Ties the lord NPC base to the Vale. The constructor forwards its arguments unchanged, and
 * getKingdomId returns the Vale's registry id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the Vale. */
public final class ValeLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public ValeLordNpcEntity(class_1299<? extends ValeLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_VALE.getId();
    }
}
