package net.minecraft;

/** Stand-in for Minecraft's inventory/Inventory. */
public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    /**
     * isEmpty, both removeStack forms, markDirty and canPlayerUse have bodies here, though
     * Minecraft's interface leaves them abstract.
     */
    default boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) {
            if (!method_5438(i).method_7960()) {
                return false;
            }
        }
        return true;
    }

    default class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        return stack.method_7960() || amount <= 0 ? class_1799.field_8037 : stack.method_7971(amount);
    }

    default class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return stack;
    }

    default void method_5431() {
    }

    default boolean method_5443(class_1657 player) {
        return true;
    }

    default int method_5444() {
        return 99;
    }
}
