package trep.got.relations;

/**
 * Relation arithmetic shared by server and client: values live in -100..100.
 */
public final class KingdomRelationsService {

    private KingdomRelationsService() {
    }

    /**
     * The result always lies in -100..100.
     */
    public static int clamp(int value) {
        return Math.max(-100, Math.min(100, value));
    }

    /**
     * A player without a kingdom stands on their own record; one with a kingdom stands halfway
     * between that record and their kingdom's relation with the target.
     */
    public static int computeEffectivePlayerRelation(String playerKingdomId, int raw, int kingdomRelation) {
        if (playerKingdomId == null || playerKingdomId.isBlank()) {
            return clamp(raw);
        }
        // Integer division truncates toward zero: raw 15 and kingdom -20 give -2, not -3.
        return clamp((raw + kingdomRelation) / 2);
    }
}
