package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client/gui/hud/ChatHud: keeps the messages added, oldest first. */
public class class_338 {
    /** Host: the chat messages shown so far. */
    public final List<class_2561> messages = new ArrayList<>();

    /**
     * Keeps all, oldest first; Minecraft keeps the newest 100, newest first.
     */
    public void method_1812(class_2561 message) {
        messages.add(message);
    }
}
