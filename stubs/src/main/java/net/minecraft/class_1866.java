package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's recipe/SpecialRecipeSerializer: a recipe made from its category alone. */
public class class_1866<T extends class_3955> implements class_1865<T> {
    private final MapCodec<T> codec;
    private final class_9139<class_9129, T> packetCodec;

    public class_1866(class_1866.class_7709<T> factory) {
        this.codec = new MapCodec<>() {
            @Override
            public T decode(JsonObject json) {
                return factory.create(class_7710.byId(json.has("category") ? json.get("category").getAsString() : "misc"));
            }

            @Override
            public void encode(T value, JsonObject json) {
                json.addProperty("category", value.method_45441().method_15434());
            }
        };
        this.packetCodec = class_9139.method_56438(
            (recipe, buf) -> buf.method_10804(recipe.method_45441().ordinal()),
            buf -> factory.create(class_7710.values()[buf.method_10816()]));
    }

    @Override
    public MapCodec<T> method_53736() {
        return codec;
    }

    @Override
    public class_9139<class_9129, T> method_56104() {
        return packetCodec;
    }

    /** Stand-in for Minecraft's recipe/SpecialRecipeSerializer$Factory. */
    @FunctionalInterface
    public interface class_7709<T extends class_3955> {
        T create(class_7710 category);
    }
}
