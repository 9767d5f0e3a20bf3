/*
 * Builds a paged book of help text for reputation titles, experience and skills, and lets the
 * player leaf through it two pages at a time. Each init gathers the help lines in a fixed order,
 * wraps them into coloured lines and cuts them into pages. Render then draws the two pages of the
 * current spread over the book art. The spread index is the only state that render and the click
 * handler share. Both work out the arrow positions the same way, so a click lands where an arrow
 * is drawn, and open puts a fresh instance on the client as the current screen.
 */
package trep.got.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import trep.got.kingdom.ReputationExperienceService;
import trep.got.kingdom.ReputationTitle;
import trep.got.kingdom.ReputationTitleHelpData;
import trep.got.registry.GotReputationTitles;
import trep.got.registry.GotSkillAttributes;
import trep.got.skill.SkillAttributeHelpData;
import trep.got.skill.SkillAttributeType;

/**
 * The guidebook: the reputation titles and skills with their help text, laid out two pages to a
 * spread on the book art the journal uses, with page arrows at the bottom corners.
 */
@Environment(EnvType.CLIENT)
public final class GuidebookScreen extends class_437 {
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/guidebook_ui.png");
    private static final class_2960 PAGE_BACKWARD = class_2960.method_60656("widget/page_backward");
    private static final class_2960 PAGE_FORWARD = class_2960.method_60656("widget/page_forward");
    /**
     * These sizes are passed both as the drawn size and as the texture size, so the whole image is
     * drawn unscaled at 271 by 180.
     */
    private static final int UI_WIDTH = 271;
    private static final int UI_HEIGHT = 180;
    /**
     * Wrap width for help lines: the left page text starts at x + 18 and the right at x + 149,
     * which leaves each column 104 pixels wide.
     */
    private static final int PAGE_WIDTH = 104;
    private static final int RIGHT_PAGE_X = 149;
    /**
     * Twelve lines spaced 10 pixels apart fill 120 pixels from y + 30, which ends above the arrows
     * at y + 158.
     */
    private static final int LINES_PER_PAGE = 12;
    private static final int ARROW_WIDTH = 23;
    private static final int ARROW_HEIGHT = 13;
    private static final int HEADING_COLOR = 0xFF2A1B10;
    private static final int TEXT_COLOR = 0xFF5A4533;

    /**
     * Each page is a subList view of the line list built in init; spread selects the visible pair,
     * pages 2 * spread and 2 * spread + 1.
     */
    private final List<List<Line>> pages = new ArrayList<>();
    private int spread;

    public GuidebookScreen() {
        super(class_2561.method_43470("Guidebook"));
    }

    public static void open() {
        class_310.method_1551().method_1507(new GuidebookScreen());
    }

    /**
     * Returning false keeps the game running while the book is open.
     */
    public boolean method_25421() {
        return false;
    }

    /**
     * Help lines are wrapped to the page width, then cut into pages of twelve lines.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        List<Line> lines = new ArrayList<>();
        this.addLine(lines, "Reputation", HEADING_COLOR);
        for (ReputationTitle title : ReputationTitle.ALL) {
            ReputationTitleHelpData help = GotReputationTitles.get(title);
            // A title without help data still gets its heading, with no lines under it.
            this.addEntry(lines, title.getDisplayName(), help == null ? List.of() : help.helpLines());
        }
        // The empty heading makes addEntry skip the heading line, so the experience lines follow
        // the last title's lines directly.
        this.addEntry(lines, "", ReputationExperienceService.getExperienceHelpLines());
        this.addLine(lines, "Skills", HEADING_COLOR);
        for (SkillAttributeType type : SkillAttributeType.ALL) {
            SkillAttributeHelpData help = GotSkillAttributes.get(type);
            this.addEntry(lines, type.getDisplayName(), help == null ? List.of() : help.helpLines());
        }
        // Cleared first because init can run again on the same screen; spread is not touched here.
        this.pages.clear();
        for (int start = 0; start < lines.size(); start += LINES_PER_PAGE) {
            this.pages.add(lines.subList(start, Math.min(lines.size(), start + LINES_PER_PAGE)));
        }
    }

    /**
     * Screen's own render draws the background, so it runs first and the book goes on top.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Centres the book; on a screen 427 pixels wide, x = (427 - 271) / 2 = 78.
        int x = (this.field_22789 - UI_WIDTH) / 2;
        int y = (this.field_22790 - UI_HEIGHT) / 2;
        context.method_25291(UI_TEXTURE, x, y, 0, 0.0F, 0.0F, UI_WIDTH, UI_HEIGHT, UI_WIDTH, UI_HEIGHT);
        context.method_27535(this.field_22793, this.field_22785, x + 18, y + 14, HEADING_COLOR);
        // Spread 1 shows pages 2 and 3; drawPage skips a page past the end, so an odd page count
        // leaves the last right page blank.
        this.drawPage(context, this.spread * 2, x + 18, y + 30);
        this.drawPage(context, this.spread * 2 + 1, x + RIGHT_PAGE_X, y + 30);
        // The back arrow is drawn only from the second spread on, and the forward arrow only
        // before the last spread.
        if (this.spread > 0) {
            context.method_52706(PAGE_BACKWARD, x + 18, y + UI_HEIGHT - 22, ARROW_WIDTH, ARROW_HEIGHT);
        }
        if (this.spread < this.lastSpread()) {
            context.method_52706(PAGE_FORWARD, x + UI_WIDTH - 18 - ARROW_WIDTH, y + UI_HEIGHT - 22, ARROW_WIDTH, ARROW_HEIGHT);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Recomputes the same positions that render uses, so the hit areas match the drawn arrows.
        int x = (this.field_22789 - UI_WIDTH) / 2;
        int arrowY = (this.field_22790 - UI_HEIGHT) / 2 + UI_HEIGHT - 22;
        // Only the left button turns pages, and only while the matching arrow is shown; any other
        // click goes to the base screen.
        if (button == 0 && this.spread > 0 && isWithin(mouseX, mouseY, x + 18, arrowY)) {
            this.spread--;
            return true;
        }
        // The forward arrow's left edge is x + 271 - 18 - 23 = x + 230.
        if (button == 0 && this.spread < this.lastSpread() && isWithin(mouseX, mouseY, x + UI_WIDTH - 18 - ARROW_WIDTH, arrowY)) {
            this.spread++;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void drawPage(class_332 context, int page, int x, int y) {
        if (page >= this.pages.size()) {
            return;
        }
        List<Line> lines = this.pages.get(page);
        for (int index = 0; index < lines.size(); index++) {
            // Each line is drawn without shadow, in the colour it was given when it was built.
            context.method_51430(this.field_22793, lines.get(index).text(), x, y + index * 10, lines.get(index).color(), false);
        }
    }

    private void addEntry(List<Line> lines, String heading, List<String> helpLines) {
        if (!heading.isEmpty()) {
            this.addLine(lines, heading, HEADING_COLOR);
        }
        for (String helpLine : helpLines) {
            this.addLine(lines, helpLine, TEXT_COLOR);
        }
    }

    private void addLine(List<Line> lines, String text, int color) {
        // A long string wraps to several lines of at most 104 pixels, and all of them get the same
        // colour.
        for (class_5481 wrapped : this.field_22793.method_1728(class_2561.method_43470(text), PAGE_WIDTH)) {
            lines.add(new Line(wrapped, color));
        }
    }

    private int lastSpread() {
        // Spreads are pairs of pages: 5 pages give (5 - 1) / 2 = 2, so spreads 0 to 2; with no
        // pages, integer division gives (0 - 1) / 2 = 0.
        return Math.max(0, (this.pages.size() - 1) / 2);
    }

    private static boolean isWithin(double mouseX, double mouseY, int x, int y) {
        // Half-open box of 23 by 13 pixels: the left and top edges count, the right and bottom
        // edges do not.
        return mouseX >= x && mouseX < x + ARROW_WIDTH && mouseY >= y && mouseY < y + ARROW_HEIGHT;
    }

    @Environment(EnvType.CLIENT)
    private record Line(class_5481 text, int color) {
    }
}
