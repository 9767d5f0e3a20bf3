package trep.got.client.gui.character;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * What the character panel sections read for one frame.
 */
@Environment(EnvType.CLIENT)
public record CharacterMenuRenderState(boolean hasPlayer) {
    public static CharacterMenuRenderState create(class_310 client) {
        // There is no player before joining a world, so sections branch on hasPlayer.
        return new CharacterMenuRenderState(client.field_1724 != null);
    }
}
