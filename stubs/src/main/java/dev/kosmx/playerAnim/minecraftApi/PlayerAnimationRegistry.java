package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.IPlayable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_2960;

/** Stand-in for playerAnimator's PlayerAnimationRegistry: animations by id, loaded from player_animation assets; none are bundled, so it is empty. */
public final class PlayerAnimationRegistry {
    private static final Map<class_2960, IPlayable> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {
    }

    public static IPlayable getAnimation(class_2960 id) {
        return ANIMATIONS.get(id);
    }

    public static Optional<IPlayable> getAnimationOptional(class_2960 id) {
        return Optional.ofNullable(getAnimation(id));
    }

    public static Map<class_2960, IPlayable> getAnimations() {
        return Collections.unmodifiableMap(ANIMATIONS);
    }
}
