/*
 * Lists every skill attribute as a row with a scaled icon, its name, a "points/100" value column
 * and a "?" info icon. getHeight and render both walk SkillAttributeType.ALL, so each entry's
 * index fixes its row, and the height grows by one 10 px line per entry. Hovering a row's icon
 * shows that skill's help lines as a tooltip.
 */
package trep.got.client.gui.character;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.gui.CharacterMenuPanelRenderer;
import trep.got.registry.GotSkillAttributes;
import trep.got.skill.SkillAttributeHelpData;
import trep.got.skill.SkillAttributeType;

@Environment(EnvType.CLIENT)
public final class SkillsCharacterMenuSection implements CharacterMenuSection {
    private static final int ICON_SOURCE_SIZE = 16;
    private static final int ICON_SIZE = 9;
    private static final int ICON_TEXT_GAP = 4;
    private static final int LINE_HEIGHT = 10;
    private static final int VALUE_COLUMN_OFFSET = 80;
    private static final int INFO_U = 178;
    private static final int INFO_V = 18;
    private static final int INFO_HOVER_V = 34;
    private static final int INFO_TEXTURE_SIZE = 12;
    private static final int INFO_DRAW_SIZE = 9;
    private static final int INFO_X = 120;

    @Override
    public int getHeight(class_327 textRenderer, CharacterMenuRenderState state, int width) {
        // For example, six entries would give 60 px, matching the rows render draws.
        return SkillAttributeType.ALL.size() * LINE_HEIGHT;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, CharacterMenuRenderState state, int x, int y, int width, int mouseX, int mouseY) {
        for (int index = 0; index < SkillAttributeType.ALL.size(); index++) {
            SkillAttributeType type = SkillAttributeType.ALL.get(index);
            // Row i starts at y + 10·i; index 2, for example, is at y + 20. Its text is drawn one
            // pixel lower.
            int iconY = y + index * LINE_HEIGHT;
            int lineY = iconY + 1;
            drawScaledSkillIcon(context, type, x, iconY);
            context.method_27535(textRenderer, class_2561.method_43470(type.getDisplayName() + ":"), x + ICON_SIZE + ICON_TEXT_GAP, lineY, 0xFFFFFF);

            int points = CharacterSelectionClientState.getSkillPoints(type);
            // The "/100" is fixed text, and points are shown exactly as returned, with no clamping
            // here.
            String valueText = points + "/100";
            context.method_27535(textRenderer, class_2561.method_43470(valueText), x + VALUE_COLUMN_OFFSET, lineY, 0xFFFFFF);
            int infoX = x + INFO_X;
            // The hit box starts at the row top and is 9 px tall, while rows are 10 px apart. With
            // the half-open test, at most one row can be hovered at a time.
            boolean hovered = isWithin(mouseX, mouseY, infoX, iconY, INFO_DRAW_SIZE, INFO_DRAW_SIZE);
            drawInfoIcon(context, textRenderer, infoX, iconY, hovered);
            if (hovered) {
                drawHelpTooltip(context, textRenderer, type, mouseX, mouseY);
            }
        }
    }

    private static void drawScaledSkillIcon(class_332 context, SkillAttributeType type, int x, int y) {
        // 9 / 16 = 0.5625, which shrinks the 16 px source icon to 9 px.
        float scale = ICON_SIZE / (float) ICON_SOURCE_SIZE;
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_25291(type.getIconTexture(), 0, 0, 0, 0f, 0f, ICON_SOURCE_SIZE, ICON_SOURCE_SIZE, ICON_SOURCE_SIZE, ICON_SOURCE_SIZE);
        context.method_51448().method_22909();
    }

    private static void drawInfoIcon(class_332 context, class_327 textRenderer, int x, int y, boolean hovered) {
        context.method_25291(CharacterMenuPanelRenderer.PANEL_TEXTURE, x, y, 0, INFO_U, hovered ? INFO_HOVER_V : INFO_V,
                INFO_DRAW_SIZE, INFO_DRAW_SIZE, CharacterMenuPanelRenderer.PANEL_TEXTURE_SIZE, CharacterMenuPanelRenderer.PANEL_TEXTURE_SIZE);
        context.method_27535(textRenderer, class_2561.method_43470("?"), x + 2, y + 1, 0xFFFFFF);
    }

    private static void drawHelpTooltip(class_332 context, class_327 textRenderer, SkillAttributeType type, int mouseX, int mouseY) {
        SkillAttributeHelpData helpData = GotSkillAttributes.get(type);
        // Skills without registered help data show no tooltip.
        if (helpData == null) {
            return;
        }

        List<class_2561> lines = new ArrayList<>();
        for (String line : helpData.helpLines()) {
            lines.add(class_2561.method_43470(line));
        }
        context.method_51434(textRenderer, lines, mouseX, mouseY);
    }

    private static boolean isWithin(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
