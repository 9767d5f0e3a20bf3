package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for Minecraft's recipe/Ingredient: a list of item stacks; a stack matches when its item is
 * one of theirs. In JSON: {"item": id} or a list of them (item tags are not resolved: they match nothing).
 */
public final class class_1856 implements java.util.function.Predicate<class_1799> {
    public static final class_1856 field_9017 = new class_1856(List.of());
    public static final Codec<class_1856> field_46095 = Codec.of(class_1856::fromJson, class_1856::toJson);
    public static final Codec<class_1856> field_46096 = field_46095;
    public static final class_9139<class_9129, class_1856> field_48355 = class_9139.method_56438((ingredient, buf) -> {
        buf.method_10804(ingredient.stacks.size());
        ingredient.stacks.forEach(stack -> class_1799.field_48350.encode(buf, stack));
    }, buf -> {
        int size = buf.method_10816();
        List<class_1799> stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            stacks.add(class_1799.field_48350.decode(buf));
        }
        return new class_1856(stacks);
    });

    private final List<class_1799> stacks;

    private class_1856(List<class_1799> stacks) {
        this.stacks = List.copyOf(stacks);
    }

    public static class_1856 method_8091(class_1935... items) {
        // Unlike Minecraft, which drops empty stacks such as air here as method_8101 does, this
        // stub keeps them.
        return new class_1856(Arrays.stream(items).map(class_1799::new).toList());
    }

    public static class_1856 method_8101(class_1799... stacks) {
        return method_26964(Arrays.stream(stacks));
    }

    public static class_1856 method_26964(Stream<class_1799> stacks) {
        return new class_1856(stacks.filter(stack -> !stack.method_7960()).toList());
    }

    public class_1799[] method_8105() {
        return stacks.toArray(class_1799[]::new);
    }

    public boolean method_8103() {
        return stacks.isEmpty();
    }

    /**
     * An empty ingredient matches nothing here, not even an empty stack; Minecraft's test returns
     * true for an empty stack when the ingredient is empty.
     */
    public boolean method_8093(class_1799 stack) {
        if (stack == null) {
            return false;
        }
        for (class_1799 candidate : stacks) {
            if (stack.method_31574(candidate.method_7909())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean test(class_1799 stack) {
        return method_8093(stack);
    }

    private static class_1856 fromJson(JsonElement json) {
        List<class_1799> stacks = new ArrayList<>();
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("item")) {
                stacks.add(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(object.get("item").getAsString()))));
            }
        }
        return new class_1856(stacks);
    }

    private static JsonElement toJson(class_1856 ingredient) {
        JsonArray array = new JsonArray();
        for (class_1799 stack : ingredient.stacks) {
            JsonObject object = new JsonObject();
            object.addProperty("item", class_7923.field_41178.method_10221(stack.method_7909()).toString());
            array.add(object);
        }
        return array.size() == 1 ? array.get(0) : array;
    }
}
