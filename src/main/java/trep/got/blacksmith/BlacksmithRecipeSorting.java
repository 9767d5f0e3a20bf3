package trep.got.blacksmith;

import java.util.Comparator;

/**
 * The one recipe order shared by the server's opening data and the client screen: by order, then
 * required smithing level, then recipe id.
 */
public final class BlacksmithRecipeSorting {
    private BlacksmithRecipeSorting() {
    }

    public static Comparator<BlacksmithRecipeDisplay> displayComparator() {
        // Equal order and level fall back to the id string, so no two distinct recipes tie.
        return Comparator.comparingInt(BlacksmithRecipeDisplay::order)
            .thenComparingInt(BlacksmithRecipeDisplay::requiredSmithingLevel)
            .thenComparing(display -> display.recipeId().toString());
    }
}
