package mezz.jei.library.plugins.vanilla;

import java.util.List;
import mezz.jei.api.recipe.vanilla.IJeiShapedRecipeBuilder;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.library.plugins.vanilla.crafting.JeiShapedRecipeBuilder;
import net.minecraft.class_1799;
import net.minecraft.class_7710;

/** Stand-in for JEI's VanillaRecipeFactory. */
public final class VanillaRecipeFactory implements IVanillaRecipeFactory {
    @Override
    public IJeiShapedRecipeBuilder createShapedRecipeBuilder(class_7710 category, List<class_1799> results) {
        if (results.isEmpty()) {
            throw new IllegalArgumentException("Results must not be empty");
        }
        return new JeiShapedRecipeBuilder(category, results);
    }
}
