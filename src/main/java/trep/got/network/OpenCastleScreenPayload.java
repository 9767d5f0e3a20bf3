/*
 * Sends one castle's details for a screen: castle id and name, lord, kingdom and religion ids with
 * their display names, and the tier name. CODEC writes these eight strings in record order, and
 * the reader reads them back in that order.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenCastleScreenPayload(
        String castleId,
        String castleName,
        String lordName,
        String kingdomId,
        String kingdomName,
        String religionId,
        String religionName,
        String tierName
) implements class_8710 {
    public static final class_8710.class_9154<OpenCastleScreenPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "open_castle_screen"));

    public static final class_9139<class_9129, OpenCastleScreenPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // All eight fields are strings written one after another with no count or
                        // marker. Swapping two writes without swapping the matching reads silently
                        // swaps the values.
                        buf.method_10814(value.castleId);
                        buf.method_10814(value.castleName);
                        buf.method_10814(value.lordName);
                        buf.method_10814(value.kingdomId);
                        buf.method_10814(value.kingdomName);
                        buf.method_10814(value.religionId);
                        buf.method_10814(value.religionName);
                        buf.method_10814(value.tierName);
                    },
                    buf -> new OpenCastleScreenPayload(
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772(),
                            buf.method_19772()
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
