package net.minecraft;

/** Stand-in for Minecraft's screen/ScreenHandlerType: a registered kind of screen handler with its client factory. */
public class class_3917<T extends class_1703> {
    private final class_3917.class_3918<T> factory;

    public class_3917(class_3917.class_3918<T> factory) {
        this.factory = factory;
    }

    /** The client-side handler of this type (plain types only). */
    public T create(int syncId, class_1661 playerInventory) {
        return factory.create(syncId, playerInventory);
    }

    /** Stand-in for Minecraft's screen/ScreenHandlerType$Factory. */
    @FunctionalInterface
    public interface class_3918<T extends class_1703> {
        T create(int syncId, class_1661 playerInventory);
    }
}
