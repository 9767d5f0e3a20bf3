package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Stand-in for DataFixerUpper's MapCodec: reads and writes fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject json);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                JsonElement element = json.get(name);
                if (element == null) {
                    if (optional) {
                        return defaultValue;
                    }
                    throw new IllegalStateException("No key " + name + " in " + json);
                }
                return codec.decodeJson(element);
            }

            @Override
            public void encode(A value, JsonObject json) {
                if (value != null && !(optional && value.equals(defaultValue))) {
                    json.add(name, codec.encodeJson(value));
                }
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(json -> decode(json.getAsJsonObject()), value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        });
    }
}
