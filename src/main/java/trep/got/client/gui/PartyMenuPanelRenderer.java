/*
 * Draws the party panel and turns clicks on it into actions. The panel shows a header with the
 * roster's total and capacity, one row per troop type sorted by display name, and a Store and
 * Summon footer just below the panel. A click can change the selected troop in
 * CharacterMenuClientState, send a summon, store or upgrade request to the server, or open
 * UnitTreeScreen. render and getClickAction each rebuild the row list through getEntries and
 * repeat the same layout arithmetic: row heights, gaps and the bottom cutoff. Any change to one
 * must be mirrored in the other, or the hit areas drift away from what is drawn. The selected row
 * is drawn taller to hold its unit-tree and upgrade icons.
 */
package trep.got.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import trep.got.client.screen.UnitTreeScreen;
import trep.got.client.troop.TroopRosterClientState;
import trep.got.network.RequestStoreTroopsPayload;
import trep.got.network.RequestSummonTroopsPayload;
import trep.got.network.RequestUpgradeTroopPayload;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;

@Environment(EnvType.CLIENT)
public final class PartyMenuPanelRenderer {
    public static final class_2960 PANEL_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/character_party.png");
    public static final class_2960 UPGRADE_ICON_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/icon_upgrade.png");
    public static final class_2960 UPGRADE_ICON_HOVER_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/icon_upgrade_hover.png");
    public static final class_2960 UPGRADE_ICON_LOCKED_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/icon_upgrade_locked.png");
    public static final class_2960 UNIT_TREE_ICON_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/icon_unit_tree.png");
    public static final class_2960 SUMMON_BUTTON_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/war_toggle.png");
    public static final class_2960 SUMMON_BUTTON_HOVER_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/war_toggle_hover.png");
    public static final class_2960 STORE_BUTTON_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/unit_store.png");
    public static final class_2960 STORE_BUTTON_HOVER_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/unit_store_hover.png");
    public static final class_2960 STORE_OVERLAY_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/unit_store_chest.png");
    public static final class_2960 STORE_OVERLAY_HOVER_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/unit_store_chest_hover.png");
    public static final class_2960 DEFAULT_SIGIL_TEXTURE =
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_blank.png");
    /**
     * Maps a kingdom id to its sigil texture; ids not listed fall back to DEFAULT_SIGIL_TEXTURE.
     * Map.of takes at most ten pairs, exactly the count here, so one more kingdom needs
     * Map.ofEntries or put calls.
     */
    private static final Map<class_2960, class_2960> SIGIL_TEXTURES = new LinkedHashMap<>(Map.of(
        class_2960.method_60655("agob", "the_north"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_north.png"),
        class_2960.method_60655("agob", "the_vale"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_vale.png"),
        class_2960.method_60655("agob", "the_riverlands"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_riverlands.png"),
        class_2960.method_60655("agob", "the_westerlands"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_westerlands.png"),
        class_2960.method_60655("agob", "iron_islands"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_ironborn.png"),
        class_2960.method_60655("agob", "the_reach"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_reach.png"),
        class_2960.method_60655("agob", "the_stormlands"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_stormlands.png"),
        class_2960.method_60655("agob", "dorne"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_dorne.png"),
        class_2960.method_60655("agob", "the_crownlands"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_crownlands.png"),
        class_2960.method_60655("agob", "the_nights_watch"),
        class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_nights_watch.png")
    ));

    /**
     * Same panel size and sheet layout as the character panel, so the two can sit side by side
     * with PANEL_GAP between them.
     */
    public static final int PANEL_TEXTURE_SIZE = 256;
    public static final int PANEL_U = 0;
    public static final int PANEL_V = 0;
    public static final int PANEL_WIDTH = 144;
    public static final int PANEL_HEIGHT = 144;
    public static final int PANEL_GAP = 4;
    public static final int FOOTER_GAP = 4;

    private static final int CONTENT_X = 8;
    private static final int CONTENT_Y = 8;
    private static final int CONTENT_WIDTH = 128;
    private static final int HEADER_HEIGHT = 12;
    private static final int ENTRY_HEIGHT = 14;
    /**
     * Expanded rows leave room for the icon row: 11 offset plus 16 icon height gives 27, with 4
     * pixels to spare.
     */
    private static final int ENTRY_EXPANDED_HEIGHT = 31;
    private static final int ENTRY_GAP = 3;
    private static final int ENTRY_BORDER = 0xFF8B7755;
    /**
     * Colours are ARGB; the fill and the hover and selected tints are translucent so the panel
     * texture shows through.
     */
    private static final int ENTRY_FILL = 0x3316130D;
    private static final int ENTRY_HOVER = 0x448FC7FF;
    private static final int ENTRY_SELECTED = 0x553A2A16;
    private static final int TEXT_NAME_X = 4;
    private static final int NAME_SIGIL_SIZE = 9;
    private static final int NAME_SIGIL_GAP = 4;
    private static final int TEXT_Y = 4;
    /**
     * Names start at 4 + 9 + 4 = 17 within the row, so the 63 pixel viewport ends at 80, before
     * the count at 86.
     */
    private static final int NAME_VIEWPORT_WIDTH = 63;
    private static final int AMOUNT_X = 86;
    private static final int ICON_SIZE = 16;
    private static final int ACTION_MARGIN = 4;
    /**
     * 128 - 4 - 16 = 108, putting the upgrade icon against the row's right edge with a 4 pixel
     * margin.
     */
    private static final int UPGRADE_ICON_X = CONTENT_WIDTH - ACTION_MARGIN - ICON_SIZE;
    private static final int UNIT_TREE_ICON_X = TEXT_NAME_X;
    private static final int ACTION_ICON_Y_OFFSET = 11;
    /**
     * Footer textures are twice their on-screen size and are drawn under a 0.5 scale: the 96 by 32
     * summon art becomes 48 by 16, and the 32 square store art becomes 16.
     */
    private static final float FOOTER_SCALE = 0.5F;
    private static final int SUMMON_BUTTON_TEXTURE_WIDTH = 96;
    private static final int SUMMON_BUTTON_TEXTURE_HEIGHT = 32;
    private static final int STORE_BUTTON_TEXTURE_SIZE = 32;
    private static final int SUMMON_BUTTON_WIDTH = 48;
    private static final int SUMMON_BUTTON_HEIGHT = 16;
    private static final int STORE_BUTTON_SIZE = 16;
    /**
     * 48 + 2 + 16 + 2 = 68, so FOOTER_X = (144 - 68) / 2 = 38. Store then occupies x 38 to 54 and
     * Summon x 58 to 106 relative to the panel.
     */
    private static final int FOOTER_ROW_WIDTH = SUMMON_BUTTON_WIDTH + 2 + STORE_BUTTON_SIZE + 2;
    private static final int FOOTER_HEIGHT = Math.max(SUMMON_BUTTON_HEIGHT, STORE_BUTTON_SIZE);
    private static final int FOOTER_X = (PANEL_WIDTH - FOOTER_ROW_WIDTH) / 2;
    private static final int STORE_BUTTON_X = FOOTER_X;
    /**
     * Both footer buttons sit below the panel at y = 144 + 4 = 148; isWithinPanel extends its
     * bounds to include them.
     */
    private static final int STORE_BUTTON_Y = PANEL_HEIGHT + FOOTER_GAP;
    private static final int SUMMON_BUTTON_X = FOOTER_X + STORE_BUTTON_SIZE + 4;
    private static final int SUMMON_BUTTON_Y = PANEL_HEIGHT + FOOTER_GAP;

    private PartyMenuPanelRenderer() {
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
        // The header counts come straight from TroopRosterClientState each frame.
        context.method_27535(
            textRenderer,
            class_2561.method_43470("Party " + TroopRosterClientState.getTotalCount() + "/" + TroopRosterClientState.getCapacity() + ":"),
            panelX + CONTENT_X,
            panelY + CONTENT_Y,
            0xFFFFFFFF
        );

        int entryX = panelX + CONTENT_X;
        // Rows start 12 pixels under the header text.
        int entryY = panelY + CONTENT_Y + HEADER_HEIGHT;
        for (TroopEntry entry : getEntries()) {
            boolean selected = entry.troopId().equals(CharacterMenuClientState.getSelectedPartyTroopId());
            int entryHeight = selected ? ENTRY_EXPANDED_HEIGHT : ENTRY_HEIGHT;
            boolean hovered = isWithin(mouseX, mouseY, entryX, entryY, CONTENT_WIDTH, entryHeight);
            drawEntry(context, textRenderer, entry, entryX, entryY, CONTENT_WIDTH, selected, hovered, mouseX, mouseY);
            // With no row selected each row takes 14 + 3 = 17 pixels. Rows then start at offsets
            // 20, 37, … 122 and the cutoff is 136, so at most seven collapsed rows appear.
            entryY += entryHeight + ENTRY_GAP;
            // Drawing stops once a row ends past the bottom content margin. getClickAction applies
            // the same cutoff, so hidden rows below cannot be hit.
            if (entryY > panelY + PANEL_HEIGHT - CONTENT_Y) {
                break;
            }
        }

        // Hover is tested in screen coordinates before the matrix is pushed. Inside the push,
        // translate then scale make the texture's 0,0 land on the button's corner.
        boolean summonHovered = isWithin(mouseX, mouseY, panelX + SUMMON_BUTTON_X, panelY + SUMMON_BUTTON_Y, SUMMON_BUTTON_WIDTH, SUMMON_BUTTON_HEIGHT);
        context.method_51448().method_22903();
        context.method_51448().method_46416(panelX + SUMMON_BUTTON_X, panelY + SUMMON_BUTTON_Y, 0.0F);
        context.method_51448().method_22905(FOOTER_SCALE, FOOTER_SCALE, 1.0F);
        context.method_25291(
            summonHovered ? SUMMON_BUTTON_HOVER_TEXTURE : SUMMON_BUTTON_TEXTURE,
            0,
            0,
            0,
            0.0F,
            0.0F,
            SUMMON_BUTTON_TEXTURE_WIDTH,
            SUMMON_BUTTON_TEXTURE_HEIGHT,
            SUMMON_BUTTON_TEXTURE_WIDTH,
            SUMMON_BUTTON_TEXTURE_HEIGHT
        );
        // The matrix is popped before the label so the text is drawn at full size. It is centred
        // as (48 - text width) / 2 and lowered by TEXT_Y.
        context.method_51448().method_22909();
        context.method_27535(
            textRenderer,
            class_2561.method_43470("Summon"),
            panelX + SUMMON_BUTTON_X + (SUMMON_BUTTON_WIDTH - textRenderer.method_1727("Summon")) / 2,
            panelY + SUMMON_BUTTON_Y + TEXT_Y,
            0xFFFFFFFF
        );

        boolean storeHovered = isWithin(mouseX, mouseY, panelX + STORE_BUTTON_X, panelY + STORE_BUTTON_Y, STORE_BUTTON_SIZE, STORE_BUTTON_SIZE);
        context.method_51448().method_22903();
        context.method_51448().method_46416(panelX + STORE_BUTTON_X, panelY + STORE_BUTTON_Y, 0.0F);
        context.method_51448().method_22905(FOOTER_SCALE, FOOTER_SCALE, 1.0F);
        context.method_25291(
            storeHovered ? STORE_BUTTON_HOVER_TEXTURE : STORE_BUTTON_TEXTURE,
            0,
            0,
            0,
            0.0F,
            0.0F,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE
        );
        // The chest overlay is drawn in the same scaled space right after the button, so it lies
        // on top of it.
        context.method_25291(
            storeHovered ? STORE_OVERLAY_HOVER_TEXTURE : STORE_OVERLAY_TEXTURE,
            0,
            0,
            0,
            0.0F,
            0.0F,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE,
            STORE_BUTTON_TEXTURE_SIZE
        );
        context.method_51448().method_22909();
    }

    /**
     * Returns false only when the click hits no button and no row, which also clears the
     * selection. Every other case returns true, including NONE, so the caller treats the click as
     * handled.
     */
    public static boolean handleClick(int panelX, int panelY, double mouseX, double mouseY) {
        ClickAction action = getClickAction(panelX, panelY, mouseX, mouseY);
        if (action == null) {
            CharacterMenuClientState.setSelectedPartyTroopId("");
            return false;
        }

        switch (action.type()) {
            case NONE -> {
            }
            case SELECT -> CharacterMenuClientState.setSelectedPartyTroopId(action.troopId());
            case COLLAPSE -> CharacterMenuClientState.setSelectedPartyTroopId("");
            case SUMMON -> ClientPlayNetworking.send(new RequestSummonTroopsPayload());
            case STORE -> ClientPlayNetworking.send(new RequestStoreTroopsPayload());
            case UPGRADE -> ClientPlayNetworking.send(new RequestUpgradeTroopPayload(action.troopId()));
            // Passes class_310's field_1755 and the troop id converted by method_12829 to the new
            // UnitTreeScreen.
            case OPEN_TREE -> class_310.method_1551().method_1507(
                new UnitTreeScreen(class_310.method_1551().field_1755, class_2960.method_12829(action.troopId()))
            );
        }
        return true;
    }

    /**
     * Footer buttons are tested first, then rows in the same order and with the same heights as
     * render. Inside a selected row the upgrade icon is tested before the unit-tree icon. A click
     * anywhere else in that row collapses it. With nothing to upgrade, the upgrade icon yields
     * NONE, so the click is swallowed without collapsing the row.
     */
    private static ClickAction getClickAction(int panelX, int panelY, double mouseX, double mouseY) {
        if (isWithin(mouseX, mouseY, panelX + SUMMON_BUTTON_X, panelY + SUMMON_BUTTON_Y, SUMMON_BUTTON_WIDTH, SUMMON_BUTTON_HEIGHT)) {
            return new ClickAction(ClickType.SUMMON, "");
        }
        if (isWithin(mouseX, mouseY, panelX + STORE_BUTTON_X, panelY + STORE_BUTTON_Y, STORE_BUTTON_SIZE, STORE_BUTTON_SIZE)) {
            return new ClickAction(ClickType.STORE, "");
        }

        int entryX = panelX + CONTENT_X;
        int entryY = panelY + CONTENT_Y + HEADER_HEIGHT;
        for (TroopEntry entry : getEntries()) {
            boolean selected = entry.troopId().equals(CharacterMenuClientState.getSelectedPartyTroopId());
            int entryHeight = selected ? ENTRY_EXPANDED_HEIGHT : ENTRY_HEIGHT;
            if (isWithin(mouseX, mouseY, entryX, entryY, CONTENT_WIDTH, entryHeight)) {
                if (selected) {
                    if (isWithin(mouseX, mouseY, entryX + UPGRADE_ICON_X, entryY + ACTION_ICON_Y_OFFSET, ICON_SIZE, ICON_SIZE)) {
                        if (entry.upgradeableCount() > 0) {
                            return new ClickAction(ClickType.UPGRADE, entry.troopId());
                        }
                        return new ClickAction(ClickType.NONE, entry.troopId());
                    }
                    if (isWithin(mouseX, mouseY, entryX + UNIT_TREE_ICON_X, entryY + ACTION_ICON_Y_OFFSET, ICON_SIZE, ICON_SIZE)) {
                        return new ClickAction(ClickType.OPEN_TREE, entry.troopId());
                    }
                    return new ClickAction(ClickType.COLLAPSE, entry.troopId());
                }
                return new ClickAction(ClickType.SELECT, entry.troopId());
            }
            entryY += entryHeight + ENTRY_GAP;
            if (entryY > panelY + PANEL_HEIGHT - CONTENT_Y) {
                break;
            }
        }

        return null;
    }

    /**
     * Height covers the panel, the gap and the footer: 144 + 4 + 16 = 164. The footer, at x 38 to
     * 106, lies within the panel's width, so no horizontal extension is needed.
     */
    public static boolean isWithinPanel(int panelX, int panelY, double mouseX, double mouseY) {
        return mouseX >= panelX
            && mouseX < panelX + PANEL_WIDTH
            && mouseY >= panelY
            && mouseY < panelY + PANEL_HEIGHT + FOOTER_GAP + FOOTER_HEIGHT;
    }

    private static void drawEntry(
        class_332 context,
        class_327 textRenderer,
        TroopEntry entry,
        int x,
        int y,
        int width,
        boolean selected,
        boolean hovered,
        int mouseX,
        int mouseY
    ) {
        int height = selected ? ENTRY_EXPANDED_HEIGHT : ENTRY_HEIGHT;
        // Order matters: fill, then border, then the hover tint inset by one pixel so it does not
        // cover the border.
        context.method_25294(x, y, x + width, y + height, selected ? ENTRY_SELECTED : ENTRY_FILL);
        context.method_49601(x, y, width, height, ENTRY_BORDER);
        if (hovered) {
            context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, ENTRY_HOVER);
        }

        drawName(context, textRenderer, entry, x + TEXT_NAME_X, y + TEXT_Y, hovered);
        context.method_27535(
            textRenderer,
            class_2561.method_43470(Integer.toString(entry.count())),
            x + AMOUNT_X,
            y + TEXT_Y,
            0x00FFFFFF
        );
        // Troops that can be upgraded show "+N" in amber, 12 pixels right of the count.
        if (entry.upgradeableCount() > 0) {
            context.method_27535(
                textRenderer,
                class_2561.method_43470("+" + entry.upgradeableCount()),
                x + AMOUNT_X + 12,
                y + TEXT_Y,
                0xFFFFD54F
            );
        }

        // Collapsed rows end here; only the selected row gets the icon row.
        if (!selected) {
            return;
        }

        int iconY = y + ACTION_ICON_Y_OFFSET;
        // The unit-tree icon is always passed as enabled, so it never dims.
        drawActionIcon(context, UNIT_TREE_ICON_TEXTURE, x + UNIT_TREE_ICON_X, iconY, true, isWithin(mouseX, mouseY, x + UNIT_TREE_ICON_X, iconY, ICON_SIZE, ICON_SIZE));
        drawUpgradeIcon(context, x + UPGRADE_ICON_X, iconY, entry.upgradeableCount() > 0, isWithin(mouseX, mouseY, x + UPGRADE_ICON_X, iconY, ICON_SIZE, ICON_SIZE));
    }

    private static void drawActionIcon(
        class_332 context,
        class_2960 texture,
        int x,
        int y,
        boolean enabled,
        boolean hovered
    ) {
        // Hovering an enabled icon brightens it by 15 percent, and a disabled icon drops to 35
        // percent alpha. The shader colour is reset afterwards so later draws are not tinted.
        float brightness = hovered && enabled ? 1.15F : 1.0F;
        float alpha = enabled ? 1.0F : 0.35F;
        RenderSystem.setShaderColor(brightness, brightness, brightness, alpha);
        context.method_25291(texture, x, y, 0, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void drawUpgradeIcon(
        class_332 context,
        int x,
        int y,
        boolean enabled,
        boolean hovered
    ) {
        // Unlike drawActionIcon, the upgrade icon shows its state by swapping between three
        // textures rather than by tinting.
        class_2960 texture = enabled
            ? hovered ? UPGRADE_ICON_HOVER_TEXTURE : UPGRADE_ICON_TEXTURE
            : UPGRADE_ICON_LOCKED_TEXTURE;
        context.method_25291(texture, x, y, 0, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
    }

    private static void drawName(
        class_332 context,
        class_327 textRenderer,
        TroopEntry entry,
        int x,
        int y,
        boolean hovered
    ) {
        class_2960 sigilTexture = resolveSigilTexture(entry.kingdomId());
        // The 16 by 16 sigil is scaled down to 9 by 9 so it matches the text height.
        drawScaledFullTexture(context, sigilTexture, x, y, NAME_SIGIL_SIZE, NAME_SIGIL_SIZE);

        int textX = x + NAME_SIGIL_SIZE + NAME_SIGIL_GAP;
        String name = entry.displayName();
        int textWidth = textRenderer.method_1727(name);
        if (textWidth <= NAME_VIEWPORT_WIDTH) {
            context.method_27535(textRenderer, class_2561.method_43470(name), textX, y, 0x00FFFFFF);
            return;
        }

        // Long names are clipped to the viewport and scroll while hovered
        int viewportRight = textX + NAME_VIEWPORT_WIDTH;
        // The clip rectangle is 11 pixels tall (9 + 2) and is closed by method_44380 after the
        // text draw.
        context.method_44379(textX, y, viewportRight, y + NAME_SIGIL_SIZE + 2);
        int scrollOffset = 0;
        if (hovered) {
            long time = System.currentTimeMillis();
            int maxOffset = textWidth - NAME_VIEWPORT_WIDTH;
            // Time advances one step every 40 ms over a cycle of maxOffset + 20 steps. For a 103
            // wide name, maxOffset is 40 and the raw value runs from -10 to 49. After clamping,
            // the name holds at 0 for 11 steps, scrolls 40 pixels over 40 steps, holds at the end
            // for 9 steps, then jumps back.
            scrollOffset = Math.min(maxOffset, (int) ((time / 40L) % (maxOffset + 20)) - 10);
            scrollOffset = Math.max(0, scrollOffset);
        }
        context.method_27535(textRenderer, class_2561.method_43470(name), textX - scrollOffset, y, 0x00FFFFFF);
        context.method_44380();
    }

    /**
     * Assumes the source texture is 16 by 16 and scales it to the requested size about the given
     * corner.
     */
    private static void drawScaledFullTexture(
        class_332 context,
        class_2960 texture,
        int x,
        int y,
        int drawWidth,
        int drawHeight
    ) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(drawWidth / 16.0F, drawHeight / 16.0F, 1.0F);
        context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, 16, 16, 16, 16);
        context.method_51448().method_22909();
    }

    /**
     * A troop with no definition has a null kingdom, which gets the blank sigil, as does any
     * kingdom missing from the map.
     */
    private static class_2960 resolveSigilTexture(class_2960 kingdomId) {
        if (kingdomId == null) {
            return DEFAULT_SIGIL_TEXTURE;
        }
        return SIGIL_TEXTURES.getOrDefault(kingdomId, DEFAULT_SIGIL_TEXTURE);
    }

    /**
     * Built fresh on every call from the roster, so render and each click see current counts
     * without caching. Ids missing from DynamicTroopRegistry show their raw id as the name and
     * have no kingdom. Sorting is by String natural order, so it is case-sensitive. List.sort is
     * stable, so equal names keep the roster's iteration order.
     */
    private static List<TroopEntry> getEntries() {
        List<TroopEntry> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : TroopRosterClientState.troopCounts().entrySet()) {
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(entry.getKey());
            String displayName = definition != null ? definition.displayName() : entry.getKey();
            int upgradeableCount = TroopRosterClientState.getUpgradeableCount(class_2960.method_12829(entry.getKey()));
            entries.add(new TroopEntry(
                entry.getKey(),
                definition != null ? definition.kingdomId() : null,
                displayName,
                entry.getValue(),
                upgradeableCount
            ));
        }
        entries.sort(Comparator.comparing(TroopEntry::displayName));
        return entries;
    }

    /**
     * The bounds are half-open: the right and bottom edges belong to the next area, so adjacent
     * hit boxes never overlap.
     */
    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Environment(EnvType.CLIENT)
    private record TroopEntry(
        String troopId,
        class_2960 kingdomId,
        String displayName,
        int count,
        int upgradeableCount
    ) {
    }

    @Environment(EnvType.CLIENT)
    private record ClickAction(ClickType type, String troopId) {
    }

    @Environment(EnvType.CLIENT)
    private enum ClickType {
        NONE,
        SELECT,
        COLLAPSE,
        SUMMON,
        STORE,
        UPGRADE,
        OPEN_TREE,
    }
}
