/*
 * Ties the lord NPC base to the Stormlands. The constructor forwards type and world unchanged, and
 * getKingdomId answers with the Stormlands registry id.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the Stormlands. */
public final class StormlandsLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public StormlandsLordNpcEntity(class_1299<? extends StormlandsLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_STORMLANDS.getId();
    }
}
