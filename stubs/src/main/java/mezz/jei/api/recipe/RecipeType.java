package mezz.jei.api.recipe;

import net.minecraft.class_2960;

/** Stand-in for JEI's RecipeType: a recipe category's id and the class of its recipes. */
public final class RecipeType<T> {
    /**
     * Compared by identity here; JEI's RecipeType is equal by uid and recipe class.
     */
    private final class_2960 uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(class_2960 uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(class_2960.method_60655(namespace, path), recipeClass);
    }

    public class_2960 getUid() {
        return uid;
    }

    public Class<? extends T> getRecipeClass() {
        return recipeClass;
    }

    @Override
    public String toString() {
        return "RecipeType[uid=" + uid + "]";
    }
}
