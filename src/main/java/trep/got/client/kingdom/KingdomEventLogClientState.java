package trep.got.client.kingdom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import trep.got.network.KingdomEventLogPayload;

/**
 * Stores the current kingdom event history received from the server.
 */
@Environment(EnvType.CLIENT)
public final class KingdomEventLogClientState {
    private static Map<String, List<String>> logsByKingdom = Map.of();

    private KingdomEventLogClientState() {}

    /**
     * Caches the event history snapshot received from the server.
     */
    public static void apply(KingdomEventLogPayload payload, class_310 client) {
        // Runs on the client thread, so readers of logsByKingdom on that thread never see a
        // half-built map; the whole map is swapped in one assignment.
        client.execute(() -> {
            Map<String, List<String>> next = new LinkedHashMap<>();
            for (KingdomEventLogPayload.KingdomEntry kingdom : payload.kingdoms()) {
                // A repeated kingdom ID keeps only its last entry's lines, though its position in
                // iteration order stays where it first appeared.
                next.put(kingdom.kingdomId(), List.copyOf(kingdom.lines()));
            }
            logsByKingdom = Map.copyOf(next);
        });
    }

    /**
     * Returns the current event history for one kingdom ID.
     */
    public static List<String> getLogLines(String kingdomId) {
        // Null or blank IDs return an empty list instead of reaching Map.copyOf's map, whose
        // lookups reject null keys.
        if (kingdomId == null || kingdomId.isBlank()) {
            return List.of();
        }
        return logsByKingdom.getOrDefault(kingdomId, List.of());
    }

    /**
     * Clears the cached event-history state.
     */
    public static void clear() {
        logsByKingdom = Map.of();
    }
}
