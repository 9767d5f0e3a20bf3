package trep.got.combat;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

import trep.got.entity.AbstractKingdomHumanoidEntity;

/**
 * Names the Better Combat attack animation for a humanoid's next swing. Only identifiers are
 * produced, so this runs without Better Combat; the client plays them when it is loaded.
 */
public final class BetterCombatAnimationResolver {
    private static final String NAMESPACE = "bettercombat";

    private BetterCombatAnimationResolver() {
    }

    /**
     * The cycle alternates between a profile's animations, e.g. right then left sword slashes.
     * NONE gives null.
     */
    @Nullable
    public static class_2960 resolve(AbstractKingdomHumanoidEntity entity, int cycle) {
        // The switch covers every profile, so a new enum constant will not compile until it has a
        // case here.
        String[] animations = switch (HumanoidCombatAnimations.resolve(entity)) {
            case NONE -> null;
            case SPEAR -> new String[] {"two_handed_stab_right", "two_handed_stab_left"};
            case LANCE -> new String[] {"one_handed_stab"};
            case HAMMER -> new String[] {"one_handed_slam"};
            case SWORD -> new String[] {"one_handed_slash_horizontal_right", "one_handed_slash_horizontal_left"};
        };
        if (animations == null) {
            return null;
        }
        // floorMod keeps the index non-negative: cycle -1 with two animations gives 1, the left
        // swing. One-animation profiles always use index 0.
        return class_2960.method_60655(NAMESPACE, animations[Math.floorMod(cycle, animations.length)]);
    }
}
