package trep.got.castle;

/** Player-held end of the castle fast-travel cooldown, in wall-clock epoch milliseconds. */
public interface PlayerCastleFastTravelCooldownHolder {
    long got$getFastTravelCooldownEndsAtMs();

    /**
     * This is wall-clock time, so the cooldown keeps running while the server is stopped.
     */
    void got$setFastTravelCooldownEndsAtMs(long endsAtMs);

    /** An end time at or before now means no cooldown. */
    default boolean got$hasFastTravelCooldown(long nowMs) {
        return got$getFastTravelCooldownEndsAtMs() > nowMs;
    }
}
