package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's recipe/input/CraftingRecipeInput: a width by height grid of stacks, row by row. */
public class class_9694 implements class_9695 {
    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /**
     * Keeps the grid as given; Minecraft's create first trims empty outer rows and columns.
     */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        return new class_9694(width, height, List.copyOf(stacks));
    }

    @Override
    public class_1799 method_59984(int slot) {
        return stacks.get(slot);
    }

    public class_1799 method_59985(int x, int y) {
        return stacks.get(x + y * width);
    }

    @Override
    public int method_59983() {
        return stacks.size();
    }

    public int method_59991() {
        return width;
    }

    public int method_59992() {
        return height;
    }

    public List<class_1799> method_59989() {
        return stacks;
    }
}
