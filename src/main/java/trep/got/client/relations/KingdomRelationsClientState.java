/*
 * Keeps the client's copy of kingdom relations as two immutable maps and answers relation queries
 * from it. apply rebuilds both maps from a payload inside a task handed to client.execute and then
 * swaps the fields, so a lookup reads either an old map or a fully built new one.
 * getEffectivePlayerRelation mixes the player's raw value for a target kingdom with the
 * kingdom-to-kingdom value through KingdomRelationsService. clear resets both maps to empty.
 */
package trep.got.client.relations;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import trep.got.network.KingdomRelationsPayload;
import trep.got.relations.KingdomRelationTier;
import trep.got.relations.KingdomRelationsService;

@Environment(EnvType.CLIENT)
public final class KingdomRelationsClientState {
    /**
     * Keyed first by source kingdom and then by target kingdom; empty until apply has run.
     */
    private static Map<String, Map<String, Integer>> kingdomRelations = Map.of();
    private static Map<String, Integer> playerRelations = Map.of();

    private KingdomRelationsClientState() {
    }

    public static void apply(KingdomRelationsPayload payload, class_310 client) {
        client.execute(() -> {
            Map<String, Map<String, Integer>> nextKingdomRelations = new LinkedHashMap<>();
            for (KingdomRelationsPayload.KingdomEntry entry : payload.kingdomRelations()) {
                // Entries are grouped by source kingdom, and a repeated from/to pair keeps the
                // value of the later entry.
                nextKingdomRelations.computeIfAbsent(entry.fromKingdomId(), ignored -> new LinkedHashMap<>())
                        .put(entry.toKingdomId(), entry.relation());
            }

            Map<String, Integer> nextPlayerRelations = new LinkedHashMap<>();
            for (KingdomRelationsPayload.PlayerEntry entry : payload.playerRelations()) {
                nextPlayerRelations.put(entry.kingdomId(), entry.relation());
            }

            // Map.copyOf makes the published outer maps unmodifiable, and nothing here writes to
            // the inner maps after this point.
            kingdomRelations = Map.copyOf(nextKingdomRelations);
            playerRelations = Map.copyOf(nextPlayerRelations);
        });
    }

    public static int getKingdomRelation(String fromKingdomId, String toKingdomId) {
        if (fromKingdomId == null || toKingdomId == null) {
            return 0;
        }
        // A kingdom's relation to itself is fixed at 100 whatever the payload holds; an unknown
        // pair or a null id yields 0.
        if (fromKingdomId.equals(toKingdomId)) {
            return 100;
        }
        return kingdomRelations.getOrDefault(fromKingdomId, Map.of()).getOrDefault(toKingdomId, 0);
    }

    public static int getRawPlayerRelation(String kingdomId) {
        return playerRelations.getOrDefault(kingdomId, 0);
    }

    public static int getEffectivePlayerRelation(String playerKingdomId, String targetKingdomId) {
        int raw = getRawPlayerRelation(targetKingdomId);
        // With no player kingdom the raw value is returned as is, without blending in any kingdom
        // relation.
        if (playerKingdomId == null || playerKingdomId.isBlank()) {
            return raw;
        }

        int kingdomRelation = getKingdomRelation(playerKingdomId, targetKingdomId);
        return KingdomRelationsService.computeEffectivePlayerRelation(playerKingdomId, raw, kingdomRelation);
    }

    public static KingdomRelationTier getEffectivePlayerRelationTier(String playerKingdomId, String targetKingdomId) {
        return KingdomRelationTier.fromValue(getEffectivePlayerRelation(playerKingdomId, targetKingdomId));
    }

    public static void clear() {
        kingdomRelations = Map.of();
        playerRelations = Map.of();
    }
}
