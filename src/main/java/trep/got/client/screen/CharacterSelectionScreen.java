/*
 * Runs a three-step client screen: the player picks a religion, then a character from a paged row
 * of kingdom cards, then reviews the choice and confirms it. Confirming sends a
 * SelectCharacterPayload through ClientPlayNetworking. The visible step is not stored as a mode;
 * each frame works it out from selectedReligion, selectedOption and the stepTransition animation.
 * Rendering and mouse handling each rebuild the same panel and card geometry from the screen size,
 * so every hit box in the handle* methods mirrors a draw position in the matching render* method.
 * The tick method advances both animations and finishes the return from review to the kingdom list
 * once the transition has run back to its start.
 */
package trep.got.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_6880;
import net.minecraft.class_742;

import trep.got.character.CharacterSelectionOption;
import trep.got.client.animations.UiAnimation;
import trep.got.client.animations.UiEasing;
import trep.got.client.character.CharacterOptionLoader;
import trep.got.client.character.CharacterPreviewPlayerEntity;
import trep.got.client.character.CharacterPreviewSkinResolver;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.religion.ReligionOptionLoader;
import trep.got.network.SelectCharacterPayload;
import trep.got.religion.ReligionSelectionOption;
import trep.got.skill.SkillAttributeType;

/**
 * Draw code and click code share the layout constants below, so changing one moves both a sprite
 * and its hit box. The inline offsets (18, 8, 6, 14) are not shared, though; each render/handle
 * pair repeats them by hand.
 */
@Environment(EnvType.CLIENT)
public class CharacterSelectionScreen extends class_437 {
    /**
     * This atlas is sampled through drawScaledTexture with UV coordinates, and ATLAS_SIZE gives
     * its assumed 256 by 256 pixel size.
     */
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/character_selection.png");
    private static final class_2960 RELIGION_FRAME_TEXTURE = class_2960.method_60655("agob", "textures/ui/religion_frame.png");
    private static final class_2960 COBBLESTONE_TEXTURE = class_2960.method_60656("textures/block/cobblestone.png");
    private static final class_2960 STONE_TEXTURE = class_2960.method_60656("textures/block/stone.png");
    private static final class_2960 ANDESITE_TEXTURE = class_2960.method_60656("textures/block/andesite.png");
    /**
     * renderPatternedBackground picks tile textures from this list by index. The pattern formula
     * takes its modulus from the list's size, so adding a texture changes the layout without other
     * edits.
     */
    private static final List<class_2960> BACKGROUND_TILES = List.of(
            COBBLESTONE_TEXTURE,
            STONE_TEXTURE,
            ANDESITE_TEXTURE
    );
    /**
     * Characters per page. It is also the divisor in pageCount and the slice size in pageOptions.
     */
    private static final int OPTIONS_PER_PAGE = 4;
    private static final int ATLAS_SIZE = 256;
    private static final int RELIGION_TEXTURE_SIZE = 48;
    private static final int KINGDOM_TEXTURE_SIZE = 32;

    private static final int FRAME_U = 16;
    private static final int FRAME_V = 16;
    private static final int FRAME_WIDTH = 32;
    private static final int FRAME_HEIGHT = 64;
    private static final int CHOOSE_U = 8;
    private static final int CHOOSE_V = 88;
    private static final int CHOOSE_HOVER_V = 120;
    private static final int CHOOSE_WIDTH = 48;
    private static final int CHOOSE_HEIGHT = 16;
    private static final int CONFIRM_U = 16;
    private static final int CONFIRM_V = 160;
    private static final int CONFIRM_HOVER_V = 144;
    private static final int CONFIRM_WIDTH = 64;
    private static final int CONFIRM_HEIGHT = 16;
    private static final int LEFT_ARROW_U = 16;
    private static final int RIGHT_ARROW_U = 32;
    private static final int ARROW_V = 192;
    private static final int ARROW_HOVER_V = 176;
    private static final int ARROW_SIZE = 16;
    private static final int DESCRIPTION_U = 160;
    private static final int DESCRIPTION_V = 144;
    private static final int DESCRIPTION_WIDTH = 80;
    private static final int DESCRIPTION_HEIGHT = 112;
    /**
     * Background cell edge in screen pixels; each 16-pixel block texture is drawn into a 24-pixel
     * cell.
     */
    private static final int TILE_SIZE = 24;
    /**
     * CARD_COLUMNS fixes the row width at 4 * 78 + 3 * 8 = 336 pixels. That width is used for
     * centring whether the row holds one card or four.
     */
    private static final int CARD_COLUMNS = 4;
    private static final int CARD_WIDTH = 78;
    private static final int CARD_HEIGHT = 122;
    private static final int CARD_GAP = 8;
    /**
     * FRAME_DRAW_* are the on-screen sizes in the card row, and DETAIL_FRAME_* are the sizes in
     * the enlarged review pose. renderAnimatedSelectedOption moves between the two.
     */
    private static final int FRAME_DRAW_WIDTH = 46;
    private static final int FRAME_DRAW_HEIGHT = 92;
    private static final int CHOOSE_DRAW_WIDTH = 40;
    private static final int CHOOSE_DRAW_HEIGHT = 13;
    private static final int DETAIL_FRAME_WIDTH = 82;
    private static final int DETAIL_FRAME_HEIGHT = 164;
    private static final int DETAIL_DESCRIPTION_WIDTH = 84;
    private static final int DETAIL_DESCRIPTION_HEIGHT = 116;
    private static final int RELIGION_FRAME_DRAW_SIZE = 52;
    private static final int RELIGION_ICON_DRAW_SIZE = 44;
    /**
     * religionCardY adds this to every religion card's y, whichever parity branch it takes.
     */
    private static final int RELIGION_STAGGER_OFFSET = 0;
    /**
     * Review stat lines are drawn at this scale through the matrix stack. The insets and line
     * height stay in unscaled screen pixels while the glyphs shrink.
     */
    private static final float STAT_TEXT_SCALE = 0.665F;
    private static final int STAT_TEXT_INSET_X = 6;
    private static final int STAT_TEXT_INSET_Y = 4;
    private static final int STAT_TEXT_LINE_HEIGHT = 12;
    private static final int STAT_ICON_SOURCE_SIZE = 16;
    private static final int STAT_ICON_DRAW_SIZE = 10;
    private static final int STAT_ICON_GAP = 3;
    private static final int KINGDOM_LABEL_ICON_DRAW_SIZE = 9;
    private static final int KINGDOM_LABEL_ICON_GAP = 3;

    /**
     * method_25426 refills both lists from the loaders. Religion cards index into religionOptions
     * directly, while kingdom cards go through pageOptions.
     */
    private final List<ReligionSelectionOption> religionOptions = new ArrayList<>();
    private final List<CharacterSelectionOption> options = new ArrayList<>();
    /**
     * introFade fades everything in after construction. Its eased value is the alpha for every
     * step's UI and also sets the strength of the black overlay in the render method.
     */
    private final UiAnimation introFade = new UiAnimation(20);
    /**
     * stepTransition runs between the kingdom list (at start) and the review view (at end). It
     * plays forward when a card is chosen and backward when the review Back button is pressed.
     */
    private final UiAnimation stepTransition = new UiAnimation(18);
    /**
     * Null means the religion step is showing; non-null means the kingdom or review step.
     */
    private ReligionSelectionOption selectedReligion;
    /**
     * Set when a card is chosen, and cleared only by method_25393 after the backward transition
     * ends. While it is non-null, the card is drawn animated and the kingdom list is hidden.
     */
    private CharacterSelectionOption selectedOption;
    private int currentPage;
    /**
     * Set when Confirm is pressed. It blocks further left clicks and stops method_25393 from
     * clearing selectedOption. Nothing in this class resets it.
     */
    private boolean submitting;

    public CharacterSelectionScreen() {
        super(class_2561.method_43470("Character Selection"));
        // Starting the intro fade here lets it advance from the screen's first tick.
        this.introFade.playForward();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Both lists are cleared before refilling, so a repeated call does not duplicate entries.
        this.religionOptions.clear();
        this.religionOptions.addAll(ReligionOptionLoader.load());
        this.options.clear();
        this.options.addAll(CharacterOptionLoader.load());
        // Keeps the page index valid when the reloaded list is shorter. With currentPage 2 and
        // five options, pageCount is 2, so currentPage becomes min(2, 1) = 1.
        this.currentPage = Math.min(this.currentPage, Math.max(0, this.pageCount() - 1));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Both animations advance once per call, so their durations count calls to this method.
        this.introFade.tick();
        this.stepTransition.tick();
        // Completes the Back action from review. handleFooterButtons only plays the transition
        // backward; the selection is dropped here once the animation is back at its start and
        // stopped. The submitting check keeps the chosen card in place while the server request is
        // pending.
        if (this.selectedOption != null && this.stepTransition.isAtStart() && !this.stepTransition.isRunning() && !this.submitting) {
            this.selectedOption = null;
        }
    }

    public boolean method_25422() {
        return false;
    }

    public boolean method_25421() {
        return false;
    }

    protected void method_57734(float delta) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.renderPatternedBackground(context);
        // The panel fills the screen minus 32 pixels per side and 28 top and bottom, capped at 960
        // by 560 and centred. On a 480 by 270 screen it is 416 by 214 at (32, 28).
        int panelWidth = Math.min(this.field_22789 - 64, 960);
        int panelHeight = Math.min(this.field_22790 - 56, 560);
        int panelX = (this.field_22789 - panelWidth) / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;
        float introProgress = this.introFade.eased();
        float reviewProgress = this.stepTransition.eased();
        // The handlers never reach a state where two of these flags are true together. While
        // stepTransition runs in either direction, all three are false. Step text, buttons and the
        // review panel are then hidden, and only the moving card is drawn.
        boolean showReligionUi = this.selectedReligion == null;
        boolean showKingdomUi = this.selectedReligion != null && this.selectedOption == null && this.stepTransition.isAtStart();
        boolean showReviewUi = this.selectedOption != null && this.stepTransition.isAtEnd() && !this.stepTransition.isPlayingBackward();
        float religionAlpha = showReligionUi ? introProgress : 0.0F;
        float kingdomAlpha = showKingdomUi ? introProgress : 0.0F;
        float reviewAlpha = showReviewUi ? introProgress : 0.0F;

        // Later calls paint over earlier ones, so the background and panel come first and the fade
        // overlay comes last.
        this.renderPanel(context, panelX, panelY, panelWidth, panelHeight);
        this.renderHeader(context, panelY, showReligionUi, showKingdomUi, showReviewUi, introProgress);
        this.renderReligionEntries(context, mouseX, mouseY, panelX, panelY, panelWidth, panelHeight, religionAlpha);
        this.renderBrowseEntries(context, mouseX, mouseY, panelX, panelY, panelWidth, panelHeight, kingdomAlpha);
        // Takes the raw intro progress as alpha rather than a step alpha, so the selected card
        // stays visible while it slides between positions.
        this.renderAnimatedSelectedOption(context, mouseX, mouseY, panelX, panelY, panelWidth, panelHeight, reviewProgress, introProgress);
        this.renderDescriptionPanel(context, panelX, panelY, panelWidth, panelHeight, reviewAlpha);
        this.renderKingdomBackButton(context, mouseX, mouseY, panelX, panelY, panelWidth, panelHeight, kingdomAlpha);
        this.renderFooterButtons(context, mouseX, mouseY, panelX, panelY, panelWidth, panelHeight, reviewAlpha);
        this.renderPageControls(context, mouseX, mouseY, panelY, panelHeight, kingdomAlpha);
        if (this.submitting) {
            context.method_27534(this.field_22793, class_2561.method_43470("Confirming selection..."), this.field_22789 / 2, panelY + panelHeight - 70, withAlpha(0xFFFFFF, introProgress));
        }
        // The overlay thins as the intro advances. At progress 0 it is 255 (opaque black, since
        // the colour's RGB bits are zero); at 1 it is 0 and the fill is skipped.
        int fadeAlpha = class_3532.method_15375((1.0F - introProgress) * 255.0F);
        if (fadeAlpha > 0) {
            context.method_25294(0, 0, this.field_22789, this.field_22790, fadeAlpha << 24);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only left clicks reach the step handlers, and none while a submission is pending. The
        // panel geometry is recomputed exactly as in the render method so hit boxes line up with
        // the drawn buttons.
        if (button == 0 && !this.submitting) {
            int panelWidth = Math.min(this.field_22789 - 64, 960);
            int panelHeight = Math.min(this.field_22790 - 56, 560);
            int panelX = (this.field_22789 - panelWidth) / 2;
            int panelY = (this.field_22790 - panelHeight) / 2;

            // The step is chosen with the same conditions as the render flags, so a click only
            // reaches the buttons of the step on screen.
            if (this.selectedReligion == null) {
                return this.handleReligionButtons(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)
                        || super.method_25402(mouseX, mouseY, button);
            }

            // During a transition in either direction selectedOption is non-null, so clicks fall
            // through to handleFooterButtons. That method ignores them until the transition has
            // settled.
            if (this.selectedOption == null && this.stepTransition.isAtStart()) {
                if (this.handleKingdomBackButton(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)) {
                    return true;
                }
                if (this.handleChooseButtons(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)) {
                    return true;
                }
                return this.handlePageButtons(mouseX, mouseY, panelY, panelHeight)
                        || super.method_25402(mouseX, mouseY, button);
            }

            return this.handleFooterButtons(mouseX, mouseY, panelX, panelY, panelWidth, panelHeight)
                    || super.method_25402(mouseX, mouseY, button);
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void renderPanel(class_332 context, int panelX, int panelY, int panelWidth, int panelHeight) {
        // Draws five nested fills: an outer fill 4 pixels beyond the panel, a darker fill 1 pixel
        // beyond it, the panel body, then two inner shades inset 10 and 18 pixels.
        context.method_25294(panelX - 4, panelY - 4, panelX + panelWidth + 4, panelY + panelHeight + 4, 0xE8D8C1A2);
        context.method_25294(panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, 0xFF43342B);
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xEA151515);
        context.method_25294(panelX + 10, panelY + 10, panelX + panelWidth - 10, panelY + panelHeight - 10, 0xCC2B2824);
        context.method_25294(panelX + 18, panelY + 18, panelX + panelWidth - 18, panelY + panelHeight - 18, 0x88201B18);
    }

    /**
     * Prints two centred lines per step, at panelY + 22 and + 40. The review step reuses the
     * kingdom title with a different subtitle. Nothing is printed while no step flag is set.
     */
    private void renderHeader(class_332 context, int panelY, boolean showReligionUi, boolean showKingdomUi, boolean showReviewUi, float introAlpha) {
        if (showReligionUi) {
            context.method_27534(this.field_22793, class_2561.method_43470("Choose Your Religion"), this.field_22789 / 2, panelY + 22, withAlpha(0xF6E7CB, introAlpha));
            context.method_27534(this.field_22793, class_2561.method_43470("Select a faith to continue"), this.field_22789 / 2, panelY + 40, withAlpha(0xB9AF9D, introAlpha));
            return;
        }
        if (showKingdomUi) {
            context.method_27534(this.field_22793, class_2561.method_43470("Choose Your Kingdom"), this.field_22789 / 2, panelY + 22, withAlpha(0xF6E7CB, introAlpha));
            context.method_27534(this.field_22793, class_2561.method_43470("Select a character to continue"), this.field_22789 / 2, panelY + 40, withAlpha(0xB9AF9D, introAlpha));
            return;
        }
        if (showReviewUi) {
            context.method_27534(this.field_22793, class_2561.method_43470("Choose Your Kingdom"), this.field_22789 / 2, panelY + 22, withAlpha(0xF6E7CB, introAlpha));
            context.method_27534(this.field_22793, class_2561.method_43470("Review your selection"), this.field_22789 / 2, panelY + 40, withAlpha(0xB9AF9D, introAlpha));
        }
    }

    private void renderReligionEntries(class_332 context, int mouseX, int mouseY, int panelX, int panelY, int panelWidth, int panelHeight, float alpha) {
        if (alpha <= 0.0F) {
            return;
        }
        // All religion options go in one row with no paging. On a 416-wide panel at x 32, startX
        // is 32 + (416 - 336) / 2 = 72, and the second card starts at 72 + 86 = 158.
        int totalRowWidth = CARD_COLUMNS * CARD_WIDTH + (CARD_COLUMNS - 1) * CARD_GAP;
        int startX = panelX + (panelWidth - totalRowWidth) / 2;
        int startY = panelY + (panelHeight - CARD_HEIGHT) / 2;
        for (int index = 0; index < this.religionOptions.size(); index++) {
            ReligionSelectionOption option = this.religionOptions.get(index);
            int x = startX + index * (CARD_WIDTH + CARD_GAP);
            this.renderReligionCard(context, mouseX, mouseY, option, x, this.religionCardY(startY, index), alpha);
        }
    }

    private void renderReligionCard(class_332 context, int mouseX, int mouseY, ReligionSelectionOption option, int x, int y, float alpha) {
        // From the card top: the frame at y + 18, the label 8 pixels under the 52-pixel frame (y +
        // 78), then the Select button 8 below the label (y + 86). handleReligionButtons recomputes
        // these same offsets.
        int frameX = x + (CARD_WIDTH - RELIGION_FRAME_DRAW_SIZE) / 2;
        int frameY = y + 18;
        drawStandaloneTexture(context, RELIGION_FRAME_TEXTURE, frameX, frameY, RELIGION_FRAME_DRAW_SIZE, RELIGION_FRAME_DRAW_SIZE, RELIGION_TEXTURE_SIZE, RELIGION_TEXTURE_SIZE, alpha);
        // Centres the icon in the frame with a (52 - 44) / 2 = 4 pixel inset on each side.
        int iconInset = (RELIGION_FRAME_DRAW_SIZE - RELIGION_ICON_DRAW_SIZE) / 2;
        drawStandaloneTexture(context, option.texture(), frameX + iconInset, frameY + iconInset, RELIGION_ICON_DRAW_SIZE, RELIGION_ICON_DRAW_SIZE, RELIGION_TEXTURE_SIZE, RELIGION_TEXTURE_SIZE, alpha);

        int labelY = frameY + RELIGION_FRAME_DRAW_SIZE + 8;
        context.method_27534(this.field_22793, class_2561.method_43470(option.displayName()), x + CARD_WIDTH / 2, labelY, withAlpha(0xFFFFFF, alpha));

        int buttonX = x + (CARD_WIDTH - CHOOSE_DRAW_WIDTH) / 2;
        int buttonY = labelY + 8;
        // Hover is tested against the drawn button rectangle; it swaps the sprite row and tints
        // the label.
        boolean hovered = isWithin(mouseX, mouseY, buttonX, buttonY, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT);
        drawScaledTexture(context, UI_TEXTURE, buttonX, buttonY, CHOOSE_U, hovered ? CHOOSE_HOVER_V : CHOOSE_V, CHOOSE_WIDTH, CHOOSE_HEIGHT, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT, alpha);
        context.method_27534(this.field_22793, class_2561.method_43470("Select"), buttonX + CHOOSE_DRAW_WIDTH / 2, buttonY + 3, withAlpha(hovered ? 0xF0D35A : 0xFFFFFF, alpha));
    }

    private void renderBrowseEntries(class_332 context, int mouseX, int mouseY, int panelX, int panelY, int panelWidth, int panelHeight, float alpha) {
        // Skipped once a card is chosen, because renderAnimatedSelectedOption then draws that card
        // instead.
        if (alpha <= 0.0F || this.selectedOption != null) {
            return;
        }
        int totalRowWidth = CARD_COLUMNS * CARD_WIDTH + (CARD_COLUMNS - 1) * CARD_GAP;
        int startX = panelX + (panelWidth - totalRowWidth) / 2;
        // The kingdom row sits 14 pixels lower than the religion row. handleChooseButtons and
        // renderAnimatedSelectedOption use the same + 14.
        int startY = panelY + (panelHeight - CARD_HEIGHT) / 2 + 14;
        List<CharacterSelectionOption> pageOptions = this.pageOptions();
        for (int index = 0; index < pageOptions.size(); index++) {
            CharacterSelectionOption option = pageOptions.get(index);
            int x = startX + index * (CARD_WIDTH + CARD_GAP);
            this.drawOptionCard(context, mouseX, mouseY, option, x, startY, FRAME_DRAW_WIDTH, FRAME_DRAW_HEIGHT, 18, alpha, true, true);
        }
    }

    private void renderAnimatedSelectedOption(class_332 context, int mouseX, int mouseY, int panelX, int panelY, int panelWidth, int panelHeight, float detailProgress, float alpha) {
        if (this.selectedOption == null) {
            return;
        }
        int totalRowWidth = CARD_COLUMNS * CARD_WIDTH + (CARD_COLUMNS - 1) * CARD_GAP;
        int rowStartX = panelX + (panelWidth - totalRowWidth) / 2;
        int rowY = panelY + (panelHeight - CARD_HEIGHT) / 2 + 14;
        // Finds the chosen card's slot on the current page by id, so the animation starts where
        // the card was drawn. If the id is not on the page, slot 0 is used.
        int indexInPage = this.pageOptions().stream().map(CharacterSelectionOption::id).toList().indexOf(this.selectedOption.id());
        if (indexInPage < 0) {
            indexInPage = 0;
        }

        float startX = rowStartX + indexInPage * (CARD_WIDTH + CARD_GAP);
        float startY = rowY;
        // The target is the left side of the panel, vertically centred with a 2-pixel nudge. The
        // frame, entity size and heading scale all move toward their detail values on the same
        // progress.
        float targetX = panelX + 48;
        float targetY = panelY + panelHeight / 2.0F - CARD_HEIGHT / 2.0F + 2.0F;
        float currentX = UiEasing.lerp(detailProgress, startX, targetX);
        float currentY = UiEasing.lerp(detailProgress, startY, targetY);
        float frameWidth = UiEasing.lerp(detailProgress, FRAME_DRAW_WIDTH, DETAIL_FRAME_WIDTH);
        float frameHeight = UiEasing.lerp(detailProgress, FRAME_DRAW_HEIGHT, DETAIL_FRAME_HEIGHT);
        float entitySize = UiEasing.lerp(detailProgress, 18.0F, 34.0F);
        this.drawSelectedEntity(context, mouseX, mouseY, Math.round(currentX), Math.round(currentY), Math.round(frameWidth), Math.round(frameHeight), Math.round(entitySize), alpha);

        // The start label position matches drawOptionCard's label (frame top y + 8, plus frame
        // height, plus 6). The target sits 14 pixels below the enlarged frame's top, centred on
        // it.
        float startLabelX = startX + CARD_WIDTH / 2.0F;
        float startLabelY = startY + 8 + FRAME_DRAW_HEIGHT + 6.0F;
        float targetLabelX = targetX + DETAIL_FRAME_WIDTH / 2.0F;
        float targetLabelY = targetY + 14.0F;
        float currentLabelX = UiEasing.lerp(detailProgress, startLabelX, targetLabelX);
        float currentLabelY = UiEasing.lerp(detailProgress, startLabelY, targetLabelY);
        float headingScale = UiEasing.lerp(detailProgress, 1.0F, 1.5F);
        drawScaledCenteredText(context, class_2561.method_43470(getCharacterSelectionKingdomLabel(this.selectedOption)), currentLabelX, currentLabelY, withAlpha(0xFFFFFF, alpha), headingScale);
    }

    private void drawOptionCard(class_332 context, int mouseX, int mouseY, CharacterSelectionOption option, int x, int y, int frameDrawWidth, int frameDrawHeight, int entitySize, float alpha, boolean showButton, boolean showFrame) {
        // Centres the frame in the card's 78-pixel column. The label sits 6 pixels under the frame
        // and the button 8 under the label.
        int frameX = x + (CARD_WIDTH - frameDrawWidth) / 2;
        int frameY = y + 8;
        if (showFrame) {
            drawScaledTexture(context, UI_TEXTURE, frameX, frameY, FRAME_U, FRAME_V, FRAME_WIDTH, FRAME_HEIGHT, frameDrawWidth, frameDrawHeight, alpha);
        }
        class_742 previewPlayer = this.getPreviewPlayer(option);

        if (previewPlayer != null) {
            // Insets the entity box by an eighth of the frame width, at least 4 pixels: 46 / 8 = 5
            // in the row, 82 / 8 = 10 in the review pose.
            int entityInset = Math.max(4, frameDrawWidth / 8);
            class_490.method_2486(context, frameX + entityInset, frameY + entityInset, frameX + frameDrawWidth - entityInset, frameY + frameDrawHeight - entityInset, entitySize, 0.0F, mouseX, mouseY, previewPlayer);
        }


        int labelY = frameY + frameDrawHeight + 6;
        // showButton gates both the icon label and the Select button.
        if (showButton) {
            drawCenteredLabelWithIcon(context, option.texture(), KINGDOM_TEXTURE_SIZE, KINGDOM_LABEL_ICON_DRAW_SIZE, KINGDOM_LABEL_ICON_GAP, class_2561.method_43470(getCharacterSelectionKingdomLabel(option)), x + CARD_WIDTH / 2.0F, labelY, withAlpha(0xFFFFFF, alpha), alpha);
        }
        if (!showButton) {
            return;
        }
        int buttonX = x + (CARD_WIDTH - CHOOSE_DRAW_WIDTH) / 2;
        int buttonY = labelY + 8;
        boolean hovered = isWithin(mouseX, mouseY, buttonX, buttonY, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT);
        drawScaledTexture(context, UI_TEXTURE, buttonX, buttonY, CHOOSE_U, hovered ? CHOOSE_HOVER_V : CHOOSE_V, CHOOSE_WIDTH, CHOOSE_HEIGHT, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT, alpha);
        context.method_27534(this.field_22793, class_2561.method_43470("Select"), buttonX + CHOOSE_DRAW_WIDTH / 2, buttonY + 3, withAlpha(hovered ? 0xF0D35A : 0xFFFFFF, alpha));
    }

    private void drawSelectedEntity(class_332 context, int mouseX, int mouseY, int x, int y, int frameDrawWidth, int frameDrawHeight, int entitySize, float alpha) {
        // Returns early at zero alpha so a fully faded card does no entity rendering.
        class_742 previewPlayer = this.getPreviewPlayer(this.selectedOption);
        if (previewPlayer == null || alpha <= 0.0F) {
            return;
        }

        // Shader colour is global render state. The alpha tint is therefore set only for this
        // entity draw and reset to opaque before the matrix is popped; otherwise later draws would
        // inherit it.
        context.method_51448().method_22903();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        int frameX = x + (CARD_WIDTH - frameDrawWidth) / 2;
        int frameY = y + 8;
        int entityInset = Math.max(4, frameDrawWidth / 8);
        class_490.method_2486(context, frameX + entityInset, frameY + entityInset, frameX + frameDrawWidth - entityInset, frameY + frameDrawHeight - entityInset, entitySize, 0.0F, mouseX, mouseY, previewPlayer);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        context.method_51448().method_22909();
    }

    private void renderDescriptionPanel(class_332 context, int panelX, int panelY, int panelWidth, int panelHeight, float alpha) {
        // Needs both selections because the stat lines read the option's skill points and the
        // religion's icon and name.
        if (this.selectedOption == null || this.selectedReligion == null || alpha <= 0.0F) {
            return;
        }
        // Anchored from the right: 84 wide plus a 76-pixel margin from the panel's right edge,
        // vertically at the panel's centre minus 36.
        int descriptionX = panelX + panelWidth - DETAIL_DESCRIPTION_WIDTH - 76;
        int descriptionY = panelY + (panelHeight / 2) - 42 + 6;
        drawScaledTexture(context, UI_TEXTURE, descriptionX, descriptionY, DESCRIPTION_U, DESCRIPTION_V, DESCRIPTION_WIDTH, DESCRIPTION_HEIGHT, DETAIL_DESCRIPTION_WIDTH, DETAIL_DESCRIPTION_HEIGHT, alpha);

        renderReviewStatLines(context, descriptionX, descriptionY, alpha);
    }

    private void renderReviewStatLines(class_332 context, int descriptionX, int descriptionY, float alpha) {
        // The widest label across all attribute types, measured unscaled. Every value then lines
        // up in one column, whichever attributes have points.
        int maxLabelWidth = SkillAttributeType.ALL.stream()
                .mapToInt(type -> this.field_22793.method_1727(type.getDisplayName() + ":"))
                .max()
                .orElse(0);
        int textColor = withAlpha(0xFFFFFF, alpha);
        float labelX = descriptionX + STAT_TEXT_INSET_X;
        // Works out the value column in unscaled pixels (icon, gap, widest label, 12-pixel
        // spacer), then multiplies by the text scale. With a 40-pixel widest label it is (10 + 3 +
        // 40 + 12) * 0.665 = 43.225 pixels right of labelX.
        float valueX = labelX + (STAT_ICON_DRAW_SIZE + STAT_ICON_GAP + maxLabelWidth + 12) * STAT_TEXT_SCALE;
        float startY = descriptionY + STAT_TEXT_INSET_Y;

        for (int index = 0; index < SkillAttributeType.ALL.size(); index++) {
            SkillAttributeType type = SkillAttributeType.ALL.get(index);
            // Attributes missing from the option's map show 0.
            int amount = this.selectedOption.startingSkillPoints().getOrDefault(type, 0);
            float lineY = startY + index * STAT_TEXT_LINE_HEIGHT;
            drawScaledIcon(context, type.getIconTexture(), labelX, lineY, STAT_ICON_DRAW_SIZE, STAT_ICON_SOURCE_SIZE, alpha, STAT_TEXT_SCALE);
            drawScaledText(context, class_2561.method_43470(type.getDisplayName() + ":"), labelX + STAT_ICON_DRAW_SIZE + STAT_ICON_GAP, lineY, textColor, STAT_TEXT_SCALE);
            drawScaledText(context, class_2561.method_43470(String.valueOf(amount)), valueX, lineY, textColor, STAT_TEXT_SCALE);
        }

        // The kingdom and religion lines follow the attribute lines at the same 12-pixel pitch, so
        // they move down when SkillAttributeType.ALL grows.
        float kingdomLineY = startY + SkillAttributeType.ALL.size() * STAT_TEXT_LINE_HEIGHT;
        // Icon scale divides by each texture's own size (32 for kingdom, 48 for religion, 16 for
        // stats), so all icons end up the same on-screen size.
        drawScaledIcon(context, this.selectedOption.texture(), labelX, kingdomLineY, STAT_ICON_DRAW_SIZE, KINGDOM_TEXTURE_SIZE, alpha, STAT_TEXT_SCALE);
        drawScaledText(context, class_2561.method_43470(getCharacterSelectionKingdomLabel(this.selectedOption)), labelX + STAT_ICON_DRAW_SIZE + STAT_ICON_GAP, kingdomLineY, textColor, STAT_TEXT_SCALE);

        float religionLineY = kingdomLineY + STAT_TEXT_LINE_HEIGHT;
        drawScaledIcon(context, this.selectedReligion.texture(), labelX, religionLineY, STAT_ICON_DRAW_SIZE, RELIGION_TEXTURE_SIZE, alpha, STAT_TEXT_SCALE);
        drawScaledText(context, class_2561.method_43470(this.selectedReligion.displayName()), labelX + STAT_ICON_DRAW_SIZE + STAT_ICON_GAP, religionLineY, textColor, STAT_TEXT_SCALE);
    }

    private void renderKingdomBackButton(class_332 context, int mouseX, int mouseY, int panelX, int panelY, int panelWidth, int panelHeight, float alpha) {
        if (this.selectedReligion == null || this.selectedOption != null || alpha <= 0.0F) {
            return;
        }
        // Pinned to the screen's bottom-left corner, not the panel, and drawn at the source sprite
        // size. handleKingdomBackButton repeats these coordinates.
        int buttonX = 8;
        int buttonY = this.field_22790 - CONFIRM_HEIGHT - 8;
        boolean hovered = isWithin(mouseX, mouseY, buttonX, buttonY, CONFIRM_WIDTH, CONFIRM_HEIGHT);
        drawScaledTexture(context, UI_TEXTURE, buttonX, buttonY, CONFIRM_U, hovered ? CONFIRM_HOVER_V : CONFIRM_V, CONFIRM_WIDTH, CONFIRM_HEIGHT, CONFIRM_WIDTH, CONFIRM_HEIGHT, alpha);
        context.method_27534(this.field_22793, class_2561.method_43470("Back"), buttonX + CONFIRM_WIDTH / 2, buttonY + 4, withAlpha(hovered ? 0xF0D35A : 0xFFFFFF, alpha));
    }

    private void renderFooterButtons(class_332 context, int mouseX, int mouseY, int panelX, int panelY, int panelWidth, int panelHeight, float alpha) {
        if (this.selectedOption == null || alpha <= 0.0F) {
            return;
        }
        // Back and Confirm form a 64 + 16 + 64 = 144 pixel pair, centred in the panel 8 pixels
        // above its bottom edge. handleFooterButtons uses the same numbers.
        int gap = 16;
        int totalWidth = CONFIRM_WIDTH * 2 + gap;
        int startX = panelX + (panelWidth - totalWidth) / 2;
        int y = panelY + panelHeight - CONFIRM_HEIGHT - 8;
        boolean backHovered = isWithin(mouseX, mouseY, startX, y, CONFIRM_WIDTH, CONFIRM_HEIGHT);
        boolean confirmHovered = isWithin(mouseX, mouseY, startX + CONFIRM_WIDTH + gap, y, CONFIRM_WIDTH, CONFIRM_HEIGHT);

        drawScaledTexture(context, UI_TEXTURE, startX, y, CONFIRM_U, backHovered ? CONFIRM_HOVER_V : CONFIRM_V, CONFIRM_WIDTH, CONFIRM_HEIGHT, CONFIRM_WIDTH, CONFIRM_HEIGHT, alpha);
        drawScaledTexture(context, UI_TEXTURE, startX + CONFIRM_WIDTH + gap, y, CONFIRM_U, confirmHovered ? CONFIRM_HOVER_V : CONFIRM_V, CONFIRM_WIDTH, CONFIRM_HEIGHT, CONFIRM_WIDTH, CONFIRM_HEIGHT, alpha);

        context.method_27534(this.field_22793, class_2561.method_43470("Back"), startX + CONFIRM_WIDTH / 2, y + 4, withAlpha(backHovered ? 0xF0D35A : 0xFFFFFF, alpha));
        context.method_27534(this.field_22793, class_2561.method_43470("Confirm"), startX + CONFIRM_WIDTH + gap + CONFIRM_WIDTH / 2, y + 4, withAlpha(confirmHovered ? 0xF0D35A : 0xFFFFFF, alpha));
    }

    private void renderPageControls(class_332 context, int mouseX, int mouseY, int panelY, int panelHeight, float alpha) {
        // With a single page, the arrows and page label are left out. Each arrow appears only when
        // a page exists in its direction.
        if (this.pageCount() <= 1 || alpha <= 0.0F) {
            return;
        }

        // Arrows are drawn at 1.75 times their 16-pixel source, so round(28.0) = 28 pixels, placed
        // 8 pixels from either screen edge.
        int arrowSize = Math.round(ARROW_SIZE * 1.75F);
        int y = panelY + panelHeight / 2 - arrowSize / 2;
        int leftX = 8;
        int rightX = this.field_22789 - arrowSize - 8;

        if (this.currentPage > 0) {
            boolean hovered = isWithin(mouseX, mouseY, leftX, y, arrowSize, arrowSize);
            drawScaledTexture(context, UI_TEXTURE, leftX, y, LEFT_ARROW_U, hovered ? ARROW_HOVER_V : ARROW_V, ARROW_SIZE, ARROW_SIZE, arrowSize, arrowSize, alpha);
        }
        if (this.currentPage < this.pageCount() - 1) {
            boolean hovered = isWithin(mouseX, mouseY, rightX, y, arrowSize, arrowSize);
            drawScaledTexture(context, UI_TEXTURE, rightX, y, RIGHT_ARROW_U, hovered ? ARROW_HOVER_V : ARROW_V, ARROW_SIZE, ARROW_SIZE, arrowSize, arrowSize, alpha);
        }

        // Page text goes 12 pixels below the panel's bottom edge, numbered from one.
        context.method_27534(this.field_22793, class_2561.method_43470("Page " + (this.currentPage + 1) + " / " + this.pageCount()), this.field_22789 / 2, panelY + panelHeight + 12, withAlpha(0xD0C6B5, alpha));
    }

    private boolean handleReligionButtons(double mouseX, double mouseY, int panelX, int panelY, int panelWidth, int panelHeight) {
        // Tests each religion's Select button with renderReligionCard's geometry (entry + 18 + 52
        // + 8, then + 8) and takes the first hit. Moving to the kingdom step needs no animation,
        // only setting selectedReligion.
        int totalRowWidth = CARD_COLUMNS * CARD_WIDTH + (CARD_COLUMNS - 1) * CARD_GAP;
        int startX = panelX + (panelWidth - totalRowWidth) / 2;
        int startY = panelY + (panelHeight - CARD_HEIGHT) / 2;
        for (int index = 0; index < this.religionOptions.size(); index++) {
            int x = startX + index * (CARD_WIDTH + CARD_GAP);
            int entryY = this.religionCardY(startY, index);
            int labelY = entryY + 18 + RELIGION_FRAME_DRAW_SIZE + 8;
            int buttonX = x + (CARD_WIDTH - CHOOSE_DRAW_WIDTH) / 2;
            int buttonY = labelY + 8;
            if (isWithin(mouseX, mouseY, buttonX, buttonY, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT)) {
                this.playButtonClickSound();
                this.selectedReligion = this.religionOptions.get(index);
                return true;
            }
        }
        return false;
    }

    private int religionCardY(int startY, int index) {
        // Both parity branches add RELIGION_STAGGER_OFFSET, so every card gets the same y.
        return startY + (index % 2 == 0 ? RELIGION_STAGGER_OFFSET : RELIGION_STAGGER_OFFSET);
    }

    private boolean handleKingdomBackButton(double mouseX, double mouseY, int panelX, int panelY, int panelWidth, int panelHeight) {
        // Acts only in the kingdom step.
        if (this.selectedReligion == null || this.selectedOption != null) {
            return false;
        }
        int buttonX = 8;
        int buttonY = this.field_22790 - CONFIRM_HEIGHT - 8;
        if (isWithin(mouseX, mouseY, buttonX, buttonY, CONFIRM_WIDTH, CONFIRM_HEIGHT)) {
            this.playButtonClickSound();
            this.selectedReligion = null;
            // The page is reset here and nowhere raised on the way back, so re-entering the
            // kingdom step starts on the first page.
            this.currentPage = 0;
            return true;
        }
        return false;
    }

    private boolean handleChooseButtons(double mouseX, double mouseY, int panelX, int panelY, int panelWidth, int panelHeight) {
        int totalRowWidth = CARD_COLUMNS * CARD_WIDTH + (CARD_COLUMNS - 1) * CARD_GAP;
        int startX = panelX + (panelWidth - totalRowWidth) / 2;
        int startY = panelY + (panelHeight - CARD_HEIGHT) / 2 + 14;
        List<CharacterSelectionOption> pageOptions = this.pageOptions();
        for (int index = 0; index < pageOptions.size(); index++) {
            int x = startX + index * (CARD_WIDTH + CARD_GAP);
            // Every card shares one row, so the button y is the same for each index; only x
            // depends on the index.
            int labelY = startY + 8 + FRAME_DRAW_HEIGHT + 6;
            int buttonX = x + (CARD_WIDTH - CHOOSE_DRAW_WIDTH) / 2;
            int buttonY = labelY + 8;
            if (isWithin(mouseX, mouseY, buttonX, buttonY, CHOOSE_DRAW_WIDTH, CHOOSE_DRAW_HEIGHT)) {
                this.playButtonClickSound();
                this.selectedOption = pageOptions.get(index);
                // Forward playback moves the card into the review pose. The kingdom list vanishes
                // at once because selectedOption is now non-null.
                this.stepTransition.playForward();
                return true;
            }
        }
        return false;
    }

    private boolean handleFooterButtons(double mouseX, double mouseY, int panelX, int panelY, int panelWidth, int panelHeight) {
        // Ignores clicks until the forward transition is nearly done (eased 0.98 or more) and
        // stopped, so a click during the slide cannot trigger Back or Confirm.
        if (this.selectedReligion == null || this.selectedOption == null || this.stepTransition.eased() < 0.98F || this.stepTransition.isRunning()) {
            return false;
        }
        int gap = 16;
        int totalWidth = CONFIRM_WIDTH * 2 + gap;
        int startX = panelX + (panelWidth - totalWidth) / 2;
        int y = panelY + panelHeight - CONFIRM_HEIGHT - 8;

        if (isWithin(mouseX, mouseY, startX, y, CONFIRM_WIDTH, CONFIRM_HEIGHT)) {
            this.playButtonClickSound();
            // Back only reverses the animation. selectedOption stays set until method_25393 sees
            // the transition back at its start.
            this.stepTransition.playBackward();
            return true;
        }
        if (isWithin(mouseX, mouseY, startX + CONFIRM_WIDTH + gap, y, CONFIRM_WIDTH, CONFIRM_HEIGHT)) {
            this.playButtonClickSound();
            // submitting is set before sending, so the click guard in method_25402 and the tick
            // check take effect at once. The payload carries the religion id, the kingdom id as a
            // string and the option id, in that order.
            this.submitting = true;
            CharacterSelectionClientState.setSpawnSearchInProgress(true, this.field_22787);
            ClientPlayNetworking.send(new SelectCharacterPayload(this.selectedReligion.id(), this.selectedOption.kingdomId().toString(), this.selectedOption.id()));
            return true;
        }
        return false;
    }

    private boolean handlePageButtons(double mouseX, double mouseY, int panelY, int panelHeight) {
        if (this.pageCount() <= 1) {
            return false;
        }
        // Same arrow geometry as renderPageControls. An arrow responds only when it is drawn, i.e.
        // when a page exists in that direction.
        int arrowSize = Math.round(ARROW_SIZE * 1.75F);
        int y = panelY + panelHeight / 2 - arrowSize / 2;
        int leftX = 8;
        int rightX = this.field_22789 - arrowSize - 8;

        if (this.currentPage > 0 && isWithin(mouseX, mouseY, leftX, y, arrowSize, arrowSize)) {
            this.playButtonClickSound();
            this.currentPage--;
            return true;
        }
        if (this.currentPage < this.pageCount() - 1 && isWithin(mouseX, mouseY, rightX, y, arrowSize, arrowSize)) {
            this.playButtonClickSound();
            this.currentPage++;
            return true;
        }
        return false;
    }

    private void renderPatternedBackground(class_332 context) {
        // Cells start at each multiple of 24 below the screen size, so the last row and column may
        // run past the edge.
        for (int x = 0; x < this.field_22789; x += TILE_SIZE) {
            for (int y = 0; y < this.field_22790; y += TILE_SIZE) {
                // Picks a texture per cell from its column and row. For column 1, row 0: 1*7 +
                // 0*11 + (1 ^ 0) = 8, and 8 mod 3 = 2 selects andesite. floorMod keeps the index
                // within the list.
                int pattern = Math.floorMod((x / TILE_SIZE) * 7 + (y / TILE_SIZE) * 11 + (x / TILE_SIZE ^ y / TILE_SIZE), BACKGROUND_TILES.size());
                context.method_25291(BACKGROUND_TILES.get(pattern), x, y, 0, 0.0F, 0.0F, TILE_SIZE, TILE_SIZE, 16, 16);
                // Each tile gets a 0x44 black tint, and a stronger 0x88 shade then covers the
                // whole screen.
                context.method_25294(x, y, x + TILE_SIZE, y + TILE_SIZE, 0x44000000);
            }
        }
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
    }

    private List<CharacterSelectionOption> pageOptions() {
        // Returns a view onto options for the current page. With 9 options, currentPage 2 spans
        // index 8 only and holds one card. If start is at or past end, as with no options, an
        // empty list is returned.
        int start = this.currentPage * OPTIONS_PER_PAGE;
        int end = Math.min(start + OPTIONS_PER_PAGE, this.options.size());
        if (start >= end) {
            return List.of();
        }
        return this.options.subList(start, end);
    }

    private class_742 getPreviewPlayer(CharacterSelectionOption option) {
        // Falls back to the client's own player when no option is given, when the player or world
        // is missing, or when the resolver returns null. The result is still null if the client
        // has no player, and both callers skip drawing then.
        if (option == null) {
            return class_310.method_1551().field_1724;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return client.field_1724;
        }

        // A new preview entity is requested on every call, and each card draw makes one call per
        // frame.
        CharacterPreviewPlayerEntity previewPlayer = CharacterPreviewSkinResolver.createPreviewEntity(client.field_1687, option);
        return previewPlayer == null ? client.field_1724 : previewPlayer;
    }

    // Drops a leading "The " from longer names.
    private static String getCharacterSelectionKingdomLabel(CharacterSelectionOption option) {
        String name = option.displayName();
        // Only names over 10 characters lose the prefix: "The Iron Coast" (14) becomes "Iron
        // Coast", while "The Vale" (8) is kept.
        if (name.length() > 10 && name.startsWith("The ")) {
            return name.substring(4);
        }
        return name;
    }

    private int pageCount() {
        // The ceiling of size / 4, but at least 1. Nine options give ceil(2.25) = 3 pages; an
        // empty list gives 1, so currentPage 0 stays in range.
        return Math.max(1, class_3532.method_15386(this.options.size() / (float) OPTIONS_PER_PAGE));
    }

    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static int withAlpha(int rgb, float alpha) {
        // Scales alpha to 0-255, clamps it and places it in the top byte, so rgb must carry no
        // alpha bits of its own. For alpha 0.5 the result is (127 << 24) | rgb, e.g. 0x7FFFFFFF
        // for white.
        int alphaBits = class_3532.method_15340((int) (alpha * 255.0F), 0, 255) << 24;
        return alphaBits | rgb;
    }

    private void playButtonClickSound() {
        // Skips the sound if the screen has no client reference.
        if (this.field_22787 == null) {
            return;
        }
        this.field_22787.method_1483().method_4873(class_1109.method_47978((class_6880)class_3417.field_15015, 1.0F));
    }

    private void drawScaledCenteredText(class_332 context, class_2561 text, float centerX, float y, int color, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        // Draws the text at minus half its width inside the scaled frame, so it stays centred on
        // centerX at any scale. A 60-pixel label at scale 1.5 spans 45 pixels either side.
        float textX = -this.field_22793.method_27525(text) / 2.0F;
        context.method_27535(this.field_22793, text, Math.round(textX), 0, color);
        context.method_51448().method_22909();
    }

    private void drawCenteredLabelWithIcon(class_332 context, class_2960 texture, int textureSize, int drawSize, int gap, class_2561 text, float centerX, float y, int color, float alpha) {
        int textWidth = this.field_22793.method_27525(text);
        // Centres icon and text as one group. For a 50-pixel label with the 9-pixel icon and
        // 3-pixel gap, the group is 62 wide and starts 31 left of centerX. The text sits 1 pixel
        // lower than the icon.
        float totalWidth = drawSize + gap + textWidth;
        float startX = centerX - totalWidth / 2.0F;
        drawScaledIcon(context, texture, startX, y, drawSize, textureSize, alpha, 1.0F);
        context.method_27535(this.field_22793, text, Math.round(startX + drawSize + gap), Math.round(y + 1.0F), color);
    }

    private void drawScaledText(class_332 context, class_2561 text, float x, float y, int color, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27535(this.field_22793, text, 0, 0, color);
        context.method_51448().method_22909();
    }

    private void drawScaledIcon(class_332 context, class_2960 texture, float x, float y, int drawSize, int textureSize, float alpha, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        // Draws the full texture at native size and shrinks it through the matrix. A 16-pixel stat
        // icon at draw size 10 and scale 0.665 ends up about 6.65 pixels wide. x and y are applied
        // before scaling, so only the size shrinks.
        float iconScale = scale * ((float) drawSize / textureSize);
        context.method_51448().method_22905(iconScale, iconScale, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, textureSize, textureSize, textureSize, textureSize);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        context.method_51448().method_22909();
    }

    private static void drawScaledTexture(class_332 context, class_2960 texture, int x, int y, int u, int v, int width, int height, int drawWidth, int drawHeight, float alpha) {
        // Stretches a width x height region at (u, v) of the 256 by 256 atlas to drawWidth x
        // drawHeight, e.g. the 32 by 64 frame to 46 by 92. The tint is reset afterwards so it does
        // not leak into later draws.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        context.method_25293(texture, x, y, drawWidth, drawHeight, u, v, width, height, ATLAS_SIZE, ATLAS_SIZE);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void drawStandaloneTexture(class_332 context, class_2960 texture, int x, int y, int drawWidth, int drawHeight, int textureWidth, int textureHeight, float alpha) {
        // Scales a whole standalone texture rather than an atlas region. The 48-pixel religion
        // frame drawn at 52 uses a factor of 52 / 48, about 1.083.
        float scaleX = (float) drawWidth / textureWidth;
        float scaleY = (float) drawHeight / textureHeight;
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(scaleX, scaleY, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, textureWidth, textureHeight, textureWidth, textureHeight);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        context.method_51448().method_22909();
    }
}
