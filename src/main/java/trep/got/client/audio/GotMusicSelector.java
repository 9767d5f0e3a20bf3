package trep.got.client.audio;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Music choice for the current GotMusicMode. MIXED, the only mode, leaves the game's own pick in
 * place, so there is no selection held between tracks.
 */
@Environment(EnvType.CLIENT)
public final class GotMusicSelector {
    /**
     * This class has only static members and holds no state, so it is never instantiated.
     */
    private GotMusicSelector() {
    }

    /**
     * Drops any pick held for the previous mode, so the next track follows the new one.
     */
    public static void resetSelection() {
    }
}
