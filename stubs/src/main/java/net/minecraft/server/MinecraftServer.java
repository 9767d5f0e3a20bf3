package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

/**
 * Stand-in for Minecraft's integrated server: holds its worlds and players and ticks them; tasks
 * handed to it run at once on the calling (server) thread.
 */
public class MinecraftServer implements Executor {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private int ticks;

    public void addWorld(class_3218 world) {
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

    public int getTicks() {
        return ticks;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public void tick() {
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
    }
}
