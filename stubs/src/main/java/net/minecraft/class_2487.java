package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for Minecraft's nbt/NbtCompound: named tags, with numbers kept in a small wrapper. */
public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** A numeric or int-array tag (type ids as in NbtElement). */
    private record Value(byte type, Object value) implements class_2520 {
        @Override
        public byte method_10711() {
            return type;
        }

        @Override
        public class_2520 method_10707() {
            return value instanceof int[] array ? new Value(type, array.clone()) : this;
        }
    }

    private Number number(String key) {
        return entries.get(key) instanceof Value value && value.value() instanceof Number number ? number : 0;
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        if (element == null) {
            return false;
        }
        byte actual = element.method_10711();
        return actual == type || type == 99 && actual >= 1 && actual <= 6;
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public boolean method_33133() {
        return entries.isEmpty();
    }

    public void method_10567(String key, byte value) {
        entries.put(key, new Value((byte) 1, value));
    }

    public byte method_10571(String key) {
        return number(key).byteValue();
    }

    public void method_10556(String key, boolean value) {
        method_10567(key, (byte) (value ? 1 : 0));
    }

    public boolean method_10577(String key) {
        return method_10571(key) != 0;
    }

    public void method_10569(String key, int value) {
        entries.put(key, new Value((byte) 3, value));
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public void method_10544(String key, long value) {
        entries.put(key, new Value((byte) 4, value));
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public void method_10548(String key, float value) {
        entries.put(key, new Value((byte) 5, value));
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public void method_10549(String key, double value) {
        entries.put(key, new Value((byte) 6, value));
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.method_10714() : "";
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, new Value((byte) 11, value));
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof Value value && value.value() instanceof int[] array ? array : new int[0];
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).method_10711() == type)) {
            return list;
        }
        return new class_2499();
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean method_25928(String key) {
        return method_10561(key).length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        if (a.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        }
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, value) -> copy.entries.put(key, value.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object o) {
        // Int-array tags are records holding an int[], and record equality compares arrays by
        // identity. Two compounds with equal arrays therefore differ, and so does a method_10553
        // copy, since it clones the array. Minecraft's NbtIntArray compares contents, so such
        // compounds are equal there.
        return o instanceof class_2487 other && other.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        // This prints the map form, such as {k=Value[type=3, value=1]}. Minecraft's NbtCompound
        // prints SNBT text.
        return entries.toString();
    }
}
