package net.minecraft;

/** Stand-in for Minecraft's entity/projectile/FishingBobberEntity: falls, floats in water, and goes away without its owner. */
public class class_1536 extends class_1676 {
    public class_1536(class_1299<? extends class_1536> type, class_1937 world) {
        super(type, world);
    }

    public class_1536(class_1657 thrower, class_1937 world, int luckBonus, int waitTimeReductionTicks) {
        // Ignores luckBonus and waitTimeReductionTicks and starts at rest, while Minecraft casts
        // the bobber forward.
        this(class_1299.field_6133, world);
        method_7432(thrower);
        method_5808(thrower.method_23317(), thrower.method_23320(), thrower.method_23321(), thrower.method_36454(), thrower.method_36455());
    }

    public class_1657 method_6947() {
        return method_24921() instanceof class_1657 player ? player : null;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1657 owner = method_6947();
        // Unlike Minecraft, this never checks that the owner still holds a fishing rod.
        if (!method_37908().field_9236 && (owner == null || !owner.method_5805() || owner.method_5858(this) > 1024.0)) {
            method_31472();
            return;
        }
        class_243 v = method_18798();
        if (method_5799()) {
            method_18800(v.field_1352 * 0.9, v.field_1351 * 0.8 + 0.01, v.field_1350 * 0.9);
        } else {
            method_18800(v.field_1352 * 0.92, v.field_1351 * 0.92 - 0.03, v.field_1350 * 0.92);
        }
        method_5784(class_1313.field_6308, method_18798());
    }
}
