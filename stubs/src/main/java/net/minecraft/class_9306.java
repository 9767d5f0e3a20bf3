package net.minecraft;

/** Stand-in for Minecraft's village/TradedItem: an item and count a trade asks for (the component predicate is left out). */
public record class_9306(class_6880<class_1792> comp_2424, int comp_2425, class_1799 comp_2427) {
    public class_9306(class_1935 item, int count) {
        this(class_7923.field_41178.method_47983(item.method_8389()), count, new class_1799(item, count));
    }

    public class_9306(class_1935 item) {
        this(item, 1);
    }

    public boolean method_57552(class_1799 stack) {
        return stack.method_31574(comp_2424.comp_349()) && stack.method_7947() >= comp_2425;
    }
}
