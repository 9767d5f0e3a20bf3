package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's client/gui/screen/ingame/HandledScreens: a map from screen handler type to screen provider. */
public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3929.class_3930<M, U> provider) {
        // A second registration for a type replaces the first here; Minecraft throws
        // IllegalStateException.
        PROVIDERS.put(type, provider);
    }

    /**
     * Host: the client side of the server opening a handled screen for {@code serverPlayer}. When the
     * running client is connected as that player, it shows the registered screen over the same
     * handler (one JVM) and makes it the client player's open handler. Returns the screen, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends class_1703> class_437 open(class_3222 serverPlayer, T handler, class_2561 title) {
        class_310 client = class_310.method_1551();
        class_3930<T, ?> provider = (class_3930<T, ?>) PROVIDERS.get(handler.method_17358());
        if (client == null || provider == null || client.field_1724 == null || client.method_1562() == null
                || client.method_1562().serverPlayer != serverPlayer) {
            return null;
        }
        class_437 screen = provider.create(handler, client.field_1724.method_31548(), title);
        client.field_1724.field_7512 = handler;
        client.method_1507(screen);
        return screen;
    }

    /** Host: the client side of the server closing {@code serverPlayer}'s handled screen (Minecraft's close-screen packet). */
    public static void close(class_3222 serverPlayer) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null && client.method_1562() != null && client.method_1562().serverPlayer == serverPlayer) {
            client.field_1724.field_7512 = client.field_1724.field_7498;
            client.method_1507(null);
        }
    }

    /** Stand-in for Minecraft's client/gui/screen/ingame/HandledScreens$Provider. */
    @FunctionalInterface public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 inventory, class_2561 title);
    }
}
