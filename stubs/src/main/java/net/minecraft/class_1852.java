package net.minecraft;

/** Stand-in for Minecraft's recipe/SpecialCraftingRecipe: a crafting recipe matched by code, kept out of the recipe book. */
public abstract class class_1852 implements class_3955 {
    private final class_7710 category;

    public class_1852(class_7710 category) {
        this.category = category;
    }

    @Override
    public boolean method_8118() {
        return true;
    }

    @Override
    public class_7710 method_45441() {
        return category;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registriesLookup) {
        return class_1799.field_8037;
    }
}
