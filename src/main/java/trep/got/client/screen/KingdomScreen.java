/*
 * Draws a kingdom overview screen: a zoomable, draggable map viewport over a 3000x3000 source
 * texture, a two-column rail of kingdom sigils, a summary card for the selected kingdom with
 * castle counts and a relation row, and a scrollable event log beneath the card. Layout fields
 * such as frameX, mapX, mapY and mapSize are recomputed at the start of every draw call from the
 * screen size. The mouse hit-test helpers read those same fields, so input handling depends on at
 * least one draw having run. Zoom, view origin and selected kingdom are mirrored into static
 * fields, so a newly opened instance restores them.
 */
package trep.got.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import trep.got.castle.CastleTier;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.client.kingdom.KingdomEventLogClientState;
import trep.got.client.map.CastleMapClientState;
import trep.got.client.map.KingdomTerritoryClientState;
import trep.got.client.registry.GotKeyBindings;
import trep.got.client.relations.KingdomRelationsClientState;
import trep.got.network.CastleMapPayload;
import trep.got.relations.KingdomRelationTier;

@Environment(EnvType.CLIENT)
public final class KingdomScreen extends class_437 {
    /**
     * Namespace for this screen's own textures; the kingdom ids below use the same "agob:" prefix.
     */
    private static final String MOD_ID = "agob";
    private static final class_2960 MAP_BACKGROUND = class_2960.method_60655("minecraft", "textures/map/map_background.png");
    private static final class_2960 MAP_BACKGROUND_CHECKERBOARD = class_2960.method_60655(
            "minecraft",
            "textures/map/map_background_checkerboard.png"
    );
    private static final class_2960 BROWN_MAP_TEXTURE = class_2960.method_60655(MOD_ID, "map_brownscaled.png");
    private static final class_2960 KINGDOM_SLOT = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_slot.png");
    private static final class_2960 KINGDOM_SLOT_ACTIVE = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_slot_active.png");
    private static final class_2960 KINGDOM_ENTRY = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_entry.png");
    private static final class_2960 RELATION_ENEMY = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_enemy.png");
    private static final class_2960 RELATION_SUSPICIOUS = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_suspicious.png");
    private static final class_2960 RELATION_NEUTRAL = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_neutral.png");
    private static final class_2960 RELATION_FRIEND = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_friend.png");
    private static final class_2960 RELATION_ALLY = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_ally.png");
    private static final class_2960 RELATION_SELECTOR = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_relation_selector.png");
    private static final class_2960 LOG_CONTAINER = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_log_container.png");
    private static final class_2960 LOG_ENTRY = class_2960.method_60655(MOD_ID, "textures/ui/kingdom/kingdom_log_entry.png");
    private static final class_2960 CASTLE_WOOD_ICON = class_2960.method_60655(MOD_ID, "textures/ui/castle_wood.png");
    private static final class_2960 CASTLE_STONE_ICON = class_2960.method_60655(MOD_ID, "textures/ui/castle_stone.png");
    private static final class_2960 CASTLE_CAPITAL_ICON = class_2960.method_60655(MOD_ID, "textures/ui/castle_capital.png");

    /**
     * Subtracted twice from the screen height to get frameHeight; mapSize then drops FRAME_PADDING
     * twice more. For a 300-pixel-tall screen: frameHeight 252, mapSize 216.
     */
    private static final int OUTER_MARGIN = 24;
    private static final int FRAME_PADDING = 18;
    private static final int MAP_LEFT_PANEL_WIDTH = 58;
    private static final int MAP_RIGHT_PANEL_WIDTH = 144;
    private static final int SLOT_SIZE = 20;
    private static final int SLOT_GAP = 4;
    /**
     * The rail fills row by row, two slots per row: index 5 lands in column 1, row 2, at (24, 48)
     * from the rail origin.
     */
    private static final int SLOT_COLUMNS = 2;
    private static final int ENTRY_WIDTH = 128;
    private static final int ENTRY_HEIGHT = 128;
    private static final int ENTRY_TEXT_X = 10;
    private static final int ENTRY_TEXT_Y = 12;
    private static final int ENTRY_SCALE_ICON = 10;
    private static final int ROOT_X_OFFSET = 32;
    private static final int RELATION_ICON_SIZE = 14;
    private static final int RELATION_ICON_GAP = 4;
    private static final int RELATION_SELECTOR_SIZE = 18;
    private static final int LOG_PANEL_WIDTH = 128;
    private static final int LOG_PANEL_HEIGHT = 64;
    private static final int LOG_PANEL_TOP_GAP = 8;
    private static final int LOG_VIEWPORT_PADDING_Y = 8;
    private static final int LOG_ENTRY_TEXTURE_WIDTH = 128;
    private static final int LOG_ENTRY_TEXTURE_HEIGHT = 48;
    /**
     * The log entry texture is 48 pixels tall and is read as three 16-pixel bands: top at v=0,
     * repeatable middle at v=16, bottom at v=32.
     */
    private static final int LOG_ENTRY_SLICE_HEIGHT = 16;
    private static final int LOG_ENTRY_DRAW_WIDTH = 112;
    private static final int LOG_ENTRY_TEXT_PADDING_X = 10;
    private static final int LOG_ENTRY_TEXT_PADDING_Y = 6;
    private static final int LOG_ENTRY_GAP = 4;
    /**
     * Zoom divides the 3000-pixel source, so zoom 1 shows the whole texture and zoom 6 shows a
     * 500-pixel square. Each scroll notch changes zoom by ZOOM_STEP.
     */
    private static final float MIN_ZOOM = 1.0F;
    private static final float MAX_ZOOM = 6.0F;
    private static final float ZOOM_STEP = 0.25F;
    /**
     * List position fixes each kingdom's rail slot. drawKingdomRail and hoveredKingdom both
     * iterate this list, so a slot drawn at an index is hit-tested at the same index.
     */
    private static final List<String> KINGDOM_ORDER = List.of(
            "agob:the_north",
            "agob:the_nights_watch",
            "agob:the_vale",
            "agob:the_riverlands",
            "agob:the_westerlands",
            "agob:iron_islands",
            "agob:the_reach",
            "agob:the_stormlands",
            "agob:dorne",
            "agob:the_crownlands"
    );
    /**
     * drawKingdomRail looks sigils up by id and skips the sigil for any id missing here, leaving
     * an empty slot frame.
     */
    private static final Map<String, class_2960> SIGILS = Map.of(
            "agob:the_north", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_north.png"),
            "agob:the_nights_watch", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_nights_watch.png"),
            "agob:the_vale", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_vale.png"),
            "agob:the_riverlands", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_riverlands.png"),
            "agob:the_westerlands", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_westerlands.png"),
            "agob:iron_islands", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_ironborn.png"),
            "agob:the_reach", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_reach.png"),
            "agob:the_stormlands", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_stormlands.png"),
            "agob:dorne", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_dorne.png"),
            "agob:the_crownlands", class_2960.method_60655(MOD_ID, "textures/ui/sigil/sigil_the_crownlands.png")
    );
    /**
     * Static so the values outlive one screen instance. Scroll zoom writes cachedZoom, clampView
     * writes the origins, and a rail click writes the selected kingdom.
     */
    private static float cachedZoom = MIN_ZOOM;
    private static float cachedViewOriginX = 0.0F;
    private static float cachedViewOriginY = 0.0F;
    private static String cachedSelectedKingdomId = "agob:the_north";

    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private int mapX;
    private int mapY;
    private int mapSize;
    /**
     * Zoom is restored when the instance is constructed; the view origins are restored later, in
     * method_25426.
     */
    private float zoom = cachedZoom;
    /**
     * Top-left corner of the visible square in source-texture pixels, kept by clampView within 0
     * to 3000 minus the viewport size.
     */
    private float viewOriginX;
    private float viewOriginY;
    /**
     * Set only by a left press inside the map; any left release clears it.
     */
    private boolean leftDragging;
    private double lastDragMouseX;
    private double lastDragMouseY;
    /**
     * Pixels scrolled down from the top of the log content, kept between 0 and maxEventLogScroll
     * by clampEventLogScroll.
     */
    private double eventLogScrollY;
    private String selectedKingdomId = cachedSelectedKingdomId;
    /**
     * Starts empty so it differs from any kingdom id. The first draw therefore re-snaps the log
     * and records the current selection.
     */
    private String lastEventLogKingdomId = "";
    private int lastMouseX;
    private int lastMouseY;

    public KingdomScreen() {
        super(class_2561.method_43470("Kingdom"));
    }

    /**
     * Replaces the current screen with a fresh instance, which picks up zoom, origin and selection
     * from the static caches.
     */
    public static void open() {
        class_310.method_1551().method_1507(new KingdomScreen());
    }

    @Override
    protected void method_57734(float delta) {
        // No background blur behind this screen.
    }

    /**
     * Restores the view origin, snaps the log, then clamps. None of these read mapSize, which is
     * still unset until the first draw, so running them here is fine.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        this.viewOriginX = cachedViewOriginX;
        this.viewOriginY = cachedViewOriginY;
        this.snapEventLogToBottom();
        this.clampView();
    }

    /**
     * Per-frame draw: recomputes layout, draws map layers, rail, summary card and log, then draws
     * a tooltip for whatever the mouse is over.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        this.lastMouseX = mouseX;
        this.lastMouseY = mouseY;
        // The order matters: mapSize comes from frameHeight, and mapSizeTargetWidth reads mapSize.
        // Example on a 480x300 screen: frameHeight 252, mapSize 216, frameWidth 454, mapX
        // (480-216)/2-32 = 100, frameY 8, mapY 26.
        this.frameHeight = this.field_22790 - OUTER_MARGIN * 2;
        this.mapSize = this.frameHeight - FRAME_PADDING * 2;
        this.frameWidth = this.mapSizeTargetWidth();
        this.frameX = (this.field_22789 - this.frameWidth) / 2;
        this.frameY = (this.field_22790 - this.frameHeight) / 2 - 16;
        this.mapX = ((this.field_22789 - this.mapSize) / 2) - ROOT_X_OFFSET;
        this.mapY = frameY + FRAME_PADDING;
        this.frameX = mapX - MAP_LEFT_PANEL_WIDTH - FRAME_PADDING;

        // Hovering a rail slot previews that kingdom's territory on the map without changing the
        // selection; the summary card and log still follow selectedKingdomId.
        String previewKingdomId = hoveredKingdom(mouseX, mouseY);
        String displayKingdomId = previewKingdomId != null ? previewKingdomId : selectedKingdomId;

        // Re-snaps the log whenever the selection differs from the kingdom the log was last shown
        // for, including the first frame.
        if (!selectedKingdomId.equals(lastEventLogKingdomId)) {
            snapEventLogToBottom();
            lastEventLogKingdomId = selectedKingdomId;
        }

        // The frame texture is stretched to cover the map plus FRAME_PADDING on every side, so it
        // forms a border around the checkerboard and map drawn next.
        context.method_25290(
                MAP_BACKGROUND,
                mapX - FRAME_PADDING,
                mapY - FRAME_PADDING,
                0.0F,
                0.0F,
                mapSize + FRAME_PADDING * 2,
                mapSize + FRAME_PADDING * 2,
                mapSize + FRAME_PADDING * 2,
                mapSize + FRAME_PADDING * 2
        );
        context.method_25290(MAP_BACKGROUND_CHECKERBOARD, mapX, mapY, 0.0F, 0.0F, mapSize, mapSize, mapSize, mapSize);

        // Clamping right before sampling keeps the source square inside the 3000x3000 texture even
        // if zoom or origin changed since the last clamp.
        clampView();
        float viewportSize = getViewportSize();
        // Samples a viewportSize square from the view origin and scales it into the mapSize
        // square. At zoom 2 that is a 1500x1500 region, rounded up by method_15386, drawn into
        // 216x216 pixels.
        context.method_25293(
                BROWN_MAP_TEXTURE,
                mapX,
                mapY,
                mapSize,
                mapSize,
                viewOriginX,
                viewOriginY,
                class_3532.method_15386(viewportSize),
                class_3532.method_15386(viewportSize),
                3000,
                3000
        );

        // The territory overlay uses the same source rectangle and texture size as the base map,
        // so the two layers stay aligned. A null texture skips the overlay.
        class_2960 territoryTexture = KingdomTerritoryClientState.getTexture(
                CastleMapClientState.getCastles(),
                displayKingdomId,
                field_22787
        );
        if (territoryTexture != null) {
            context.method_25293(
                    territoryTexture,
                    mapX,
                    mapY,
                    mapSize,
                    mapSize,
                    viewOriginX,
                    viewOriginY,
                    class_3532.method_15386(viewportSize),
                    class_3532.method_15386(viewportSize),
                    3000,
                    3000
            );
        }
        // Tooltips are drawn after the rail and card so they appear on top of both.
        drawKingdomRail(context, mouseX, mouseY);
        drawKingdomEntry(context);

        String hoveredKingdomId = hoveredKingdom(mouseX, mouseY);
        if (hoveredKingdomId != null) {
            context.method_51438(
                    this.field_22793,
                    class_2561.method_43471("kingdom.agob." + path(hoveredKingdomId)),
                    mouseX,
                    mouseY
            );
        } else {
            // The relation tooltip is only considered when the mouse is not over a rail slot, so
            // at most one tooltip is drawn.
            KingdomRelationTier hoveredRelationTier = hoveredRelationTier(mouseX, mouseY);
            if (hoveredRelationTier != null) {
                context.method_51438(
                        this.field_22793,
                        class_2561.method_43470(relationLabel(hoveredRelationTier)),
                        mouseX,
                        mouseY
                );
            }
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Left button only: a click on a rail slot selects and caches that kingdom and snaps the log;
     * a click elsewhere on the map starts a drag from this point. Other buttons, and left clicks
     * elsewhere, go to the superclass.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            String hovered = hoveredKingdom(mouseX, mouseY);
            if (hovered != null) {
                selectedKingdomId = hovered;
                cachedSelectedKingdomId = hovered;
                snapEventLogToBottom();
                return true;
            }
            // The rail test runs first, so a slot that overlapped the map would select rather than
            // start a drag.
            if (isInsideMap(mouseX, mouseY)) {
                leftDragging = true;
                lastDragMouseX = mouseX;
                lastDragMouseY = mouseY;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Every left release ends a drag and is consumed, even outside the map, so the superclass
     * never receives left releases.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            leftDragging = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Works from its own last mouse position rather than deltaX/deltaY. The ratio converts screen
     * pixels to source pixels: at zoom 1 with mapSize 216 it is about 13.9, so a 10-pixel drag
     * moves the origin about 139 source pixels in the opposite direction.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0 && leftDragging) {
            float viewportSize = getViewportSize();
            float pixelsPerScreenPixel = viewportSize / (float) mapSize;
            viewOriginX -= (float) ((mouseX - lastDragMouseX) * pixelsPerScreenPixel);
            viewOriginY -= (float) ((mouseY - lastDragMouseY) * pixelsPerScreenPixel);
            lastDragMouseX = mouseX;
            lastDragMouseY = mouseY;
            clampView();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The log is checked before the map, so scrolling over the log never zooms. Each notch
        // moves it 14 pixels, and a positive amount scrolls toward the top.
        if (isInsideEventLog(mouseX, mouseY) && verticalAmount != 0.0) {
            eventLogScrollY -= verticalAmount * 14.0;
            clampEventLogScroll();
            return true;
        }
        // Zooms around the cursor: the source point under the mouse is computed with the old
        // viewport size, then the origin is moved so that the same point sits under the mouse at
        // the new size.
        if (isInsideMap(mouseX, mouseY) && verticalAmount != 0.0) {
            float oldZoom = zoom;
            zoom = class_3532.method_15363(zoom + (verticalAmount > 0.0 ? ZOOM_STEP : -ZOOM_STEP), MIN_ZOOM, MAX_ZOOM);
            // At MIN_ZOOM or MAX_ZOOM the event is still consumed, but neither the origin nor the
            // cache changes.
            if (zoom == oldZoom) {
                return true;
            }
            cachedZoom = zoom;
            double localMouseX = mouseX - mapX;
            double localMouseY = mouseY - mapY;
            float oldViewportSize = 3000.0F / oldZoom;
            float newViewportSize = getViewportSize();
            // Example: zoom 1 to 1.25 with the mouse at the map centre (local 108 of 216) and
            // origin 0. The source point is 0.5*3000 = 1500, the new viewport is 2400, and the
            // origin becomes 1500-1200 = 300, within the new maximum of 600.
            float oldSourceX = viewOriginX + (float) (localMouseX / mapSize) * oldViewportSize;
            float oldSourceY = viewOriginY + (float) (localMouseY / mapSize) * oldViewportSize;
            viewOriginX = oldSourceX - (float) (localMouseX / mapSize) * newViewportSize;
            viewOriginY = oldSourceY - (float) (localMouseY / mapSize) * newViewportSize;
            clampView();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * A press matching the binding that opens this screen calls method_25419 and consumes the key;
     * all other keys go to the superclass.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (isBoundKeyPressed(GotKeyBindings.KINGDOM_SCREEN, keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Starts the rail 6 pixels left of frameX (24/4 in integer arithmetic) at the map's top edge.
     * Index 3, for example, is drawn at column 1, row 1: (startX+24, mapY+24).
     */
    private void drawKingdomRail(class_332 context, int mouseX, int mouseY) {
        int startX = frameX - 24 / 4;
        int startY = mapY;
        for (int index = 0; index < KINGDOM_ORDER.size(); index++) {
            String kingdomId = KINGDOM_ORDER.get(index);
            int slotX = startX + (index % SLOT_COLUMNS) * (SLOT_SIZE + SLOT_GAP);
            int slotY = startY + (index / SLOT_COLUMNS) * (SLOT_SIZE + SLOT_GAP);
            // A slot is highlighted when it is selected or hovered. hoveredKingdom runs once per
            // slot, rescanning every slot each time.
            boolean active = kingdomId.equals(selectedKingdomId) || kingdomId.equals(hoveredKingdom(mouseX, mouseY));
            context.method_25290(
                    active ? KINGDOM_SLOT_ACTIVE : KINGDOM_SLOT,
                    slotX,
                    slotY,
                    0.0F,
                    0.0F,
                    SLOT_SIZE,
                    SLOT_SIZE,
                    SLOT_SIZE,
                    SLOT_SIZE
            );

            class_2960 sigil = SIGILS.get(kingdomId);
            if (sigil != null) {
                // The sigil is 8 pixels square, inset (20-8)/2 = 6 pixels on each side, and the
                // full 32x32 sigil texture is scaled down into it.
                int sigilSize = SLOT_SIZE - 12;
                int sigilX = slotX + (SLOT_SIZE - sigilSize) / 2;
                int sigilY = slotY + (SLOT_SIZE - sigilSize) / 2;
                context.method_25293(sigil, sigilX, sigilY, sigilSize, sigilSize, 0.0F, 0.0F, 32, 32, 32, 32);
            }
        }
    }

    /**
     * Always summarises selectedKingdomId, not the hovered preview. The vertical steps used here
     * (14, 20, 14, 12, 14) are repeated in hoveredRelationTier and must stay in step with it.
     */
    private void drawKingdomEntry(class_332 context) {
        KingdomSummary summary = buildSummary(selectedKingdomId);
        int entryX = kingdomEntryX();
        int entryY = kingdomEntryY();
        context.method_25290(
                KINGDOM_ENTRY,
                entryX,
                entryY,
                0.0F,
                0.0F,
                ENTRY_WIDTH,
                ENTRY_HEIGHT,
                ENTRY_WIDTH,
                ENTRY_HEIGHT
        );

        int textX = entryX + ENTRY_TEXT_X;
        int lineY = entryY + ENTRY_TEXT_Y;
        context.method_27535(
                this.field_22793,
                class_2561.method_43471("kingdom.agob." + path(summary.kingdomId())),
                textX,
                lineY,
                0xFFF6E7CB
        );
        lineY += 14;
        context.method_25303(this.field_22793, "King: " + summary.kingName(), textX, lineY, 0xFFE4D6BE);
        lineY += 20;
        context.method_25303(this.field_22793, "Castles:", textX, lineY, 0xFFE4D6BE);
        lineY += 14;
        // The three counters sit 24 pixels apart on one line: capitals, then lordships, then
        // settlements.
        drawCastleCount(context, CASTLE_CAPITAL_ICON, summary.capitals(), textX, lineY);
        drawCastleCount(context, CASTLE_STONE_ICON, summary.lordships(), textX + 24, lineY);
        drawCastleCount(context, CASTLE_WOOD_ICON, summary.settlements(), textX + 48, lineY);
        lineY += 12;
        context.method_25303(this.field_22793, "Relations:", textX, lineY, 0xFFE4D6BE);
        lineY += 14;
        drawRelationRow(context, textX, lineY, summary.kingdomId());
        drawEventLog(context);
    }

    /**
     * Draws all five tier icons in a row 18 pixels apart, then an 18-pixel selector frame shifted
     * 2 pixels up and left so it surrounds the 14-pixel icon of the current tier. For FRIEND,
     * index 3, the selector is at x+52.
     */
    private void drawRelationRow(class_332 context, int x, int y, String targetKingdomId) {
        String playerKingdomId = CharacterSelectionClientState.getSelectedKingdomId();
        // The tier is the relation from the player's chosen kingdom to the kingdom on the card.
        KingdomRelationTier tier = KingdomRelationsClientState.getEffectivePlayerRelationTier(playerKingdomId, targetKingdomId);
        class_2960[] icons = {
                RELATION_ENEMY,
                RELATION_SUSPICIOUS,
                RELATION_NEUTRAL,
                RELATION_FRIEND,
                RELATION_ALLY
        };
        for (int index = 0; index < icons.length; index++) {
            int iconX = x + index * (RELATION_ICON_SIZE + RELATION_ICON_GAP);
            context.method_25290(
                    icons[index],
                    iconX,
                    y,
                    0.0F,
                    0.0F,
                    RELATION_ICON_SIZE,
                    RELATION_ICON_SIZE,
                    RELATION_ICON_SIZE,
                    RELATION_ICON_SIZE
            );
        }

        int selectorIndex = switch (tier) {
            case ENEMY -> 0;
            case SUSPICIOUS -> 1;
            case NEUTRAL -> 2;
            case FRIEND -> 3;
            case ALLY -> 4;
        };
        int selectorX = x + selectorIndex * (RELATION_ICON_SIZE + RELATION_ICON_GAP) - 2;
        int selectorY = y - 2;
        context.method_25290(
                RELATION_SELECTOR,
                selectorX,
                selectorY,
                0.0F,
                0.0F,
                RELATION_SELECTOR_SIZE,
                RELATION_SELECTOR_SIZE,
                RELATION_SELECTOR_SIZE,
                RELATION_SELECTOR_SIZE
        );
    }

    /**
     * Recomputes the relation row position from the card origin: 12+14+20+14+12+14 = 86 pixels
     * below entryY, matching drawRelationRow. The tier order matches the icon order, so a hit
     * index maps to the icon drawn there.
     */
    private KingdomRelationTier hoveredRelationTier(int mouseX, int mouseY) {
        int entryX = kingdomEntryX();
        int entryY = kingdomEntryY();
        int relationY = entryY + ENTRY_TEXT_Y + 14 + 20 + 14 + 12 + 14;
        int relationX = entryX + ENTRY_TEXT_X;
        KingdomRelationTier[] tiers = {
                KingdomRelationTier.ENEMY,
                KingdomRelationTier.SUSPICIOUS,
                KingdomRelationTier.NEUTRAL,
                KingdomRelationTier.FRIEND,
                KingdomRelationTier.ALLY
        };
        for (int index = 0; index < tiers.length; index++) {
            int iconX = relationX + index * (RELATION_ICON_SIZE + RELATION_ICON_GAP);
            // Bounds are half-open, so the 4-pixel gaps between icons hit no tier.
            if (mouseX >= iconX && mouseX < iconX + RELATION_ICON_SIZE && mouseY >= relationY && mouseY < relationY + RELATION_ICON_SIZE) {
                return tiers[index];
            }
        }
        return null;
    }

    /**
     * Tooltip labels are fixed English strings, unlike kingdom names, which use translation keys.
     */
    private static String relationLabel(KingdomRelationTier tier) {
        return switch (tier) {
            case ENEMY -> "Enemy";
            case SUSPICIOUS -> "Suspicious";
            case NEUTRAL -> "Neutral";
            case FRIEND -> "Friend";
            case ALLY -> "Ally";
        };
    }

    /**
     * Draws a 10-pixel icon with the count 12 pixels to its right, 1 pixel lower.
     */
    private void drawCastleCount(class_332 context, class_2960 icon, int count, int x, int y) {
        context.method_25290(icon, x, y, 0.0F, 0.0F, 10, 10, 10, 10);
        context.method_25303(this.field_22793, String.valueOf(count), x + 12, y + 1, 0xFFE4D6BE);
    }

    /**
     * Keeps only castles owned by this kingdom and sorts them by name, so the king is the lord of
     * the alphabetically first capital. If there is no capital, the lord of the first owned castle
     * is used; with no castles the name stays "Unknown".
     */
    private KingdomSummary buildSummary(String kingdomId) {
        List<CastleMapPayload.Entry> owned = CastleMapClientState.getCastles().stream()
                .filter(entry -> kingdomId.equals(entry.kingdomId()))
                .sorted(Comparator.comparing(CastleMapPayload.Entry::name))
                .toList();
        int capitals = 0;
        int lordships = 0;
        int settlements = 0;
        String kingName = "Unknown";
        for (CastleMapPayload.Entry castle : owned) {
            CastleTier tier = CastleTier.byId(castle.tierId());
            // Only CAPITAL, LORDSHIP and SETTLEMENT are counted; any other tier is ignored.
            switch (tier) {
                case CAPITAL -> {
                    capitals++;
                    if ("Unknown".equals(kingName)) {
                        kingName = castle.lordName();
                    }
                }
                case LORDSHIP -> lordships++;
                case SETTLEMENT -> settlements++;
                default -> {
                }
            }
        }
        if ("Unknown".equals(kingName) && !owned.isEmpty()) {
            kingName = owned.getFirst().lordName();
        }
        return new KingdomSummary(kingdomId, kingName, capitals, lordships, settlements);
    }

    /**
     * Uses the same geometry as drawKingdomRail and the layout from the most recent draw.
     * Half-open bounds leave the 4-pixel gaps between slots unhit, and null means no slot is under
     * the point.
     */
    private String hoveredKingdom(double mouseX, double mouseY) {
        int startX = frameX - 24 / 4;
        int startY = mapY;
        for (int index = 0; index < KINGDOM_ORDER.size(); index++) {
            int slotX = startX + (index % SLOT_COLUMNS) * (SLOT_SIZE + SLOT_GAP);
            int slotY = startY + (index / SLOT_COLUMNS) * (SLOT_SIZE + SLOT_GAP);
            if (mouseX >= slotX && mouseX < slotX + SLOT_SIZE && mouseY >= slotY && mouseY < slotY + SLOT_SIZE) {
                return KINGDOM_ORDER.get(index);
            }
        }
        return null;
    }

    /**
     * Half-open bounds: the pixel at mapX+mapSize is already outside the map.
     */
    private boolean isInsideMap(double mouseX, double mouseY) {
        return mouseX >= mapX && mouseX < mapX + mapSize && mouseY >= mapY && mouseY < mapY + mapSize;
    }

    /**
     * Draws the panel, then the wrapped lines of the selected kingdom inside a centred viewport
     * 112 pixels wide. Example: offset (128-112)/2 = 8, viewport height 64-16 = 48.
     */
    private void drawEventLog(class_332 context) {
        int panelX = eventLogPanelX();
        int panelY = eventLogPanelY();
        int panelWidth = eventLogPanelWidth();
        int panelHeight = eventLogPanelHeight();
        if (panelHeight <= LOG_ENTRY_SLICE_HEIGHT) {
            return;
        }
        RenderSystem.enableBlend();
        context.method_25291(LOG_CONTAINER, panelX, panelY, 0, 0.0F, 0.0F, panelWidth, panelHeight, panelWidth, panelHeight);

        int viewportX = panelX + (panelWidth - LOG_ENTRY_DRAW_WIDTH) / 2;
        int viewportY = panelY + LOG_VIEWPORT_PADDING_Y;
        int viewportWidth = LOG_ENTRY_DRAW_WIDTH;
        int viewportHeight = panelHeight - LOG_VIEWPORT_PADDING_Y * 2;

        List<String> lines = KingdomEventLogClientState.getLogLines(selectedKingdomId);
        // Clamped before use because the log contents can change between frames and shrink the
        // scroll range.
        clampEventLogScroll();

        // method_44379 and method_44380 enclose the list drawing, and both exits below call
        // method_44380, so the pair stays matched.
        context.method_44379(viewportX, viewportY, viewportX + viewportWidth, viewportY + viewportHeight);

        if (lines.isEmpty()) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43470("No world events logged"),
                    panelX + panelWidth / 2,
                    viewportY + viewportHeight / 2 - 4,
                    0xFFB9AA8C
            );
            context.method_44380();
            return;
        }

        // Every entry's height is laid out even when off-screen, so later entries land in the
        // right place. Only entries overlapping the viewport are drawn.
        int drawY = viewportY - (int) eventLogScrollY;
        for (String line : lines) {
            List<class_5481> wrappedLines = wrapLogLine(line, viewportWidth - LOG_ENTRY_TEXT_PADDING_X * 2);
            int entryHeight = logEntryHeight(wrappedLines);
            if (drawY + entryHeight >= viewportY && drawY <= viewportY + viewportHeight) {
                drawLogEntryBackground(context, viewportX, drawY, entryHeight);
                // The text block is the line count times the font height, plus 1 pixel between
                // lines. It is centred in the entry, but never starts less than 6 pixels from the
                // entry top.
                int totalTextHeight = wrappedLines.size() * field_22793.field_2000 + Math.max(0, wrappedLines.size() - 1);
                int textY = drawY + Math.max(LOG_ENTRY_TEXT_PADDING_Y, (entryHeight - totalTextHeight) / 2);
                for (class_5481 wrappedLine : wrappedLines) {
                    context.method_35720(this.field_22793, wrappedLine, viewportX + LOG_ENTRY_TEXT_PADDING_X, textY, 0xFFF6E7CB);
                    textY += field_22793.field_2000 + 1;
                }
            }
            drawY += entryHeight + LOG_ENTRY_GAP;
        }

        context.method_44380();
        RenderSystem.disableBlend();
    }

    private int eventLogPanelX() {
        return kingdomEntryX();
    }

    /**
     * ENTRY_HEIGHT + 8 - 8 puts the panel top exactly at the card's bottom edge; the viewport then
     * begins 8 pixels lower.
     */
    private int eventLogPanelY() {
        return kingdomEntryY() + ENTRY_HEIGHT + LOG_PANEL_TOP_GAP - LOG_VIEWPORT_PADDING_Y;
    }

    private int eventLogPanelWidth() {
        return LOG_PANEL_WIDTH;
    }

    private int eventLogPanelHeight() {
        return LOG_PANEL_HEIGHT;
    }

    private boolean isInsideEventLog(double mouseX, double mouseY) {
        int panelX = eventLogPanelX();
        int panelY = eventLogPanelY();
        int panelWidth = eventLogPanelWidth();
        int panelHeight = eventLogPanelHeight();
        return panelHeight > 0
                && mouseX >= panelX
                && mouseX < panelX + panelWidth
                && mouseY >= panelY
                && mouseY < panelY + panelHeight;
    }

    /**
     * Sets the scroll to its maximum, so the end of the list is in view.
     */
    private void snapEventLogToBottom() {
        eventLogScrollY = maxEventLogScroll();
    }

    private void clampEventLogScroll() {
        eventLogScrollY = class_3532.method_15350(eventLogScrollY, 0.0, maxEventLogScroll());
    }

    /**
     * Adds up every entry height plus a gap, including one after the last entry, then subtracts
     * the viewport height. Example: three 32-pixel entries give 3*36 = 108, minus 48 = 60; content
     * shorter than the viewport gives 0.
     */
    private double maxEventLogScroll() {
        int contentHeight = 0;
        for (String line : KingdomEventLogClientState.getLogLines(selectedKingdomId)) {
            // The width must match the one in drawEventLog, or the scroll range will disagree with
            // what is drawn.
            contentHeight += logEntryHeight(wrapLogLine(line, LOG_ENTRY_DRAW_WIDTH - LOG_ENTRY_TEXT_PADDING_X * 2)) + LOG_ENTRY_GAP;
        }
        int viewportHeight = Math.max(0, eventLogPanelHeight() - LOG_VIEWPORT_PADDING_Y * 2);
        return Math.max(0.0, contentHeight - viewportHeight);
    }

    /**
     * The card sits 22 pixels to the right of the map's right edge.
     */
    private int kingdomEntryX() {
        return mapX + mapSize + RELATION_SELECTOR_SIZE + 4;
    }

    /**
     * Centres the card vertically on the map, then raises it 40 pixels. For mapSize 216:
     * (216-128)/2-40 = 4, so the card top is at mapY+4.
     */
    private int kingdomEntryY() {
        return mapY + (mapSize - ENTRY_HEIGHT) / 2 - 40;
    }

    /**
     * The wrap width is floored at 1 so a zero or negative width still yields a valid wrap.
     */
    private List<class_5481> wrapLogLine(String line, int maxWidth) {
        return this.field_22793.method_1728(class_2561.method_43470(line), Math.max(1, maxWidth));
    }

    /**
     * Returns 32 pixels, or 32 plus whole 16-pixel slices, so the height always fits the
     * three-band background. Example: content 41 gives extra 9, one slice, 48; content 50 gives
     * extra 18, two slices, 64.
     */
    private int logEntryHeight(List<class_5481> wrappedLines) {
        int lineCount = Math.max(1, wrappedLines.size());
        int contentHeight = LOG_ENTRY_TEXT_PADDING_Y * 2 + lineCount * (this.field_22793.field_2000 + 1) - 1;
        int minimumHeight = 32;
        if (contentHeight <= minimumHeight) {
            return minimumHeight;
        }
        int extra = contentHeight - minimumHeight;
        int middleRepeats = Math.max(1, class_3532.method_15386(extra / (float) LOG_ENTRY_SLICE_HEIGHT));
        return minimumHeight + middleRepeats * LOG_ENTRY_SLICE_HEIGHT;
    }

    /**
     * Uses only the left 112 of the texture's 128 columns. Draws the top band, tiles the middle
     * band to fill the space between top and bottom (cropping the last tile), then the bottom
     * band. At height 64 the middle is two full tiles; at 32 there is none.
     */
    private void drawLogEntryBackground(class_332 context, int x, int y, int height) {
        context.method_25291(LOG_ENTRY, x, y, 0, 0.0F, 0.0F, LOG_ENTRY_DRAW_WIDTH, LOG_ENTRY_SLICE_HEIGHT, LOG_ENTRY_TEXTURE_WIDTH, LOG_ENTRY_TEXTURE_HEIGHT);
        int middleHeight = Math.max(0, height - LOG_ENTRY_SLICE_HEIGHT * 2);
        int middleY = y + LOG_ENTRY_SLICE_HEIGHT;
        int remainingMiddleHeight = middleHeight;
        while (remainingMiddleHeight > 0) {
            int drawHeight = Math.min(LOG_ENTRY_SLICE_HEIGHT, remainingMiddleHeight);
            context.method_25291(LOG_ENTRY, x, middleY, 0, 0.0F, LOG_ENTRY_SLICE_HEIGHT, LOG_ENTRY_DRAW_WIDTH, drawHeight, LOG_ENTRY_TEXTURE_WIDTH, LOG_ENTRY_TEXTURE_HEIGHT);
            middleY += drawHeight;
            remainingMiddleHeight -= drawHeight;
        }
        context.method_25291(LOG_ENTRY, x, y + height - LOG_ENTRY_SLICE_HEIGHT, 0, 0.0F, LOG_ENTRY_SLICE_HEIGHT * 2.0F, LOG_ENTRY_DRAW_WIDTH, LOG_ENTRY_SLICE_HEIGHT, LOG_ENTRY_TEXTURE_WIDTH, LOG_ENTRY_TEXTURE_HEIGHT);
    }

    /**
     * The side length of the visible source square: 3000 at zoom 1, 500 at zoom 6.
     */
    private float getViewportSize() {
        return 3000.0F / zoom;
    }

    /**
     * Keeps the origin within 0 to 3000 minus the viewport, so at zoom 1 the origin is pinned at
     * 0. Every clamp also writes the cache, so the next screen opens at this view.
     */
    private void clampView() {
        float viewportSize = getViewportSize();
        float maxOrigin = 3000.0F - viewportSize;
        viewOriginX = class_3532.method_15363(viewOriginX, 0.0F, Math.max(0.0F, maxOrigin));
        viewOriginY = class_3532.method_15363(viewOriginY, 0.0F, Math.max(0.0F, maxOrigin));
        cachedViewOriginX = viewOriginX;
        cachedViewOriginY = viewOriginY;
    }

    /**
     * Strips the namespace: "agob:the_north" becomes "the_north", which forms the key
     * "kingdom.agob.the_north". An id without a colon is returned whole.
     */
    private static String path(String kingdomId) {
        int separator = kingdomId.indexOf(':');
        return separator >= 0 ? kingdomId.substring(separator + 1) : kingdomId;
    }

    private static boolean isBoundKeyPressed(class_304 binding, int keyCode, int scanCode) {
        return binding.method_1417(keyCode, scanCode);
    }

    /**
     * Reads mapSize, so it must be called after mapSize is set for the current frame.
     */
    private int mapSizeTargetWidth() {
        return MAP_LEFT_PANEL_WIDTH + mapSize + MAP_RIGHT_PANEL_WIDTH + FRAME_PADDING * 2;
    }

    /**
     * Immutable per-frame summary built by buildSummary and read only by drawKingdomEntry.
     */
    @Environment(EnvType.CLIENT)
    private record KingdomSummary(String kingdomId, String kingName, int capitals, int lordships, int settlements) {
    }
}
