package trep.got.client.physics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * How far one wearer's cape hem swings back, and the game tick it was last stepped on.
 */
@Environment(EnvType.CLIENT)
public final class CapeClothState {
    private float bend;
    /**
     * The starting value is -1, so the first call steps the cape at any non-negative age of the
     * wearer.
     */
    private int lastStepAge = -1;

    public float bend() {
        return bend;
    }

    void setBend(float bend) {
        this.bend = bend;
    }

    int lastStepAge() {
        return lastStepAge;
    }

    void setLastStepAge(int lastStepAge) {
        this.lastStepAge = lastStepAge;
    }
}
