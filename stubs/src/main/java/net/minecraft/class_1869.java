package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's recipe/ShapedRecipe: a width by height grid of ingredients (row by row, empty ingredient for a blank)
 * and a result. JEI's shaped recipe builder makes these; no serializer is registered for them in the stand-in.
 */
public class class_1869 implements class_3955 {
    private final String group;
    private final class_7710 category;
    private final int width;
    private final int height;
    private final List<class_1856> ingredients;
    private final class_1799 result;

    public class_1869(String group, class_7710 category, int width, int height, List<class_1856> ingredients, class_1799 result) {
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public String method_8112() {
        return group;
    }

    @Override
    public class_7710 method_45441() {
        return category;
    }

    public int method_8150() {
        return width;
    }

    public int method_8158() {
        return height;
    }

    public List<class_1856> method_8117() {
        return ingredients;
    }

    @Override
    public boolean method_8113(int width, int height) {
        return width >= this.width && height >= this.height;
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        return input.method_59991() == width && input.method_59992() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(class_9694 input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                class_1856 ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                class_1799 stack = input.method_59985(x, y);
                if (ingredient.method_8103() ? !stack.method_7960() : !ingredient.test(stack)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) {
        return result.method_7972();
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registriesLookup) {
        return result;
    }

    @Override
    public class_1865<?> method_8119() {
        // Minecraft returns the shaped recipe serializer here; this stub throws instead.
        throw new UnsupportedOperationException("The stand-in registers no shaped recipe serializer");
    }
}
