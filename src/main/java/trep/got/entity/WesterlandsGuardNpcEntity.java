package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

import trep.got.registry.GotKingdoms;

/** Guard of the Westerlands. */
public final class WesterlandsGuardNpcEntity extends AbstractKingdomGuardNpcEntity {
    /**
     * Every Westerlands guard reports this kingdom, no matter where it spawns or which world it is
     * in.
     */
    public WesterlandsGuardNpcEntity(class_1299<? extends WesterlandsGuardNpcEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    public class_2960 getKingdomId() {
        return GotKingdoms.THE_WESTERLANDS.getId();
    }
}
