/*
 * Lists the three response categories; each id is the file name the registry loads for that
 * category.
 */
package trep.got.client.dialogue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum DialogueResponseType {
    NEGATIVE("negative"),
    NEUTRAL("neutral"),
    POSITIVE("positive");

    private final String id;

    DialogueResponseType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
