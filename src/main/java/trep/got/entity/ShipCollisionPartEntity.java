package trep.got.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;

/**
 * The registered 0.1-block ship collision part. Vessel hulls collide through the platform hull
 * (vehicle.platform), and nothing spawns this entity, so it carries no data and no behaviour.
 */
public class ShipCollisionPartEntity extends class_1297 {
    public ShipCollisionPartEntity(class_1299<? extends ShipCollisionPartEntity> type, class_1937 world) {
        super(type, world);
    }

    /**
     * No tracked data is registered and the load and save below keep nothing, so an instance holds
     * no state.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
