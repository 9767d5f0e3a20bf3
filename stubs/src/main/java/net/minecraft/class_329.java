package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/** Stand-in for Minecraft's client/gui/hud/InGameHud: the chat, the overlay message, and a render that fires HudRenderCallback. */
public class class_329 {
    private final class_338 chatHud = new class_338();
    /** Host: the last overlay (action bar) message. */
    public class_2561 overlayMessage;

    public class_338 method_1743() {
        return chatHud;
    }

    /**
     * Ignores tinted; Minecraft's HUD stores it with the message.
     */
    public void method_1758(class_2561 message, boolean tinted) {
        overlayMessage = message;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }
}
