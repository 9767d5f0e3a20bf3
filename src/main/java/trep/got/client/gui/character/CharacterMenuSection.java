package trep.got.client.gui.character;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * One block of the character panel; the panel stacks sections by their height.
 */
@Environment(EnvType.CLIENT)
public interface CharacterMenuSection {
    /**
     * The panel places the next section this many pixels lower, so the height must match what
     * render draws at this width.
     */
    int getHeight(class_327 textRenderer, CharacterMenuRenderState state, int width);

    void render(class_332 context, class_327 textRenderer, CharacterMenuRenderState state, int x, int y, int width, int mouseX, int mouseY);
}
