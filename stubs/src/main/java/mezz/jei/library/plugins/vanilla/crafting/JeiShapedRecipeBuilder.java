package mezz.jei.library.plugins.vanilla.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.recipe.vanilla.IJeiShapedRecipeBuilder;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1869;
import net.minecraft.class_3955;
import net.minecraft.class_7710;

/** Stand-in for JEI's JeiShapedRecipeBuilder: checks the pattern against the key as vanilla does and builds a ShapedRecipe. */
public final class JeiShapedRecipeBuilder implements IJeiShapedRecipeBuilder {
    private final class_7710 category;
    private final List<class_1799> results;
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, class_1856> key = new LinkedHashMap<>();
    private String group = "";

    public JeiShapedRecipeBuilder(class_7710 category, List<class_1799> results) {
        this.category = category;
        this.results = results;
    }

    @Override
    public IJeiShapedRecipeBuilder define(Character symbol, class_1856 ingredient) {
        if (key.containsKey(symbol)) {
            throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        }
        if (symbol == ' ') {
            throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        }
        key.put(symbol, ingredient);
        return this;
    }

    @Override
    public IJeiShapedRecipeBuilder pattern(String pattern) {
        if (!rows.isEmpty() && pattern.length() != rows.getFirst().length()) {
            throw new IllegalArgumentException("Pattern must be the same width on every line!");
        }
        rows.add(pattern);
        return this;
    }

    @Override
    public IJeiShapedRecipeBuilder group(String groupName) {
        this.group = groupName == null ? "" : groupName;
        return this;
    }

    @Override
    public class_3955 build() {
        if (rows.isEmpty()) {
            throw new IllegalStateException("No pattern is defined for shaped recipe!");
        }
        List<class_1856> ingredients = new ArrayList<>();
        for (String row : rows) {
            for (char symbol : row.toCharArray()) {
                class_1856 ingredient = symbol == ' ' ? class_1856.field_9017 : key.get(symbol);
                if (ingredient == null) {
                    throw new IllegalStateException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
                ingredients.add(ingredient);
            }
        }
        for (Character symbol : key.keySet()) {
            if (rows.stream().noneMatch(row -> row.indexOf(symbol) >= 0)) {
                throw new IllegalStateException("Ingredients are defined but not used in pattern for recipe: '" + symbol + "'");
            }
        }
        // Width and height come straight from the rows as given, so blank edge rows and columns
        // stay in the grid. Vanilla's shaped pattern trims them, so a pattern with a spare blank
        // row or column gives a larger recipe here.
        return new class_1869(group, category, rows.getFirst().length(), rows.size(), ingredients, results.getFirst());
    }
}
