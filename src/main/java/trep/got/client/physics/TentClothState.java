package trep.got.client.physics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * How far one tent's canvas walls billow out (negative: in), and the game tick it was last stepped
 * on.
 */
@Environment(EnvType.CLIENT)
public final class TentClothState {
    private float billow;
    /**
     * The starting value is -1, so the first call steps the canvas at any non-negative age of the
     * tent; the billow starts at 0.
     */
    private int lastStepAge = -1;

    public float billow() {
        return billow;
    }

    void setBillow(float billow) {
        this.billow = billow;
    }

    int lastStepAge() {
        return lastStepAge;
    }

    void setLastStepAge(int lastStepAge) {
        this.lastStepAge = lastStepAge;
    }
}
