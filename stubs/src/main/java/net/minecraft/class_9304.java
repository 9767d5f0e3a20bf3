package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's component/type/ItemEnchantmentsComponent: enchantments with their levels. */
public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());
    private final Map<class_6880<class_1887>, Integer> enchantments;

    private class_9304(Map<class_6880<class_1887>, Integer> enchantments) {
        this.enchantments = Map.copyOf(enchantments);
    }

    public Set<class_6880<class_1887>> method_57534() {
        return enchantments.keySet();
    }

    public int method_57536(class_6880<class_1887> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public int method_57541() {
        return enchantments.size();
    }

    public boolean method_57543() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && enchantments.equals(other.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    /** Stand-in for Minecraft's component/type/ItemEnchantmentsComponent$Builder. */
    public static class class_9305 {
        private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

        public class_9305(class_9304 component) {
            enchantments.putAll(component.enchantments);
        }

        /**
         * Levels above 255 are stored as given in this stub; Minecraft's builder caps them at 255,
         * in set and add alike.
         */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) {
                enchantments.remove(enchantment);
            } else {
                enchantments.put(enchantment, level);
            }
        }

        public void method_57548(class_6880<class_1887> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, level, Math::max);
            }
        }

        public class_9304 method_57549() {
            return new class_9304(enchantments);
        }
    }
}
