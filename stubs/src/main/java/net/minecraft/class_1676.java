package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's entity/projectile/ProjectileEntity: an owner and a launch velocity. */
public abstract class class_1676 extends class_1297 {
    private UUID ownerUuid;
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    public class_1297 method_24921() {
        if (owner == null && ownerUuid != null && method_37908() instanceof class_3218 world) {
            owner = world.method_14190(ownerUuid);
        }
        return owner;
    }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_5819 random = method_59922();
        class_243 v = new class_243(x, y, z).method_1029()
                .method_1031(random.method_43059() * 0.0075 * divergence, random.method_43059() * 0.0075 * divergence, random.method_43059() * 0.0075 * divergence)
                .method_1021(speed);
        method_18799(v);
        double horizontal = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        method_36456((float) (Math.atan2(v.field_1352, v.field_1350) * 180.0 / Math.PI));
        method_36457((float) (Math.atan2(v.field_1351, horizontal) * 180.0 / Math.PI));
        this.field_5982 = method_36454();
        this.field_6004 = method_36455();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Only the owner is saved in this stub; Minecraft also writes LeftOwner and HasBeenShot.
        if (ownerUuid != null) {
            nbt.method_25927("Owner", ownerUuid);
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        ownerUuid = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
        owner = null;
    }
}
