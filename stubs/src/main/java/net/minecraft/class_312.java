package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client/Mouse: the cursor position in window pixels. With a screen open,
 * buttons, drags and the wheel go to the screen at GUI-scaled coordinates; with none, a button press
 * locks the cursor and presses the key bindings bound to it. While the cursor is locked, its movement
 * turns the player on {@link #method_1606(double)}.
 */
public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private double cursorDeltaX;
    private double cursorDeltaY;
    private int activeButton = -1;
    private boolean cursorLocked;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    public boolean method_1613() {
        return cursorLocked;
    }

    private double scaledX(double x) {
        return x * client.method_22683().method_4486() / client.method_22683().method_4480();
    }

    private double scaledY(double y) {
        return y * client.method_22683().method_4502() / client.method_22683().method_4507();
    }

    public void method_1601(long window, int button, int action, int mods) {
        boolean press = action == GLFW.GLFW_PRESS;
        class_437 screen = client.field_1755;
        if (screen == null) {
            if (!cursorLocked && press) {
                method_1612();
            }
        } else {
            activeButton = press ? button : -1;
            if (press ? screen.method_25402(scaledX(x), scaledY(y), button) : screen.method_25406(scaledX(x), scaledY(y), button)) {
                return;
            }
        }
        if (client.field_1755 == null) {
            class_304.setKeyPressed(class_3675.class_307.field_1672, button, press);
        }
    }

    /** Host: the cursor moved to (x, y) in window pixels (Minecraft's onCursorPos). */
    public void moveTo(double x, double y) {
        class_437 screen = client.field_1755;
        if (screen != null && activeButton != -1) {
            screen.method_25403(scaledX(x), scaledY(y), activeButton, scaledX(x - this.x), scaledY(y - this.y));
        }
        if (cursorLocked) {
            cursorDeltaX += x - this.x;
            cursorDeltaY += y - this.y;
        }
        this.x = x;
        this.y = y;
    }

    /** Host: the wheel turned (Minecraft's onMouseScroll); only an open screen uses it here. */
    public void scroll(double horizontal, double vertical) {
        if (client.field_1755 != null) {
            client.field_1755.method_25401(scaledX(x), scaledY(y), horizontal, vertical);
        }
    }

    /** updateMouse: turns the player by the locked cursor's movement (0.15 degrees per pixel) and sends the look to the server player. */
    public void method_1606(double timeDelta) {
        class_746 player = client.field_1724;
        if (cursorLocked && client.field_1755 == null && player != null && (cursorDeltaX != 0 || cursorDeltaY != 0)) {
            // Unlike Minecraft, which scales the turn by the mouse sensitivity option, this stub
            // turns a fixed 0.15 degrees per pixel and ignores timeDelta.
            player.method_36456(player.method_36454() + (float) (cursorDeltaX * 0.15));
            player.method_36457(class_3532.method_15363(player.method_36455() + (float) (cursorDeltaY * 0.15), -90.0F, 90.0F));
            if (player.mirrored != null) {
                player.mirrored.method_36456(player.method_36454());
                player.mirrored.method_36457(player.method_36455());
            }
        }
        cursorDeltaX = 0;
        cursorDeltaY = 0;
    }

    public void method_1612() {
        if (!cursorLocked) {
            // Only the flag changes here; Minecraft also sets the GLFW cursor mode.
            cursorLocked = true;
            x = client.method_22683().method_4480() / 2.0;
            y = client.method_22683().method_4507() / 2.0;
            cursorDeltaX = 0;
            cursorDeltaY = 0;
        }
    }

    public void method_1610() {
        if (cursorLocked) {
            cursorLocked = false;
            x = client.method_22683().method_4480() / 2.0;
            y = client.method_22683().method_4507() / 2.0;
        }
    }
}
