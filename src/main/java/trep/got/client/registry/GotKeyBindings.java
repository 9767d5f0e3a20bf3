/*
 * Creates seven key bindings, with default keys K, T, G, R, V, B and N, and registers each one
 * through KeyBindingHelper while the static fields initialise. Loading the class, either by
 * calling the empty initialize or by reading any field, registers all seven at once in declaration
 * order.
 */
package trep.got.client.registry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key bindings, registered in the "category.agob" group when the class loads.
 */
@Environment(EnvType.CLIENT)
public final class GotKeyBindings {
    public static final class_304 KINGDOM_SCREEN = register("kingdom_screen", GLFW.GLFW_KEY_K);
    public static final class_304 MAP_TELEPORT = register("map_teleport", GLFW.GLFW_KEY_T);
    public static final class_304 COMMANDER_MODE = register("commander_mode", GLFW.GLFW_KEY_G);
    public static final class_304 COMMAND_CHARGE = register("command_charge", GLFW.GLFW_KEY_R);
    public static final class_304 COMMAND_MOVE = register("command_move", GLFW.GLFW_KEY_V);
    public static final class_304 COMMAND_FORMATION = register("command_formation", GLFW.GLFW_KEY_B);
    public static final class_304 COMMAND_RECALL = register("command_recall", GLFW.GLFW_KEY_N);

    private GotKeyBindings() {
    }

    public static void initialize() {
        // Class loading registers the bindings.
    }

    private static class_304 register(String name, int key) {
        // Each translation key is key.agob plus the name, for example key.agob.kingdom_screen.
        // Every binding uses class_3675.class_307.field_1668 as its input type and shares the
        // category.agob group.
        return KeyBindingHelper.registerKeyBinding(new class_304("key.agob." + name, class_3675.class_307.field_1668, key, "category.agob"));
    }
}
