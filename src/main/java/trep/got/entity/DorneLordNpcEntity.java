/*
 * Ties the inherited lord behaviour to Dorne; only the kingdom id is overridden.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of Dorne. */
public final class DorneLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public DorneLordNpcEntity(class_1299<? extends DorneLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // Fetched from the kingdom registry on each call rather than kept in a field.
        return GotKingdoms.DORNE.getId();
    }
}
