/*
 * Ties the inherited lord behaviour to the Crownlands kingdom; only the kingdom id is overridden.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the Crownlands. */
public final class CrownlandsLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public CrownlandsLordNpcEntity(class_1299<? extends CrownlandsLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // Fetched from the kingdom registry on each call rather than kept in a field.
        return GotKingdoms.THE_CROWNLANDS.getId();
    }
}
