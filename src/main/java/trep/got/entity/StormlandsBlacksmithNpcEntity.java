/*
 * Ties the blacksmith NPC base to the Stormlands. The constructor passes its type and world
 * straight through, and getKingdomId reports that kingdom's id from the registry.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Blacksmith of the Stormlands. */
public final class StormlandsBlacksmithNpcEntity extends AbstractKingdomBlacksmithNpcEntity {
    public StormlandsBlacksmithNpcEntity(class_1299<? extends StormlandsBlacksmithNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_STORMLANDS.getId();
    }
}
