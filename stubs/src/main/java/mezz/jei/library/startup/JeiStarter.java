package mezz.jei.library.startup;

import java.util.List;
import mezz.jei.api.IModPlugin;
import mezz.jei.library.load.registration.RecipeRegistration;

/** Stand-in for JEI's JeiStarter: runs each plugin's recipe registration once and keeps the result. */
public final class JeiStarter {
    private static RecipeRegistration registration;

    private JeiStarter() {
    }

    /** Host: registers the plugins' recipes into a fresh registration, which becomes the current one. */
    public static RecipeRegistration start(List<IModPlugin> plugins) {
        RecipeRegistration fresh = new RecipeRegistration();
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(fresh);
        }
        registration = fresh;
        return fresh;
    }

    /** Host: the registration of the last start, or null before one. */
    public static RecipeRegistration registration() {
        return registration;
    }
}
