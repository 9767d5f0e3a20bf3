package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's item/ItemStack: an item, a count and a map of data components that starts
 * as a copy of the item's defaults. EMPTY has no item.
 */
public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    /**
     * Unlike Minecraft's codec, which also carries the stack's components, this one reads and
     * writes only id and count.
     */
    public static final Codec<class_1799> field_24671 = Codec.of(json -> {
        JsonObject object = json.getAsJsonObject();
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(object.get("id").getAsString()));
        return new class_1799(item, object.has("count") ? object.get("count").getAsInt() : 1);
    }, stack -> {
        JsonObject object = new JsonObject();
        object.addProperty("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
        object.addProperty("count", stack.method_7947());
        return object;
    });
    /**
     * Unlike Minecraft, which sends every component change, only count, id, damage and custom name
     * are written.
     */
    public static final class_9139<class_9129, class_1799> field_48350 = class_9139.method_56438((stack, buf) -> {
        buf.method_10804(stack.method_7960() ? 0 : stack.method_7947());
        if (!stack.method_7960()) {
            buf.method_10814(class_7923.field_41178.method_10221(stack.method_7909()).toString());
            buf.method_10804(stack.method_7919());
            class_2561 name = stack.method_57824(class_9334.field_49631);
            buf.method_10814(name != null ? name.getString() : "");
        }
    }, buf -> {
        int count = buf.method_10816();
        if (count <= 0) {
            return field_8037;
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_19772())), count);
        int damage = buf.method_10816();
        if (damage > 0) {
            stack.method_7974(damage);
        }
        String name = buf.method_19772();
        if (!name.isEmpty()) {
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        }
        return stack;
    });
    /**
     * Minecraft's non-optional packet codec rejects empty stacks; here it is the same object as
     * the optional one, so it accepts them.
     */
    public static final class_9139<class_9129, class_1799> field_48349 = field_48350;

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;
    private class_1297 holder;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
        this.components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components());
    }

    public class_1799(class_6880<class_1792> item) {
        this(item.comp_349(), 1);
    }

    public class_1799(class_6880<class_1792> item, int count) {
        this(item.comp_349(), count);
    }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** inventoryTick: hands the tick to the item. */
    public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) {
        method_7909().method_7888(this, world, entity, slot, selected);
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public class_6880<class_1792> method_41409() {
        return class_7923.field_41178.method_47983(method_7909());
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) {
            this.count = count;
        }
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7933(-amount);
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 split = method_46651(taken);
        method_7934(taken);
        return split;
    }

    public class_1269 method_7981(class_1838 context) {
        // Unlike Minecraft, there is no adventure-mode can-place-on check and no use statistic.
        return method_7960() ? class_1269.field_5811 : method_7909().method_7884(context);
    }

    public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, components);
    }

    public class_1799 method_46651(int count) {
        if (method_7960() || count <= 0) {
            return field_8037;
        }
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Host: every component the stack carries, defaults included. */
    public Map<class_9331<?>, Object> components() {
        return components;
    }

    public int method_7914() {
        return method_57825(class_9334.field_50071, 1);
    }

    public boolean method_7946() {
        // Minecraft lets an undamaged damageable stack stack; here any damageable stack is
        // unstackable.
        return method_7914() > 1 && !method_7963();
    }

    public boolean method_7963() {
        // Unlike Minecraft, an unbreakable component does not exclude the stack here.
        return method_57826(class_9334.field_50072) && method_57826(class_9334.field_49629);
    }

    public int method_7936() {
        return method_57825(class_9334.field_50072, 0);
    }

    public int method_7919() {
        return method_57825(class_9334.field_49629, 0);
    }

    public void method_7974(int damage) {
        method_57379(class_9334.field_49629, Math.max(0, Math.min(damage, method_7936())));
    }

    public boolean method_7986() {
        return method_7963() && method_7919() > 0;
    }

    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (!method_7963() || amount <= 0 || entity instanceof class_1657 player && player.method_7337()) {
            return;
        }
        // Unlike Minecraft, enchantments do not lessen the damage, it runs on both sides, and
        // breaking sends no break status; shears at 236 of 238 hit for 2 reach 238, so the count
        // drops by one and damage resets to 0.
        int damage = method_7919() + amount;
        if (damage >= method_7936()) {
            method_7934(1);
            method_7974(0);
        } else {
            method_7974(damage);
        }
    }

    public class_9304 method_58657() {
        return method_57825(class_9334.field_49633, class_9304.field_49385);
    }

    public boolean method_7942() {
        return !method_58657().method_57543();
    }

    public void method_7978(class_6880<class_1887> enchantment, int level) {
        class_9304.class_9305 builder = new class_9304.class_9305(method_58657());
        builder.method_57548(enchantment, level);
        method_57379(class_9334.field_49633, builder.method_57549());
    }

    public class_2561 method_7964() {
        class_2561 name = method_57824(class_9334.field_49631);
        return name != null ? name : method_7909().method_7864(this);
    }

    public class_1297 method_27319() {
        return holder;
    }

    public void method_27320(class_1297 holder) {
        this.holder = holder;
    }

    public class_1533 method_7945() {
        return holder instanceof class_1533 frame ? frame : null;
    }

    public static boolean method_7984(class_1799 left, class_1799 right) {
        return left.method_31574(right.method_7909());
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        return method_7984(left, right) && (left.method_7960() && right.method_7960() || left.components.equals(right.components));
    }

    public static boolean method_7973(class_1799 left, class_1799 right) {
        return left.method_7947() == right.method_7947() && method_31577(left, right);
    }

    /** The stack as NBT: id, count, damage and custom data. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        // Unlike Minecraft, which encodes through the codec with changed components under a
        // components key and throws on an empty stack, this writes flat id, count, damage and
        // custom_data keys, and an empty stack gives the air id with count 0.
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.method_10569("count", method_7947());
        if (method_7919() > 0) {
            nbt.method_10569("damage", method_7919());
        }
        class_9279 customData = method_57824(class_9334.field_49628);
        if (customData != null) {
            nbt.method_10566("custom_data", customData.method_57461());
        }
        return nbt;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
        if (!(element instanceof class_2487 nbt) || !nbt.method_10545("id")) {
            return Optional.empty();
        }
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("id"))),
            nbt.method_10545("count") ? nbt.method_10550("count") : 1);
        if (nbt.method_10545("damage")) {
            stack.method_7974(nbt.method_10550("damage"));
        }
        if (nbt.method_10545("custom_data")) {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
        }
        return Optional.of(stack);
    }

    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        return nbt.method_33133() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
