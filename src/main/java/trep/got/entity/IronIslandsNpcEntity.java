/*
 * Ties a civilian, which keeps the default civilian role and dialogue, to the Iron Islands
 * kingdom.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Civilian of the Iron Islands. */
public final class IronIslandsNpcEntity extends AbstractKingdomNpcEntity {
    public IronIslandsNpcEntity(class_1299<? extends IronIslandsNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // The only override: the kingdom id, fetched from the registry on each call.
        return GotKingdoms.THE_IRON_ISLANDS.getId();
    }
}
