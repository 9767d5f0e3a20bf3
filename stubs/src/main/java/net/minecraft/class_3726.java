package net.minecraft;

/** Stand-in for Minecraft's block/ShapeContext: the stand-in's shapes don't depend on it. */
public interface class_3726 {
    class_3726 ABSENT = new class_3726() {
    };

    static class_3726 method_16194() {
        return ABSENT;
    }

    /**
     * Ignores the entity here; Minecraft gives an entity-aware context.
     */
    static class_3726 method_16195(class_1297 entity) {
        return ABSENT;
    }
}
