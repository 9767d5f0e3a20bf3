package net.minecraft;

/** Stand-in for Minecraft's entity/mob/PathAwareEntity. */
public abstract class class_1314 extends class_1308 {
    protected class_1314(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6150() {
        return !method_5942().method_6357();
    }
}
