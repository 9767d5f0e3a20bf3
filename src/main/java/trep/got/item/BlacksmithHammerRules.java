package trep.got.item;

import net.minecraft.class_1799;
import net.minecraft.class_1893;

/**
 * What counts as a blacksmith hammer, and which enchantments a hammer may carry: only those that
 * keep it in use, unbreaking and mending.
 */
public final class BlacksmithHammerRules {
    private BlacksmithHammerRules() {
    }

    /**
     * Any subclass of BlacksmithHammerItem also counts as a hammer.
     */
    public static boolean isHammer(class_1799 stack) {
        return stack.method_7909() instanceof BlacksmithHammerItem;
    }

    /**
     * An unenchanted stack passes, because allMatch over no enchantments is true. Any single other
     * enchantment fails it.
     */
    public static boolean hasOnlyAllowedEnchantments(class_1799 stack) {
        return stack.method_58657().method_57534().stream()
            .allMatch(enchantment -> enchantment.method_40225(class_1893.field_9119) || enchantment.method_40225(class_1893.field_9101));
    }
}
