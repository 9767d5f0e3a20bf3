package net.minecraft;

/** Stand-in for Minecraft's recipe/book/CraftingRecipeCategory. */
public enum class_7710 {
    field_40248("building"), field_40249("redstone"), field_40250("equipment"), field_40251("misc");

    private final String id;

    class_7710(String id) {
        this.id = id;
    }

    public String method_15434() {
        return id;
    }

    /** Host: the category named in recipe JSON, misc when absent or unknown. */
    public static class_7710 byId(String id) {
        for (class_7710 category : values()) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return field_40251;
    }
}
