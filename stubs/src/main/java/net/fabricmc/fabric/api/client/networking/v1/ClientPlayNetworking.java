package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API's ClientPlayNetworking. Sending encodes the payload with its C2S codec,
 * decodes it again and hands it to the server's receiver for the connected player, in this JVM.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_3222 connectedPlayer;

    private ClientPlayNetworking() {
    }

    /** The stand-in connection: whose connection the local client speaks over (null when none). */
    public static void connect(class_3222 player) {
        connectedPlayer = player;
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    public static void send(class_8710 payload) {
        if (connectedPlayer == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.deliver(connectedPlayer.field_13987.field_14140, PayloadTypeRegistry.playC2S().roundTrip(payload));
    }

    /** Hands a payload the server sent a player to the client receiver, when the stand-in client is that player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 to, T payload) {
        class_310 client = class_310.method_1551();
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (client != null && handler != null && connectedPlayer != null && connectedPlayer.field_13987 == to.field_13987) {
            handler.receive(payload, new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The receiving side on the client. */
    public record Context(class_310 client) {
        public class_746 player() {
            return client.field_1724;
        }

        public PacketSender responseSender() {
            return ClientPlayNetworking::send;
        }
    }
}
