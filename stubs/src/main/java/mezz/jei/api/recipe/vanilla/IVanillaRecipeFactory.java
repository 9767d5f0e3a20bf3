package mezz.jei.api.recipe.vanilla;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_7710;

/** Stand-in for JEI's IVanillaRecipeFactory: makes vanilla-style recipes for display. */
public interface IVanillaRecipeFactory {
    IJeiShapedRecipeBuilder createShapedRecipeBuilder(class_7710 category, List<class_1799> results);
}
