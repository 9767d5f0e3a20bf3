/*
 * Presents a choice between three invasion modes for one claimed castle and, on a click, asks the
 * server to start the chosen one. The constructor fixes the third mode once: Challenge when the
 * player's kingdom matches the claim's, Conquer otherwise. It also builds each option's lock state
 * from the claim's cooldown and from the player's faith, kingdom and reputation title, as read
 * from client-side selection state at that moment. Rendering and click handling both recompute
 * button positions from the current screen size, so drawn buttons and hit areas agree. An accepted
 * choice sends one request payload, runs the optional callback and then returns to the parent
 * screen.
 */
package trep.got.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import trep.got.castle.CastleInvasionMode;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.kingdom.ReputationTitle;
import trep.got.network.ClaimOutlinePayload;
import trep.got.network.RequestCastleInvasionPayload;

@Environment(EnvType.CLIENT)
public final class CastleInvasionScreen extends class_437 {
    /**
     * Each mode has three textures: normal, hovered and locked. The Challenge and Conquer options
     * share the conquer set.
     */
    private static final class_2960 CRUSADE = class_2960.method_60655("agob", "textures/ui/claim_crusade.png");
    private static final class_2960 CRUSADE_HOVER = class_2960.method_60655("agob", "textures/ui/claim_crusade_hover.png");
    private static final class_2960 CRUSADE_LOCKED = class_2960.method_60655("agob", "textures/ui/claim_crusade_locked.png");
    private static final class_2960 RAID = class_2960.method_60655("agob", "textures/ui/claim_raid.png");
    private static final class_2960 RAID_HOVER = class_2960.method_60655("agob", "textures/ui/claim_raid_hover.png");
    private static final class_2960 RAID_LOCKED = class_2960.method_60655("agob", "textures/ui/claim_raid_locked.png");
    private static final class_2960 CONQUER = class_2960.method_60655("agob", "textures/ui/claim_conquer.png");
    private static final class_2960 CONQUER_HOVER = class_2960.method_60655("agob", "textures/ui/claim_conquer_hover.png");
    private static final class_2960 CONQUER_LOCKED = class_2960.method_60655("agob", "textures/ui/claim_conquer_locked.png");

    /**
     * Width and height in pixels of each option's hit area; the 48-pixel source textures are
     * stretched to this size. BUTTON_GAP is the horizontal space between neighbouring buttons.
     */
    private static final int BUTTON_SIZE = 72;
    private static final int BUTTON_GAP = 42;
    /**
     * Enlarges the drawing of the button under the cursor, locked or not. The click area keeps the
     * unscaled size.
     */
    private static final float HOVER_SCALE = 1.10F;

    private final ClaimOutlinePayload.Entry claim;
    private final class_437 parent;
    /**
     * Always three entries, in the order Crusade, Raid, then Challenge or Conquer;
     * positionedOptions indexes them 0 to 2 directly.
     */
    private final List<Option> options;
    /**
     * May be null. When set, it runs after the request is sent and before this screen switches
     * back to the parent.
     */
    private final Runnable onConfirm;

    public CastleInvasionScreen(ClaimOutlinePayload.Entry claim, class_437 parent) {
        this(claim, parent, null);
    }

    public CastleInvasionScreen(ClaimOutlinePayload.Entry claim, class_437 parent, Runnable onConfirm) {
        super(class_2561.method_43470("Invasion"));
        this.claim = claim;
        this.parent = parent;
        this.onConfirm = onConfirm;
        // Decided before building options, so the third slot shows only the mode that fits the
        // player's kingdom relation to the claim.
        CastleInvasionMode finalOwnershipMode = this.resolveFinalOwnershipMode();
        this.options = List.of(
                this.buildOption(CastleInvasionMode.CRUSADE),
                this.buildOption(CastleInvasionMode.RAID),
                this.buildOption(finalOwnershipMode)
        );
    }

    public static void open(ClaimOutlinePayload.Entry claim, class_437 parent) {
        open(claim, parent, null);
    }

    public static void open(ClaimOutlinePayload.Entry claim, class_437 parent, Runnable onConfirm) {
        class_310.method_1551().method_1507(new CastleInvasionScreen(claim, parent, onConfirm));
    }

    public boolean method_25421() {
        return false;
    }

    /**
     * Overridden with an empty body so the base implementation of this hook does not run for this
     * screen.
     */
    protected void method_57734(float delta) {
    }

    @Override
    public void method_25419() {
        // Goes back to the screen given at construction rather than leaving no screen; nothing
        // happens while the client reference is unset.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 picks an option; other buttons fall through to the base handling.
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }

        for (PositionedOption option : this.positionedOptions()) {
            if (!isWithin(mouseX, mouseY, option.x(), option.y(), option.size(), option.size())) {
                continue;
            }
            // A click on a locked option is consumed without sending anything, so nothing beneath
            // it reacts.
            if (!option.option().unlocked()) {
                return true;
            }
            // Sends the claim id with the chosen mode's id. The lock checks above rest on
            // client-side state only.
            ClientPlayNetworking.send(new RequestCastleInvasionPayload(this.claim.id(), option.option().mode().getId()));
            if (this.onConfirm != null) {
                this.onConfirm.run();
            }
            // Runs after the callback, so switching back to the parent replaces any screen the
            // callback may have opened.
            this.method_25419();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title sits 72 pixels above the vertical centre and the claim name 14 below that,
        // both above the buttons, whose top edge is 36 pixels above centre.
        int titleY = this.field_22790 / 2 - 72;
        context.method_27534(this.field_22793, class_2561.method_43470("Invasion Mode"), this.field_22789 / 2, titleY, 0xFFF4E6C2);
        context.method_27534(this.field_22793, class_2561.method_43470(this.claim.name()), this.field_22789 / 2, titleY + 14, 0xFFFFFFFF);

        for (PositionedOption option : this.positionedOptions()) {
            // Hover uses the same unscaled box as clicking, so the enlarged image can extend past
            // the area that reacts.
            boolean hovered = isWithin(mouseX, mouseY, option.x(), option.y(), option.size(), option.size());
            this.drawOption(context, option, hovered);
        }
    }

    private void drawOption(class_332 context, PositionedOption option, boolean hovered) {
        Option data = option.option();
        float scale = hovered ? HOVER_SCALE : 1.0F;
        // Hover example: round(72 * 1.10) = 79, so the image starts 39 pixels left of and above
        // the button centre instead of 36, growing evenly around it.
        int drawSize = Math.round(option.size() * scale);
        int drawX = option.centerX() - drawSize / 2;
        int drawY = option.centerY() - drawSize / 2;
        // Locked options always show the locked texture, hovered or not; only unlocked ones switch
        // to the hover image.
        class_2960 texture = data.unlocked() ? (hovered ? data.hoverTexture() : data.texture()) : data.lockedTexture();

        context.method_51448().method_22903();
        context.method_51448().method_46416(drawX, drawY, 0.0F);
        // The source image is 48 by 48, so scaling by drawSize / 48 makes it fill drawSize pixels,
        // e.g. 72 / 48 = 1.5 when not hovered.
        context.method_51448().method_22905(drawSize / 48.0F, drawSize / 48.0F, 1.0F);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, 48, 48, 48, 48);
        context.method_51448().method_22909();

        // The label goes 8 pixels below the unscaled button bottom, and the lock reason goes one
        // 10-pixel row below it in red.
        int textY = option.y() + option.size() + 8;
        context.method_27534(this.field_22793, class_2561.method_43470(data.label()), option.centerX(), textY, 0xFFFFFFFF);
        if (!data.unlocked()) {
            context.method_27534(this.field_22793, class_2561.method_43470(data.lockReason()), option.centerX(), textY + 10, 0xFFFF6B6B);
        }
    }

    private List<PositionedOption> positionedOptions() {
        // Three 72-pixel buttons with two 42-pixel gaps give 300 pixels; on a 400-wide screen
        // startX is 50, so the buttons begin at 50, 164 and 278.
        int totalWidth = BUTTON_SIZE * this.options.size() + BUTTON_GAP * (this.options.size() - 1);
        int startX = (this.field_22789 - totalWidth) / 2;
        int centerY = this.field_22790 / 2;
        // Assumes exactly three options, which the constructor always builds.
        return List.of(
                new PositionedOption(this.options.get(0), startX, centerY, BUTTON_SIZE),
                new PositionedOption(this.options.get(1), startX + BUTTON_SIZE + BUTTON_GAP, centerY, BUTTON_SIZE),
                new PositionedOption(this.options.get(2), startX + (BUTTON_SIZE + BUTTON_GAP) * 2, centerY, BUTTON_SIZE)
        );
    }

    /**
     * Reads the selected religion, kingdom and title from client state each time it is called. The
     * strings are used with isBlank, so those getters must return non-null values. A positive
     * claim cooldown locks any mode first, and its reason replaces every other one.
     */
    private Option buildOption(CastleInvasionMode mode) {
        String playerReligion = CharacterSelectionClientState.getSelectedReligionId();
        String playerKingdom = CharacterSelectionClientState.getSelectedKingdomId();
        ReputationTitle title = CharacterSelectionClientState.getReputationTitle();
        return switch (mode) {
            case CRUSADE -> {
                if (this.claim.cooldownSeconds() > 0) {
                    yield new Option(mode, "Crusade", false, "Attacked recently", CRUSADE, CRUSADE_HOVER, CRUSADE_LOCKED);
                }
                // False when either religion id is blank, so an unset faith on either side keeps
                // Crusade locked with the faith reason.
                boolean differentReligion = !playerReligion.isBlank() && !this.claim.religionId().isBlank() && !playerReligion.equals(this.claim.religionId());
                // Title checks compare enum ordinals, so they depend on ReputationTitle's
                // declaration order: any title declared at or after SOLDIER passes.
                boolean unlocked = differentReligion && title.ordinal() >= ReputationTitle.SOLDIER.ordinal();
                // The faith reason wins when both conditions fail. The reason is stored even for
                // an unlocked option but is only drawn when locked.
                String reason = !differentReligion ? "Need different faith" : "Need Soldier title";
                yield new Option(mode, "Crusade", unlocked, reason, CRUSADE, CRUSADE_HOVER, CRUSADE_LOCKED);
            }
            case RAID -> {
                if (this.claim.cooldownSeconds() > 0) {
                    yield new Option(mode, "Raid", false, "Attacked recently", RAID, RAID_HOVER, RAID_LOCKED);
                }
                // Raid needs only a title at or after KNIGHT, with no faith or kingdom condition.
                boolean unlocked = title.ordinal() >= ReputationTitle.KNIGHT.ordinal();
                yield new Option(mode, "Raid", unlocked, "Need Sir title", RAID, RAID_HOVER, RAID_LOCKED);
            }
            case CHALLENGE -> {
                if (this.claim.cooldownSeconds() > 0) {
                    yield new Option(mode, "Challenge", false, "Attacked recently", CONQUER, CONQUER_HOVER, CONQUER_LOCKED);
                }
                // Only built when resolveFinalOwnershipMode found the same kingdom, so in practice
                // only the Lord title can lock this option here.
                boolean sameKingdom = !playerKingdom.isBlank() && !this.claim.kingdomId().isBlank() && playerKingdom.equals(this.claim.kingdomId());
                boolean unlocked = sameKingdom && title.ordinal() >= ReputationTitle.LORD.ordinal();
                String reason = !sameKingdom ? "Need own kingdom" : "Need Lord title";
                yield new Option(mode, "Challenge", unlocked, reason, CONQUER, CONQUER_HOVER, CONQUER_LOCKED);
            }
            case CONQUER -> {
                if (this.claim.cooldownSeconds() > 0) {
                    yield new Option(mode, "Conquer", false, "Attacked recently", CONQUER, CONQUER_HOVER, CONQUER_LOCKED);
                }
                // The third slot is Conquer whenever the kingdoms are not equal, so this is false
                // only when one of the ids is blank, giving 'Need foreign kingdom'.
                boolean differentKingdom = !playerKingdom.isBlank() && !this.claim.kingdomId().isBlank() && !playerKingdom.equals(this.claim.kingdomId());
                boolean unlocked = differentKingdom && title.ordinal() >= ReputationTitle.LORD.ordinal();
                String reason = !differentKingdom ? "Need foreign kingdom" : "Need Lord title";
                yield new Option(mode, "Conquer", unlocked, reason, CONQUER, CONQUER_HOVER, CONQUER_LOCKED);
            }
        };
    }

    private CastleInvasionMode resolveFinalOwnershipMode() {
        String playerKingdom = CharacterSelectionClientState.getSelectedKingdomId();
        // Both ids must be non-blank and equal; a blank id on either side falls to Conquer.
        boolean sameKingdom = !playerKingdom.isBlank() && !this.claim.kingdomId().isBlank() && playerKingdom.equals(this.claim.kingdomId());
        return sameKingdom ? CastleInvasionMode.CHALLENGE : CastleInvasionMode.CONQUER;
    }

    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open box: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Environment(EnvType.CLIENT)
    private record Option(
            CastleInvasionMode mode,
            String label,
            boolean unlocked,
            String lockReason,
            class_2960 texture,
            class_2960 hoverTexture,
            class_2960 lockedTexture
    ) {
    }

    /**
     * Stores x and centerY; y and centerX derive from them. With size 72 and centerY 120, y is 84;
     * with x 50, centerX is 86.
     */
    @Environment(EnvType.CLIENT)
    private record PositionedOption(Option option, int x, int centerY, int size) {
        int y() {
            return this.centerY - this.size / 2;
        }

        int centerX() {
            return this.x + this.size / 2;
        }
    }
}
