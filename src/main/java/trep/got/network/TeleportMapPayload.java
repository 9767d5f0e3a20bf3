/*
 * Defines a packet carrying an x and z column for a map teleport, sent on channel
 * agob:teleport_map. The codec writes x first and then z.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Creative request to teleport to the world-map column at the given x/z.
 */
public record TeleportMapPayload(int x, int z) implements class_8710 {
    public static final class_8710.class_9154<TeleportMapPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "teleport_map"));

    public static final class_9139<class_9129, TeleportMapPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // Both coordinates are variable-length ints, and negative values are still
                        // valid. A negative value always takes five bytes: -1 needs five while 1
                        // needs one.
                        buf.method_10804(value.x);
                        buf.method_10804(value.z);
                    },
                    buf -> new TeleportMapPayload(buf.method_10816(), buf.method_10816())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
