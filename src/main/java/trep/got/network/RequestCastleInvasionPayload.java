/*
 * Defines a packet naming a castle and an invasion mode, sent on channel
 * agob:request_castle_invasion. Its codec writes both strings in a fixed order and reads them back
 * in that order.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Request to start an invasion of a castle in the given mode.
 */
public record RequestCastleInvasionPayload(String castleId, String modeId) implements class_8710 {
    public static final class_8710.class_9154<RequestCastleInvasionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "request_castle_invasion"));

    public static final class_9139<class_9129, RequestCastleInvasionPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // castleId must go first. Java evaluates the reader's constructor
                        // arguments left to right, so the first string read fills castleId, and
                        // swapping these writes would swap the two fields on arrival.
                        buf.method_10814(value.castleId);
                        buf.method_10814(value.modeId);
                    },
                    buf -> new RequestCastleInvasionPayload(buf.method_19772(), buf.method_19772())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
