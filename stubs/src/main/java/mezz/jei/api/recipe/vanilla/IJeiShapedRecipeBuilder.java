package mezz.jei.api.recipe.vanilla;

import net.minecraft.class_1856;
import net.minecraft.class_3955;

/** Stand-in for JEI's IJeiShapedRecipeBuilder: pattern rows, a key of symbols, a group; build makes a shaped crafting recipe. */
public interface IJeiShapedRecipeBuilder {
    IJeiShapedRecipeBuilder define(Character symbol, class_1856 ingredient);

    IJeiShapedRecipeBuilder pattern(String pattern);

    IJeiShapedRecipeBuilder group(String groupName);

    class_3955 build();
}
