package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerTickEvents, fired by the stand-in server's tick. */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = Event.create(list -> server -> list.forEach(l -> l.onEndTick(server)));
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(list -> world -> list.forEach(l -> l.onEndTick(world)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
