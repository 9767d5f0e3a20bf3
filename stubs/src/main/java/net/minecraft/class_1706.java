package net.minecraft;

/**
 * Stand-in for Minecraft's screen/AnvilScreenHandler. updateResult is plain: when the second input is
 * the same item or carries stored enchantments (a book), the output is a copy of the first input with
 * the second's enchantments merged in (higher level wins), for a level cost of 1; otherwise the
 * output is empty.
 */
public class class_1706 extends class_4861 {
    private final class_3915 field_7770 = class_3915.method_17403();

    public class_1706(int syncId, class_1661 inventory) {
        super(null, syncId, inventory);
        method_17362(field_7770);
    }

    @Override
    public void method_24928() {
        class_1799 first = field_22480.method_5438(0);
        class_1799 second = field_22480.method_5438(1);
        class_9304 added = second.method_57824(class_9334.field_49643);
        if (added == null && !second.method_7960() && second.method_31574(first.method_7909())) {
            added = second.method_58657();
        }
        field_7770.method_17404(0);
        if (first.method_7960() || added == null) {
            field_22479.method_5447(0, class_1799.field_8037);
            return;
        }
        class_1799 result = first.method_7972();
        for (class_6880<class_1887> enchantment : added.method_57534()) {
            result.method_7978(enchantment, added.method_57536(enchantment));
        }
        field_22479.method_5447(0, result);
        field_7770.method_17404(1);
        method_7623();
    }

    public int method_17369() {
        return field_7770.method_17407();
    }
}
