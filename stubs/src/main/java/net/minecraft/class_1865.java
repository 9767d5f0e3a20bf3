package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's recipe/RecipeSerializer: the JSON and packet codecs of one kind of recipe. */
public interface class_1865<T extends class_1860<?>> {
    MapCodec<T> method_53736();

    class_9139<class_9129, T> method_56104();
}
