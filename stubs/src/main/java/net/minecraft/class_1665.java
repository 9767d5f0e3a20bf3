package net.minecraft;

import java.util.Optional;

/**
 * Stand-in for Minecraft's entity/projectile/PersistentProjectileEntity: flies with gravity and
 * drag, damages the first hittable entity on its path (damage x speed, rounded up) and is then
 * discarded, or sticks where it meets a block and is discarded after a minute there.
 */
public abstract class class_1665 extends class_1676 {
    private double damage = 2.0;
    private boolean inGround;
    private int inGroundTime;
    private class_1799 stack = class_1799.field_8037;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    /**
     * shotFrom is ignored, while Minecraft keeps it as the weapon for enchantment effects.
     */
    protected class_1665(class_1299<? extends class_1665> type, double x, double y, double z, class_1937 world, class_1799 stack, class_1799 shotFrom) {
        this(type, world);
        this.stack = stack.method_7972();
        method_5814(x, y, z);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 shotFrom) {
        this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world, stack, shotFrom);
        method_7432(owner);
    }

    public void method_7438(double damage) {
        this.damage = damage;
    }

    public double method_7448() {
        return damage;
    }

    public class_1799 method_54759() {
        return stack;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) {
            return;
        }
        if (inGround) {
            if (++inGroundTime >= 1200) {
                method_31472();
            }
            return;
        }
        class_243 velocity = method_18798();
        class_243 start = method_19538();
        class_243 end = start.method_1019(velocity);
        class_1297 hit = null;
        double best = Double.MAX_VALUE;
        class_1297 owner = method_24921();
        for (class_1297 other : method_37908().method_8333(this, method_5829().method_18804(velocity).method_1014(1.0),
                e -> e != owner && e.method_49108())) {
            Optional<class_243> point = other.method_5829().method_1014(0.3).method_992(start, end);
            if (point.isPresent() && start.method_1025(point.get()) < best) {
                best = start.method_1025(point.get());
                hit = other;
            }
        }
        if (hit != null) {
            // There is no critical bonus, piercing or knockback, and the arrow is discarded even
            // if the damage fails, whereas Minecraft's bounces off.
            int amount = class_3532.method_15384(class_3532.method_15350(velocity.method_1033() * damage, 0.0, Integer.MAX_VALUE));
            hit.method_5643(new class_1282("arrow", this, owner), amount);
            method_31472();
            return;
        }
        method_5784(class_1313.field_6308, velocity);
        if (field_5976 || field_5992) {
            inGround = true;
            method_18799(class_243.field_1353);
            return;
        }
        // Drag stays 0.99 in water too, while Minecraft slows it more there.
        method_18800(velocity.field_1352 * 0.99, velocity.field_1351 * 0.99 - 0.05, velocity.field_1350 * 0.99);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Neither the stack nor the ground time is saved, unlike Minecraft.
        super.method_5652(nbt);
        nbt.method_10549("damage", damage);
        nbt.method_10556("inGround", inGround);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        damage = nbt.method_10574("damage");
        inGround = nbt.method_10577("inGround");
    }
}
