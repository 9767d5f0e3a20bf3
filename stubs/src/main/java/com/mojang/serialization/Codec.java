package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's Codec: decodes and encodes plain JSON (Gson trees) instead of going
 * through DynamicOps.
 */
public interface Codec<A> {
    A decodeJson(JsonElement json);

    JsonElement encodeJson(A value);

    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Long> LONG = of(JsonElement::getAsLong, JsonPrimitive::new);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat, JsonPrimitive::new);
    Codec<Double> DOUBLE = of(JsonElement::getAsDouble, JsonPrimitive::new);
    Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, JsonPrimitive::new);
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decodeJson(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encodeJson(A value) {
                return encoder.apply(value);
            }
        };
    }

    default DataResult<A> parse(JsonElement json) {
        try {
            return DataResult.success(decodeJson(json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(json -> to.apply(decodeJson(json)), value -> encodeJson(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            List<A> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                values.add(decodeJson(element));
            }
            return values;
        }, values -> {
            JsonArray array = new JsonArray();
            values.forEach(value -> array.add(encodeJson(value)));
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this.xmap(Optional::of, Optional::get), Optional.empty(), true);
    }
}
