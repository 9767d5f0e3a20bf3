package net.minecraft;

/** Stand-in for Minecraft's screen/slot/Slot: one index of an inventory shown in a screen handler. */
public class class_1735 {
    private final int field_7875;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.field_7875 = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        class_1799 stack = field_7871.method_5438(field_7875);
        return stack != null ? stack : class_1799.field_8037;
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        method_7673(stack);
    }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(field_7875, stack);
        method_7668();
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public class_1799 method_7671(int amount) {
        // Splits the stack in place instead of calling the inventory's removal method, so
        // inventories that override removal are bypassed.
        class_1799 taken = method_7677().method_7971(amount);
        method_7668();
        return taken;
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public int method_34266() {
        return field_7875;
    }
}
