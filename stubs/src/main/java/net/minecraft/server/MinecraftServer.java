package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

/**
 * Stand-in for Minecraft's integrated server: holds its worlds, players, recipes and commands and
 * ticks them; tasks handed to it run at once on the calling (server) thread.
 */
public class MinecraftServer implements Executor {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_1863 recipeManager = new class_1863();
    private class_2170 commandManager;
    private int ticks;

    public void addWorld(class_3218 world) {
        world.setRecipeManager(recipeManager);
        worlds.put(world.method_27983(), world);
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_1863 method_3772() {
        return recipeManager;
    }

    /** The command manager; creating it fires the command registration callback. */
    public class_2170 method_3734() {
        if (commandManager == null) {
            commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157() {
            });
        }
        return commandManager;
    }

    public int method_3780() {
        return ticks;
    }

    @Override
    public void execute(Runnable task) {
        // Minecraft queues tasks from other threads for the server thread; here any thread runs
        // them.
        task.run();
    }

    /** One server tick: every world, then the end-of-tick callbacks. */
    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
