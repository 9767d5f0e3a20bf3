package trep.got.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Commander order: action id, whether a target block was aimed at, that block, and the formation id.
 */
public record RequestCommanderActionPayload(String actionId, boolean hasTarget, class_2338 targetPos, String formationId)
        implements class_8710 {
    public static final class_8710.class_9154<RequestCommanderActionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "request_commander_action"));

    /**
     * Field order is action id, flag, position, formation id. The reader below must keep exactly
     * this order.
     */
    public static final class_9139<class_9129, RequestCommanderActionPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // The position is written even when hasTarget is false; the reader always
                        // expects it.
                        buf.method_10814(value.actionId);
                        // The flag is plain data here: it does not change which fields follow. The
                        // two strings share a type, so a misordered read would fail silently.
                        buf.method_52964(value.hasTarget);
                        buf.method_10807(value.targetPos);
                        buf.method_10814(value.formationId);
                    },
                    buf -> new RequestCommanderActionPayload(
                            buf.method_19772(), buf.readBoolean(), buf.method_10811(), buf.method_19772())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
