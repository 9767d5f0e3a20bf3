/*
 * Ties the guard NPC base to the Stormlands. The constructor forwards type and world unchanged,
 * and getKingdomId answers with the Stormlands registry id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Guard of the Stormlands. */
public final class StormlandsGuardNpcEntity extends AbstractKingdomGuardNpcEntity {
    public StormlandsGuardNpcEntity(class_1299<? extends StormlandsGuardNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_STORMLANDS.getId();
    }
}
