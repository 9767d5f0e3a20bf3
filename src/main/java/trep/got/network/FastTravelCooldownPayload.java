/*
 * Carries one long, the cooldown end in epoch milliseconds; for example 0 lies in the past and so
 * means no cooldown.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Fast-travel cooldown end as epoch milliseconds; a time in the past means no cooldown.
 */
public record FastTravelCooldownPayload(long endsAtMs) implements class_8710 {
    /**
     * Channel id agob:fast_travel_cooldown, matched on both sides to this codec.
     */
    public static final class_8710.class_9154<FastTravelCooldownPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "fast_travel_cooldown"));

    /**
     * A remaining time can be derived by the reader as endsAtMs minus the current epoch time, with
     * any non-positive result meaning no cooldown.
     */
    public static final class_9139<class_9129, FastTravelCooldownPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> buf.method_52974(value.endsAtMs),
                    buf -> new FastTravelCooldownPayload(buf.readLong())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
