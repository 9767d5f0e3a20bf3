package dev.kosmx.playerAnim.api;

/** Stand-in for playerAnimator's TransformType: which transform of a body part an animation sets. */
public enum TransformType {
    POSITION, ROTATION, BEND, SCALE
}
