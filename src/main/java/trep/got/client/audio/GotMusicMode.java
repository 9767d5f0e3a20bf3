package trep.got.client.audio;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Which music the client plays, stored by id in the music settings file.
 */
@Environment(EnvType.CLIENT)
public enum GotMusicMode {
    MIXED("mixed");

    private final String id;

    GotMusicMode(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Unknown ids fall back to MIXED.
     */
    public static GotMusicMode byId(String id) {
        for (GotMusicMode mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        // Falling back instead of returning null means an old or hand-edited settings file still
        // yields a usable mode.
        return MIXED;
    }
}
