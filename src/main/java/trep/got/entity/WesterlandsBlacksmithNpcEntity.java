package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Blacksmith of the Westerlands. */
public final class WesterlandsBlacksmithNpcEntity extends AbstractKingdomBlacksmithNpcEntity {
    /**
     * Every Westerlands blacksmith reports this kingdom, no matter where it spawns or which world
     * it is in.
     */
    public WesterlandsBlacksmithNpcEntity(class_1299<? extends WesterlandsBlacksmithNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_WESTERLANDS.getId();
    }
}
