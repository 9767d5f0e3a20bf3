package net.minecraft;

/**
 * Stand-in for Minecraft's client/network/ClientPlayerInteractionManager: a button click goes to the
 * connected server player's open screen handler when the sync id matches (as the server handles
 * Minecraft's button-click packet).
 */
public class class_636 {
    private final class_634 networkHandler;

    public class_636(class_310 client, class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public void method_2900(int syncId, int buttonId) {
        class_3222 player = networkHandler.serverPlayer;
        class_1703 handler = player.field_7512;
        if (handler.field_7763 == syncId && handler.method_7597(player) && handler.method_7604(player, buttonId)) {
            handler.method_7623();
        }
    }
}
