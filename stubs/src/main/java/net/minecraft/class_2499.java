package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's nbt/NbtList. */
public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        return values.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        values.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return values.remove(index);
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10608(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2519 string ? string.method_10714() : "";
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        values.forEach(value -> copy.add(value.method_10707()));
        return copy;
    }
}
