package net.minecraft;

/** Stand-in for Minecraft's item/ItemGroups: the vanilla creative tabs the mod adds to, registered under their ids. */
public class class_7706 {
    public static final class_5321<class_1761> field_40197 = register("functional_blocks", class_1802.field_8529);
    public static final class_5321<class_1761> field_40202 = register("combat", class_1802.field_8371);
    public static final class_5321<class_1761> field_41060 = register("tools_and_utilities", class_1802.field_8868);
    public static final class_5321<class_1761> field_41062 = register("ingredients", class_1802.field_8620);

    private static class_5321<class_1761> register(String id, class_1792 icon) {
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656(id));
        // Unlike Minecraft, each tab is registered when this class loads, with a name and icon but
        // no entries.
        class_2378.method_39197(class_7923.field_44687, key, new class_1761(class_2561.method_43471("itemGroup." + id), () -> new class_1799(icon)));
        return key;
    }
}
