package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client/Keyboard: with a screen open a key goes to the screen, otherwise
 * it presses the key bindings bound to it; a release always releases them.
 */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        class_437 screen = client.field_1755;
        if (action == GLFW.GLFW_RELEASE) {
            class_304.setKeyPressed(class_3675.class_307.field_1668, key, false);
        }
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) {
                screen.method_16803(key, scancode, modifiers);
            } else {
                screen.method_25404(key, scancode, modifiers);
            }
        } else if (action == GLFW.GLFW_PRESS) {
            class_304.setKeyPressed(class_3675.class_307.field_1668, key, true);
        }
    }

    /** onChar: a typed character goes to the open screen. */
    public void method_1457(long window, int codePoint, int modifiers) {
        if (client.field_1755 != null) {
            for (char chr : Character.toChars(codePoint)) {
                client.field_1755.method_25400(chr, modifiers);
            }
        }
    }
}
