package net.minecraft;

/** Stand-in for Minecraft's client/gui/screen/ingame/HandledScreens. */
public class class_3929 {
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3929.class_3930<M, U> provider) {  }

    /** Stand-in for Minecraft's client/gui/screen/ingame/HandledScreens$Provider. */
    @FunctionalInterface public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
