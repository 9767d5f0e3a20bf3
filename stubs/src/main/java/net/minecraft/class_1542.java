package net.minecraft;

/** Stand-in for Minecraft's entity/ItemEntity: an item stack lying in the world; falls with gravity. */
public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        // Starts with no sideways speed, while Minecraft's matching constructor adds a small
        // random one.
        this(world, x, y, z, stack, 0.0, 0.2, 0.0);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_18800(vx, vy, vz);
        method_6979(stack);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        class_243 v = method_18798();
        method_18800(v.field_1352, v.field_1351 - 0.04, v.field_1350);
        method_5784(class_1313.field_6308, method_18798());
        float friction = method_24828() ? 0.6F * 0.98F : 0.98F;
        v = method_18798();
        method_18800(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
        if (field_6012 >= 6000) {
            method_31472();
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Writes only the age and not the stack, unlike Minecraft.
        nbt.method_10569("ItemAge", field_6012);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        field_6012 = nbt.method_10550("ItemAge");
    }
}
