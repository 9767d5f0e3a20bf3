/*
 * Draws a fixed-height character-menu section showing the player's chosen kingdom and their
 * reputation. render resolves the selected kingdom option from the client-side selection state;
 * without one it prints "Kingdom: Unchosen", otherwise it draws a scaled emblem followed by the
 * kingdom name. In both cases renderReputation draws the reputation title on the second line, a
 * scaled progress bar below it, and a "?" info icon. While the icon is hovered, a tooltip shows
 * the title's help lines followed by the shared experience help lines.
 */
package trep.got.client.gui.character;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import trep.got.character.CharacterSelectionOption;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.gui.CharacterMenuPanelRenderer;
import trep.got.kingdom.ReputationExperienceService;
import trep.got.kingdom.ReputationProfile;
import trep.got.kingdom.ReputationTitle;
import trep.got.kingdom.ReputationTitleHelpData;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotReputationTitles;

@Environment(EnvType.CLIENT)
public final class KingdomCharacterMenuSection implements CharacterMenuSection {
    /**
     * The empty bar is always drawn, and the filled texture is drawn over it, cropped to the
     * progress width.
     */
    private static final class_2960 REPUTATION_BAR_EMPTY = class_2960.method_60655("agob", "textures/ui/experience/reputation_expbar_empty.png");
    private static final class_2960 REPUTATION_BAR_FILLED = class_2960.method_60655("agob", "textures/ui/experience/reputation_expbar_filled.png");
    private static final int ICON_SIZE = 9;
    private static final int LINE_HEIGHT = 10;
    private static final int SOURCE_TEXTURE_SIZE = 32;
    private static final int REPUTATION_BAR_WIDTH = 102;
    private static final int REPUTATION_BAR_HEIGHT = 5;
    /**
     * The bar is laid out at 102x5 and then scaled by 0.7, so it spans about 71 px on screen (102
     * × 0.7 = 71.4); INFO_X = 76 therefore lands just past its right end.
     */
    private static final float REPUTATION_BAR_SCALE = 0.7f;
    private static final int REPUTATION_BAR_X = 0;
    private static final int REPUTATION_BAR_Y = 11;
    /**
     * U/V coordinates of the info icon inside the shared panel texture; the hover state moves V
     * from 18 to 34.
     */
    private static final int INFO_U = 178;
    private static final int INFO_V = 18;
    private static final int INFO_HOVER_V = 34;
    private static final int INFO_DRAW_SIZE = 9;
    private static final int INFO_X = 76;

    @Override
    public int getHeight(class_327 textRenderer, CharacterMenuRenderState state, int width) {
        // The height is fixed rather than measured: the kingdom line sits at y, the title at y+10
        // and the bar at y+21, and the scaled bar is about 3.5 px tall.
        return 30;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, CharacterMenuRenderState state, int x, int y, int width, int mouseX, int mouseY) {
        CharacterSelectionOption option = getSelectedKingdomOption(state);
        // Text is drawn one pixel below the row top, while the emblem is drawn at y itself.
        int textY = y + 1;
        if (option == null) {
            context.method_27535(textRenderer, class_2561.method_43470("Kingdom: Unchosen"), x, textY, 0xFFFFFF);
            // Reputation is still shown when no kingdom resolves, so the section keeps the same
            // layout.
            renderReputation(context, textRenderer, x, y + LINE_HEIGHT, mouseX, mouseY);
            return;
        }

        // Draw the 32 px kingdom emblem source texture at 9 px.
        drawScaledKingdomIcon(context, option.texture(), x, y);
        // The name starts 13 px right of x: the 9 px icon plus a 4 px gap.
        context.method_27535(textRenderer, class_2561.method_43470(option.displayName()), x + ICON_SIZE + 4, textY, 0xFFFFFF);
        renderReputation(context, textRenderer, x, y + LINE_HEIGHT, mouseX, mouseY);
    }

    private static void drawScaledKingdomIcon(class_332 context, class_2960 texture, int x, int y) {
        // 9 / 32 = 0.28125, so the full 32x32 source region comes out as a 9 px square at (x, y).
        float scale = ICON_SIZE / (float) SOURCE_TEXTURE_SIZE;
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_25291(texture, 0, 0, 0, 0f, 0f, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE, SOURCE_TEXTURE_SIZE);
        context.method_51448().method_22909();
    }

    private static CharacterSelectionOption getSelectedKingdomOption(CharacterMenuRenderState state) {
        // Returns null when there is no player, when the stored id is blank, when it does not
        // parse, or when no option matches; render treats every null as "Unchosen".
        if (!state.hasPlayer()) {
            return null;
        }

        String kingdomId = CharacterSelectionClientState.getSelectedKingdomId();
        if (kingdomId.isBlank()) {
            return null;
        }

        // The parse can return null for a malformed id, and that case falls through to the
        // unchosen text instead of failing.
        class_2960 identifier = class_2960.method_12829(kingdomId);
        if (identifier == null) {
            return null;
        }

        return GotCharacterOptions.getByKingdomId(identifier);
    }

    private static void renderReputation(class_332 context, class_327 textRenderer, int x, int y, int mouseX, int mouseY) {
        ReputationProfile reputation = CharacterSelectionClientState.getReputationProfile();
        ReputationTitle title = reputation.getTitle();
        context.method_27535(textRenderer, class_2561.method_43470(title.getDisplayName()), x, y + 1, 0xFFFFFF);
        drawReputationBar(context, x + REPUTATION_BAR_X, y + REPUTATION_BAR_Y, reputation.getProgressRatio());

        // The icon sits 2 px above the bar's top (y + 9) at x + 76, so it lies beside the bar's
        // right end.
        int infoY = y + REPUTATION_BAR_Y - 2;
        int infoX = x + INFO_X;
        // The hit box is exactly the 9x9 area the icon is drawn in, and the tooltip is drawn in
        // the same pass, right after the icon.
        boolean hovered = isWithin(mouseX, mouseY, infoX, infoY, INFO_DRAW_SIZE, INFO_DRAW_SIZE);
        drawInfoIcon(context, textRenderer, infoX, infoY, hovered);
        if (hovered) {
            drawReputationTooltip(context, textRenderer, title, mouseX, mouseY);
        }
    }

    private static void drawReputationBar(class_332 context, int x, int y, float progress) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0);
        context.method_51448().method_22905(REPUTATION_BAR_SCALE, REPUTATION_BAR_SCALE, 1f);
        context.method_25291(REPUTATION_BAR_EMPTY, 0, 0, 0, 0f, 0f, REPUTATION_BAR_WIDTH, REPUTATION_BAR_HEIGHT, REPUTATION_BAR_WIDTH, REPUTATION_BAR_HEIGHT);
        // For example, a progress of 0.5 gives round(51.0) = 51 px, while 0.004 gives round(0.408)
        // = 0, so nothing is filled. Only the leftmost filledWidth pixels of the 102-wide texture
        // are used.
        int filledWidth = Math.round(REPUTATION_BAR_WIDTH * progress);
        // A zero width skips the filled draw entirely.
        if (filledWidth > 0) {
            context.method_25291(REPUTATION_BAR_FILLED, 0, 0, 0, 0f, 0f, filledWidth, REPUTATION_BAR_HEIGHT, REPUTATION_BAR_WIDTH, REPUTATION_BAR_HEIGHT);
        }
        context.method_51448().method_22909();
    }

    private static void drawInfoIcon(class_332 context, class_327 textRenderer, int x, int y, boolean hovered) {
        context.method_25291(CharacterMenuPanelRenderer.PANEL_TEXTURE, x, y, 0, INFO_U, hovered ? INFO_HOVER_V : INFO_V,
                INFO_DRAW_SIZE, INFO_DRAW_SIZE, CharacterMenuPanelRenderer.PANEL_TEXTURE_SIZE, CharacterMenuPanelRenderer.PANEL_TEXTURE_SIZE);
        // The "?" is offset by (2, 1) to sit inside the 9 px icon.
        context.method_27535(textRenderer, class_2561.method_43470("?"), x + 2, y + 1, 0xFFFFFF);
    }

    private static void drawReputationTooltip(class_332 context, class_327 textRenderer, ReputationTitle title, int mouseX, int mouseY) {
        ReputationTitleHelpData helpData = GotReputationTitles.get(title);
        // Without help data for the title, no tooltip is drawn at all, not even the experience
        // lines.
        if (helpData == null) {
            return;
        }

        List<class_2561> lines = new ArrayList<>();
        for (String line : helpData.helpLines()) {
            lines.add(class_2561.method_43470(line));
        }
        // The blank separator is added only after title lines, so the tooltip never starts with an
        // empty line.
        if (!lines.isEmpty()) {
            lines.add(class_2561.method_43473());
        }
        for (String line : ReputationExperienceService.getExperienceHelpLines()) {
            lines.add(class_2561.method_43470(line));
        }

        context.method_51434(textRenderer, lines, mouseX, mouseY);
    }

    private static boolean isWithin(int mouseX, int mouseY, int x, int y, int width, int height) {
        // The rectangle is half-open: with x = 76 and width 9, mouseX 76 through 84 counts as
        // inside, but 85 does not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
