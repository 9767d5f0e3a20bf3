/*
 * Binds the behaviour of AbstractKingdomNpcEntity to the Night's Watch: the constructor only calls
 * the parent, and getKingdomId returns the id of GotKingdoms.THE_NIGHTS_WATCH.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Civilian of the Night's Watch. */
public final class NightsWatchNpcEntity extends AbstractKingdomNpcEntity {
    public NightsWatchNpcEntity(class_1299<? extends NightsWatchNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_NIGHTS_WATCH.getId();
    }
}
