package net.minecraft;

/** Stand-in for Minecraft's world/ModifiableWorld. */
public interface class_1945 {
    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    default boolean method_8649(class_1297 entity) {
        return false;
    }

    /**
     * Both ignore their boolean and set air, so there are no drops and no fluid is kept, unlike
     * Minecraft.
     */
    default boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    default boolean method_22352(class_2338 pos, boolean drop) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }
}
