package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import mezz.jei.api.IModPlugin;
import mezz.jei.library.startup.JeiStarter;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader's game start (Knot) and the integrated server's start-up: runs the
 * entrypoints that fabric.mod.json lists, creates the server with the overworld and every dimension
 * found under data/&lt;ns&gt;/dimension, loads recipes and commands, and joins the local player. One host
 * runs per JVM; tests and the command-line launcher use the same start.
 */
public final class Host {
    private static Host instance;
    public final ModMetadata metadata = ModMetadata.load();
    public final MinecraftServer server = new MinecraftServer();
    public class_3222 player;
    /** The client of this JVM (client mode only) and the server player it plays as. */
    public class_310 client;
    public class_3222 clientPlayer;

    private Host() {
    }

    /** Starts the host once (server side) and returns it. */
    public static synchronized Host get() {
        if (instance == null) {
            instance = new Host();
            instance.start(false);
        }
        return instance;
    }

    /**
     * Starts the host with its client (client entrypoints, JEI plugins), whose player is the local
     * player; on a host already started without one, the client joins as a second player.
     */
    public static synchronized Host withClient() {
        if (instance == null) {
            instance = new Host();
            instance.start(true);
        } else if (instance.client == null) {
            instance.startClient();
            instance.joinClient(instance.newPlayer("ClientPlayer"));
        }
        return instance;
    }

    private void start(boolean withClient) {
        for (ModInitializer initializer : entrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        if (withClient) {
            startClient();
        }
        server.addWorld(new class_3218(server, class_1937.field_25179, null));
        class_3300.ofClassPath("data").method_14488("dimension", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(), path.substring("dimension/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.method_43039()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                class_2794 generator = class_2794.field_24746.decodeJson(json.get("generator"));
                server.addWorld(new class_3218(server, class_5321.method_29179(class_7924.field_41223, id), generator));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        server.method_3772().load();
        server.method_3734();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        player = newPlayer("Player");
        player.permissionLevel = 4;
        if (withClient) {
            joinClient(player);
        } else {
            server.method_3760().connect(player);
        }
        tick(1);
    }

    /** Creates the client and runs the client entrypoints (after the main ones), then the JEI plugins. */
    private void startClient() {
        client = new class_310(new File("run"));
        for (ClientModInitializer initializer : entrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        JeiStarter.start(entrypoints("jei_mod_plugin", IModPlugin.class));
    }

    /** The client leaves and joins again as a new player with that name (a fresh character for a test). */
    public class_3222 rejoinClient(String name) {
        client.disconnect();
        joinClient(newPlayer(name));
        return clientPlayer;
    }

    /** The client joins the server player's world, then the player connects to the server. */
    private void joinClient(class_3222 joining) {
        clientPlayer = joining;
        client.joinWorld(joining);
        server.method_3760().connect(joining);
    }

    private class_3222 newPlayer(String name) {
        // The UUID comes from the bare name, so the same name always gives the same id.
        // Offline-mode Minecraft hashes "OfflinePlayer:" plus the name instead.
        return new class_3222(server, server.method_30002(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
    }

    <T> List<T> entrypoints(String name, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (String className : metadata.entrypoints(name)) {
            try {
                // Only a class name with a no-argument constructor works here. Fabric Loader's
                // default adapter also accepts Class::field and Class::method entries.
                list.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + className, e);
            }
        }
        return list;
    }

    /** Runs a command line as the local player and returns the messages it sent the player. */
    public List<String> runCommand(String line) {
        return runCommand(player, line);
    }

    /** Runs a command line as the given player and returns the messages it sent that player. */
    public List<String> runCommand(class_3222 source, String line) {
        int before = source.receivedMessages.size();
        server.method_3734().method_44252(new class_2168(server, source, source.permissionLevel), line);
        List<String> feedback = new ArrayList<>();
        for (class_2561 message : source.receivedMessages.subList(before, source.receivedMessages.size())) {
            feedback.add(message.getString());
        }
        return feedback;
    }

    /** Joins another player (a second client connecting to the integrated server). */
    public class_3222 join(String name) {
        class_3222 joined = newPlayer(name);
        server.method_3760().connect(joined);
        return joined;
    }

    /** Sends a payload from the given player's client over the stand-in connection (C2S codec round trip). */
    public void send(class_3222 from, class_8710 payload) {
        ServerPlayNetworking.deliver(from.field_13987.field_14140, PayloadTypeRegistry.playC2S().roundTrip(payload));
    }

    /** The payloads of a type that the server sent the player, oldest first. */
    public static <T extends class_8710> List<T> sent(class_3222 to, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (class_8710 payload : to.field_13987.sentPayloads) {
            if (type.isInstance(payload)) {
                list.add(type.cast(payload));
            }
        }
        return list;
    }

    /** Ticks the server, then the client when there is one. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            if (client != null) {
                client.tick();
            }
        }
    }
}
