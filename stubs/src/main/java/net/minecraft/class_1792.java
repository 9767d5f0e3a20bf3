package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for Minecraft's item/Item: its settings become the default data components of its stacks. */
public class class_1792 implements class_1935 {
    public static final Map<class_2248, class_1792> field_8003 = new IdentityHashMap<>();
    public static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");
    public static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");
    private final Map<class_9331<?>, Object> components;
    private final boolean fireproof;
    private final class_1792 recipeRemainder;

    public class_1792(class_1793 settings) {
        this.components = new HashMap<>(settings.components);
        this.fireproof = settings.fireproof;
        this.recipeRemainder = settings.recipeRemainder;
    }

    public static class_1792 method_7867(class_2248 block) {
        return field_8003.getOrDefault(block, class_1802.field_8162);
    }

    /** Host: the default components its stacks start with. */
    public Map<class_9331<?>, Object> components() {
        return components;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public int method_7882() {
        return (Integer) components.getOrDefault(class_9334.field_50071, 1);
    }

    public boolean method_24358() {
        return fireproof;
    }

    public class_1792 method_7858() {
        return recipeRemainder;
    }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 method_7848() {
        return class_2561.method_43471(method_7876());
    }

    public String method_7866(class_1799 stack) {
        return method_7876();
    }

    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43471(method_7866(stack));
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        return false;
    }

    public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
    }

    public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) {
        return true;
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    /** Stand-in for Minecraft's item/Item$Settings: collects the item's default components. */
    public static class class_1793 {
        final Map<class_9331<?>, Object> components = new HashMap<>();
        boolean fireproof;
        class_1792 recipeRemainder;

        public class_1793() {
            // Unlike Minecraft, whose settings also start with default rarity, lore, enchantments
            // and repair cost components, only a max stack size of 64 and empty attribute
            // modifiers are preset here, so stacks lack the others unless set.
            components.put(class_9334.field_50071, 64);
            components.put(class_9334.field_49636, class_9285.field_49326);
        }

        public <T> class_1792.class_1793 method_57349(class_9331<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public class_1792.class_1793 method_7889(int maxCount) {
            return method_57349(class_9334.field_50071, maxCount);
        }

        public class_1792.class_1793 method_7895(int maxDamage) {
            method_57349(class_9334.field_50072, maxDamage);
            method_57349(class_9334.field_50071, 1);
            return method_57349(class_9334.field_49629, 0);
        }

        public class_1792.class_1793 method_57348(class_9285 attributeModifiers) {
            return method_57349(class_9334.field_49636, attributeModifiers);
        }

        public class_1792.class_1793 method_19265(class_4174 food) {
            return method_57349(class_9334.field_50075, food);
        }

        public class_1792.class_1793 method_24359() {
            fireproof = true;
            return this;
        }

        public class_1792.class_1793 method_7896(class_1792 remainder) {
            recipeRemainder = remainder;
            return this;
        }
    }
}
