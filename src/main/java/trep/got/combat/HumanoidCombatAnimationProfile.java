package trep.got.combat;

/**
 * The kind of attack swing a humanoid makes, chosen from its main-hand item.
 */
public enum HumanoidCombatAnimationProfile {
    /**
     * NONE makes BetterCombatAnimationResolver return null.
     */
    NONE,
    SPEAR,
    LANCE,
    HAMMER,
    SWORD
}
