package trep.got.client.map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import trep.got.network.FastTravelCooldownPayload;
import trep.got.network.RequestCastleFastTravelPayload;

/**
 * Client side of castle fast travel: sends the request and keeps the cooldown end (epoch
 * milliseconds) the server last sent.
 */
@Environment(EnvType.CLIENT)
public final class CastleFastTravelClientState {
    private static long cooldownEndsAtMs;

    private CastleFastTravelClientState() {
    }

    public static void applyCooldown(FastTravelCooldownPayload payload, class_310 client) {
        // execute moves the write onto the client thread, where tick, hasCooldown and
        // cooldownLabel read the field.
        client.execute(() -> cooldownEndsAtMs = payload.endsAtMs());
    }

    /**
     * The server teleports the player and answers with the new cooldown end.
     */
    public static void start(String castleId) {
        ClientPlayNetworking.send(new RequestCastleFastTravelPayload(castleId));
    }

    public static void tick(class_310 client) {
        // Zero means no cooldown. Once the end time has passed, the field is reset to zero so the
        // old end time is dropped.
        if (cooldownEndsAtMs != 0L && !hasCooldown()) {
            cooldownEndsAtMs = 0L;
        }
    }

    public static void clear(class_310 client) {
        // Zero is the same no-cooldown value that tick resets to.
        cooldownEndsAtMs = 0L;
    }

    public static boolean hasCooldown() {
        return System.currentTimeMillis() < cooldownEndsAtMs;
    }

    /**
     * Remaining time as minutes and seconds, rounded up: 61.2 s left reads "1:02".
     */
    public static String cooldownLabel() {
        // Adding 999 ms before dividing rounds up, so 500 ms left reads "0:01". The max keeps an
        // expired cooldown at "0:00" rather than negative.
        long seconds = Math.max(0L, (cooldownEndsAtMs - System.currentTimeMillis() + 999L) / 1000L);
        return String.format("%d:%02d", seconds / 60L, seconds % 60L);
    }
}
