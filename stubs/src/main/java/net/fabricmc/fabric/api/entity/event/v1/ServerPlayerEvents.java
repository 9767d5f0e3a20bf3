package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

/** Stand-in for Fabric API's ServerPlayerEvents, fired by the stand-in's respawn. */
public final class ServerPlayerEvents {
    public static final Event<CopyFrom> COPY_FROM = Event.create(list -> (oldPlayer, newPlayer, alive) ->
            list.forEach(l -> l.copyFromPlayer(oldPlayer, newPlayer, alive)));
    public static final Event<AfterRespawn> AFTER_RESPAWN = Event.create(list -> (oldPlayer, newPlayer, alive) ->
            list.forEach(l -> l.afterRespawn(oldPlayer, newPlayer, alive)));

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface CopyFrom {
        void copyFromPlayer(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive);
    }
}
