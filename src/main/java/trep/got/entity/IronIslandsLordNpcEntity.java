/*
 * Ties the inherited lord behaviour to the Iron Islands kingdom; only the kingdom id is
 * overridden.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the Iron Islands. */
public final class IronIslandsLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public IronIslandsLordNpcEntity(class_1299<? extends IronIslandsLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // Fetched from the kingdom registry on each call rather than kept in a field.
        return GotKingdoms.THE_IRON_ISLANDS.getId();
    }
}
