package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.library.plugins.vanilla.VanillaRecipeFactory;

/** Stand-in for JEI's RecipeRegistration: keeps the recipes it is given, by recipe type, for the host to read. */
public final class RecipeRegistration implements IRecipeRegistration {
    private final IVanillaRecipeFactory vanillaRecipeFactory = new VanillaRecipeFactory();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    @Override
    public IVanillaRecipeFactory getVanillaRecipeFactory() {
        return vanillaRecipeFactory;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        this.recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipes);
    }

    /** Host: the recipes added for the type, in order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        return (List<T>) Collections.unmodifiableList(recipes.getOrDefault(recipeType, List.of()));
    }

    /** Host: every type that received recipes. */
    public List<RecipeType<?>> getRecipeTypes() {
        return List.copyOf(recipes.keySet());
    }
}
