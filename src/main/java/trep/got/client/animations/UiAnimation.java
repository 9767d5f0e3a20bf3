package trep.got.client.animations;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A tick-driven 0..1 progress that plays forward or backward over a fixed number of ticks and
 * reads back eased (smoothstep).
 */
@Environment(EnvType.CLIENT)
public final class UiAnimation {
    private final int ticks;
    /**
     * A new animation starts at progress 0 with direction 0, which means at the start and idle.
     */
    private int progress;
    private int direction;

    public UiAnimation(int ticks) {
        this.ticks = ticks;
    }

    public void playForward() {
        this.direction = 1;
    }

    public void playBackward() {
        this.direction = -1;
    }

    /**
     * Steps one tick in the current direction and stops at either end.
     */
    public void tick() {
        if (this.direction == 0) {
            return;
        }
        // Clamped to 0..ticks, so calling a play method again at an end cannot overshoot.
        this.progress = Math.max(0, Math.min(this.ticks, this.progress + this.direction));
        // Reaching either end stops the run, so tick does nothing until the next play call.
        if (this.progress == 0 || this.progress == this.ticks) {
            this.direction = 0;
        }
    }

    public float eased() {
        float t = this.progress / (float) this.ticks;
        // Example: progress 2 of 10 gives t 0.2 and eases to 0.04 * 2.6 = 0.104, while t 0.5 gives
        // exactly 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    public boolean isAtStart() {
        return this.progress == 0;
    }

    public boolean isAtEnd() {
        return this.progress == this.ticks;
    }

    public boolean isRunning() {
        return this.direction != 0;
    }

    public boolean isPlayingBackward() {
        return this.direction < 0;
    }
}
