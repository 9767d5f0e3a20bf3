/*
 * After every server tick, closes the blacksmith screen of any player whose handler no longer
 * passes its validity check, such as after a session starts or the workbench stops being valid for
 * them.
 */
package trep.got.blacksmith;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

public final class BlacksmithScreenMonitor {
    private BlacksmithScreenMonitor() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player.field_7512 instanceof BlacksmithScreenHandler handler) {
                    if (!handler.method_7597(player)) {
                        player.method_7346();
                    }
                }
            }
        });
    }
}
