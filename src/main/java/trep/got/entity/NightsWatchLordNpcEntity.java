/*
 * Binds the behaviour of AbstractKingdomLordNpcEntity to the Night's Watch: the constructor only
 * calls the parent, and getKingdomId returns the id of GotKingdoms.THE_NIGHTS_WATCH.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Lord of the Night's Watch. */
public final class NightsWatchLordNpcEntity extends AbstractKingdomLordNpcEntity {
    public NightsWatchLordNpcEntity(class_1299<? extends NightsWatchLordNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_NIGHTS_WATCH.getId();
    }
}
