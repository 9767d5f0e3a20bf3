/*
 * Draws the character panel: a 144 by 144 region of a 256 by 256 texture, then every section from
 * CharacterMenuSectionRegistry stacked downward inside an 8 pixel inset. One
 * CharacterMenuRenderState is built per render call and shared by all sections. Each section is
 * asked for its height and then rendered. A one-pixel divider is drawn between sections, but not
 * after the last one.
 */
package trep.got.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import trep.got.client.gui.character.CharacterMenuRenderState;
import trep.got.client.gui.character.CharacterMenuSection;
import trep.got.client.gui.character.CharacterMenuSectionRegistry;

@Environment(EnvType.CLIENT)
public final class CharacterMenuPanelRenderer {
    public static final class_2960 PANEL_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/character_skills.png");

    /**
     * The texture sheet is 256 square; only the top-left PANEL_WIDTH by PANEL_HEIGHT area is
     * drawn.
     */
    public static final int PANEL_TEXTURE_SIZE = 256;
    public static final int PANEL_U = 0;
    public static final int PANEL_V = 0;
    public static final int PANEL_WIDTH = 144;
    public static final int PANEL_HEIGHT = 144;
    public static final int PANEL_GAP = 4;

    /**
     * Content is inset 8 pixels from the panel's top-left and is 128 wide, leaving 8 on each side
     * of the 144 wide panel.
     */
    private static final int CONTENT_X = 8;
    private static final int CONTENT_Y = 8;
    private static final int CONTENT_WIDTH = 128;
    private static final int SECTION_GAP = 6;
    private static final int DIVIDER_GAP = 4;
    private static final int DIVIDER_MARGIN = 6;
    private static final int DIVIDER_COLOR = 0xFF8B7755;

    private CharacterMenuPanelRenderer() {
    }

    public static void render(class_332 context, int panelX, int panelY, int mouseX, int mouseY) {
        context.method_25291(
            PANEL_TEXTURE,
            panelX,
            panelY,
            0,
            (float) PANEL_U,
            (float) PANEL_V,
            PANEL_WIDTH,
            PANEL_HEIGHT,
            PANEL_TEXTURE_SIZE,
            PANEL_TEXTURE_SIZE
        );

        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        CharacterMenuRenderState state = CharacterMenuRenderState.create(client);
        int contentX = panelX + CONTENT_X;
        int contentY = panelY + CONTENT_Y;

        // Heights are summed rather than fixed, so taller sections push later ones down. With a
        // first section 20 high starting at panelY+8, the divider lands at panelY+32 and the next
        // section starts at panelY+39 (32 + 1 + 6).
        for (int i = 0; i < CharacterMenuSectionRegistry.getSections().size(); i++) {
            CharacterMenuSection section = CharacterMenuSectionRegistry.getSections().get(i);
            int sectionHeight = section.getHeight(textRenderer, state, CONTENT_WIDTH);
            section.render(context, textRenderer, state, contentX, contentY, CONTENT_WIDTH, mouseX, mouseY);
            contentY += sectionHeight;

            if (i < CharacterMenuSectionRegistry.getSections().size() - 1) {
                contentY += DIVIDER_GAP;
                // The divider spans panelX+6 to panelX+138, slightly wider than the 128 wide
                // content area.
                context.method_25294(
                    panelX + DIVIDER_MARGIN,
                    contentY,
                    panelX + PANEL_WIDTH - DIVIDER_MARGIN,
                    contentY + 1,
                    DIVIDER_COLOR
                );
                contentY += 1 + SECTION_GAP;
            }
        }
    }
}
