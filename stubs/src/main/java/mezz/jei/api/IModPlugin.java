package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.class_2960;

/** Stand-in for JEI's IModPlugin: a plugin found through the jei_mod_plugin entrypoint. */
public interface IModPlugin {
    class_2960 getPluginUid();

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
