package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's registry/tag/BlockTags: the tags, with the stand-in's members of each. */
public final class class_3481 {
    public static final class_6862<class_2248> field_49927 = of("incorrect_for_iron_tool");
    public static final class_6862<class_2248> field_49928 = of("incorrect_for_stone_tool");
    private static Map<class_6862<class_2248>, Set<class_2248>> members;

    private static class_6862<class_2248> of(String id) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(id));
    }

    /** Host: whether the block is in the tag. */
    static synchronized boolean isIn(class_2248 block, class_6862<class_2248> tag) {
        // Membership is fixed in code rather than loaded from data packs as in Minecraft, and any
        // other tag has no members.
        if (members == null) {
            members = new HashMap<>();
            members.put(field_49927, Set.of(class_2246.field_10540, class_2246.field_29029));
            members.put(field_49928, Set.of(class_2246.field_10540, class_2246.field_29029, class_2246.field_29026, class_2246.field_29220));
        }
        return members.getOrDefault(tag, Set.of()).contains(block);
    }
}
