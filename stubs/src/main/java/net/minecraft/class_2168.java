package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's server/command/ServerCommandSource: who runs a command (a player or the
 * server) and at which permission level. Feedback goes to the player's messages, or is printed.
 */
public class class_2168 implements class_2172, class_8839<class_2168> {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, int level) {
        this.server = server;
        this.entity = entity;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return entity != null && entity.method_37908() instanceof class_3218 world ? world : server.method_30002();
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    @Override
    public Collection<String> method_9262() {
        return server.method_3760().method_14571().stream().map(player -> ((class_3222) player).method_5477().getString()).toList();
    }

    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        // Minecraft also notifies operators when broadcastToOps is set; here that argument is
        // ignored.
        send(feedbackSupplier.get());
    }

    public void method_9213(class_2561 message) {
        // Sent unstyled here, while Minecraft colors errors red.
        send(message);
    }

    private void send(class_2561 message) {
        if (entity instanceof class_3222 player) {
            player.method_7353(message, false);
        } else {
            System.out.println(message.getString());
        }
    }
}
