package net.minecraft;

/**
 * Stand-in for Minecraft's entity/player/PlayerInventory: 36 main slots (0-8 hotbar), 4 armor
 * slots (36-39) and the offhand (40).
 */
public class class_1661 implements class_1263, class_1275 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    /** updateItems: each stack's inventory tick, the selected hotbar slot marked as selected. */
    public void method_7381() {
        for (int slot = 0; slot < method_5439(); slot++) {
            class_1799 stack = method_5438(slot);
            if (!stack.method_7960()) {
                stack.method_7917(field_7546.method_37908(), field_7546, slot, slot == field_7545);
            }
        }
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 36) {
            return field_7547.get(slot);
        }
        return slot < 40 ? field_7548.get(slot - 36) : field_7544.get(slot - 40);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) {
            field_7547.set(slot, stack);
        } else if (slot < 40) {
            field_7548.set(slot - 36, stack);
        } else {
            field_7544.set(slot - 40, stack);
        }
    }

    public int method_7376() {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /** insertStack: tops up matching stacks, then fills empty main slots; the stack shrinks by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // Unlike Minecraft, which tops up the selected slot and then the offhand first, this goes
        // in main-slot order and never touches the offhand.
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 slot = field_7547.get(i);
            if (!slot.method_7960() && class_1799.method_31577(slot, stack) && slot.method_7947() < slot.method_7914()) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                field_7547.set(i, stack.method_7971(moved));
            }
        }
        return stack.method_7960();
    }

    /** offerOrDrop: inserts what fits and drops the rest at the player. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) {
            field_7546.method_7328(stack.method_7972(), false);
            stack.method_7939(0);
        }
    }

    public void method_5448() {
        field_7547.replaceAll(s -> class_1799.field_8037);
        field_7548.replaceAll(s -> class_1799.field_8037);
        field_7544.replaceAll(s -> class_1799.field_8037);
    }

    public void method_7377(class_1661 other) {
        for (int i = 0; i < method_5439(); i++) {
            method_5447(i, other.method_5438(i));
        }
        field_7545 = other.field_7545;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43471("container.inventory");
    }
}
