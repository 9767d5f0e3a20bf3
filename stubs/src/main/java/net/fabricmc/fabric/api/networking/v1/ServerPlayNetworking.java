package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerPlayNetworking. Sending encodes the payload with its S2C codec,
 * decodes it again, records it on the player's connection and hands it to the client's receiver
 * when the stand-in client is connected as that player.
 */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playS2C().roundTrip(payload);
        player.field_13987.sentPayloads.add(decoded);
        // The client gets the payload at once, on the calling thread, while Fabric API sends it
        // over the connection for the client to handle later.
        ClientPlayNetworking.deliver(player, decoded);
    }

    /** Called by the stand-in client connection with a payload already decoded from its C2S codec. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void deliver(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(payload, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The receiving side of a payload: the player who sent it and their server. */
    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return player.method_5682();
        }

        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
