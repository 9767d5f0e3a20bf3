package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Fisherman of the Westerlands. */
public final class WesterlandsFishermanNpcEntity extends AbstractKingdomFishermanNpcEntity {
    /**
     * Every Westerlands fisherman reports this kingdom, no matter where it spawns or which world
     * it is in.
     */
    public WesterlandsFishermanNpcEntity(class_1299<? extends WesterlandsFishermanNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_WESTERLANDS.getId();
    }
}
