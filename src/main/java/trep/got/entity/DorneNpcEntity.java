/*
 * Ties a civilian, which keeps the default civilian role and dialogue, to Dorne.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Civilian of Dorne. */
public final class DorneNpcEntity extends AbstractKingdomNpcEntity {
    public DorneNpcEntity(class_1299<? extends DorneNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // The only override: the kingdom id, fetched from the registry on each call.
        return GotKingdoms.DORNE.getId();
    }
}
