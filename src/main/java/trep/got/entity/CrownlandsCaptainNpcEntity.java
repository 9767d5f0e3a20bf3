/*
 * Ties a ship captain, who inherits a refusal of dialogue, to the Crownlands kingdom.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Ship captain of the Crownlands. */
public final class CrownlandsCaptainNpcEntity extends AbstractKingdomCaptainNpcEntity {
    public CrownlandsCaptainNpcEntity(class_1299<? extends CrownlandsCaptainNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        // Read from the registry on each call, so every Crownlands captain reports the same id.
        return GotKingdoms.THE_CROWNLANDS.getId();
    }
}
