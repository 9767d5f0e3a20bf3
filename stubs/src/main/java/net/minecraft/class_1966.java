package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Stand-in for Minecraft's world/biome/source/BiomeSource; its codec dispatches on "type" through the biome source registry. */
public abstract class class_1966 implements class_6780 {
    public static final Codec<class_1966> field_24713 = dispatch(class_7923.field_41156, class_1966::method_28442);
    private Set<class_6880<class_1959>> biomes;

    protected abstract MapCodec<? extends class_1966> method_28442();

    protected abstract Stream<class_6880<class_1959>> method_49494();

    public Set<class_6880<class_1959>> method_28443() {
        if (biomes == null) {
            // A mutable LinkedHashSet cached on first call, where Minecraft caches an immutable
            // set.
            biomes = method_49494().distinct().collect(Collectors.toCollection(java.util.LinkedHashSet::new));
        }
        return biomes;
    }

    /** Host: a codec that reads "type" and decodes the rest of the object with the MapCodec registered under it. */
    @SuppressWarnings("unchecked")
    static <T> Codec<T> dispatch(class_2378<? extends MapCodec<? extends T>> registry, java.util.function.Function<T, MapCodec<? extends T>> codecOf) {
        // Works on Gson JSON objects here; an unknown type throws IllegalStateException instead of
        // giving Minecraft's DataResult error.
        return Codec.of(json -> {
            JsonObject object = json.getAsJsonObject();
            class_2960 type = class_2960.method_60654(object.get("type").getAsString());
            MapCodec<? extends T> codec = registry.method_17966(type).orElseThrow(() -> new IllegalStateException("Unknown type " + type));
            return codec.decode(object);
        }, value -> {
            MapCodec<T> codec = (MapCodec<T>) codecOf.apply(value);
            JsonObject object = new JsonObject();
            object.addProperty("type", ((class_2378<MapCodec<? extends T>>) registry).method_10221(codec).toString());
            codec.encode(value, object);
            return object;
        });
    }
}
