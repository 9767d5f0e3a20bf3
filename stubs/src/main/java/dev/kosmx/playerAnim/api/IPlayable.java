package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.IAnimation;

/** Stand-in for playerAnimator's IPlayable: an animation asset that starts a playing animation. */
public interface IPlayable {
    IAnimation playAnimation();
}
