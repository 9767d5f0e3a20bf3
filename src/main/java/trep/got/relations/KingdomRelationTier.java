package trep.got.relations;

/**
 * The five bands a relation value (-100..100) falls into, in the order KingdomScreen draws them.
 */
public enum KingdomRelationTier {
    ENEMY,
    SUSPICIOUS,
    NEUTRAL,
    FRIEND,
    ALLY;

    /**
     * Bands of 40 around 0: -100..-60 ENEMY, -59..-20 SUSPICIOUS, -19..19 NEUTRAL, 20..59 FRIEND,
     * 60..100 ALLY, so the preset's -60/-20/20/60 land symmetrically.
     */
    public static KingdomRelationTier fromValue(int value) {
        // Inputs are not clamped here; anything below -100 is ENEMY and anything above 100 is
        // ALLY.
        if (value <= -60) {
            return ENEMY;
        }
        if (value <= -20) {
            return SUSPICIOUS;
        }
        if (value < 20) {
            return NEUTRAL;
        }
        return value < 60 ? FRIEND : ALLY;
    }
}
