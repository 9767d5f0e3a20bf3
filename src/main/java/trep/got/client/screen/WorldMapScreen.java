/*
 * Draws a zoomable, pannable world map inside a square frame and layers territory, roads, voyage
 * lanes, castle and quest markers and the player on top of it. Clicks and keys become network
 * requests or client fast travel. Block coordinates from -48000 to 48000 map linearly onto a
 * 3000-pixel source map, and the zoom and view origin choose which square window of that source
 * fills the map area. The render method recomputes the frame layout on every frame, and the input
 * handlers hit-test against those fields and against lastMouseX/lastMouseY, so they depend on at
 * least one frame having been drawn. Zoom, view origin and layer toggles are mirrored into static
 * fields, so a new instance opens with the same view.
 */
package trep.got.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7532;

import org.jetbrains.annotations.Nullable;

import trep.got.castle.CastleTier;
import trep.got.character.CharacterSelectionOption;
import trep.got.client.map.CastleFastTravelClientState;
import trep.got.client.map.CastleMapClientState;
import trep.got.client.map.CastleTerritoryClientState;
import trep.got.client.quest.QuestJournalClientState;
import trep.got.client.registry.GotKeyBindings;
import trep.got.network.CastleMapPayload;
import trep.got.network.RequestCastleScreenPayload;
import trep.got.network.TeleportMapPayload;
import trep.got.quest.QuestTemplate;
import trep.got.quest.QuestTemplateRegistry;
import trep.got.registry.GotCharacterOptions;
import trep.got.registry.GotReligionOptions;
import trep.got.religion.ReligionSelectionOption;
import trep.got.voyage.VoyageLane;
import trep.got.world.dimension.GotDimensionKeys;

/**
 * Every instance takes its starting zoom, origin and toggles from the static cached fields below,
 * so closing and reopening keeps the view.
 */
@Environment(EnvType.CLIENT)
public class WorldMapScreen extends class_437 {
   private static final class_2960 MAP_BACKGROUND = class_2960.method_60655("minecraft", "textures/map/map_background.png");
   private static final class_2960 MAP_BACKGROUND_CHECKERBOARD = class_2960.method_60655("minecraft", "textures/map/map_background_checkerboard.png");
   /**
    * WORLD_MAP_TEXTURE, the territory texture and ROAD_MAP_TEXTURE are each drawn with the same
    * source window and a 3000 by 3000 texture size, so the three layers line up pixel for pixel.
    */
   private static final class_2960 WORLD_MAP_TEXTURE = class_2960.method_60655("agob", "map.png");
   private static final class_2960 ROAD_MAP_TEXTURE = class_2960.method_60655("agob", "map_road.png");
   private static final class_2960 CASTLE_WOOD_ICON = class_2960.method_60655("agob", "textures/ui/castle_wood.png");
   private static final class_2960 CASTLE_STONE_ICON = class_2960.method_60655("agob", "textures/ui/castle_stone.png");
   private static final class_2960 CASTLE_CAPITAL_ICON = class_2960.method_60655("agob", "textures/ui/castle_capital.png");
   private static final class_2960 HARBOUR_ICON = class_2960.method_60655("agob", "textures/ui/anchor.png");
   private static final class_2960 ROAD_ICON = class_2960.method_60655("agob", "textures/ui/attributes_riding.png");
   private static final class_2960 MAP_ICON_FRAME = class_2960.method_60655("agob", "textures/ui/icon_map_frame.png");
   private static final class_2960 MAP_ICON_FRAME_ACTIVE = class_2960.method_60655("agob", "textures/ui/icon_frame_active.png");
   private static final class_2960 CASTLE_TOOLTIP_BACKGROUND = class_2960.method_60655("agob", "textures/ui/castle_tooltip/background.png");
   private static final class_2960 CASTLE_TOOLTIP_FRAME = class_2960.method_60655("agob", "textures/ui/castle_tooltip/frame.png");
   private static final class_2960 QUEST_BANNER_ICON = class_2960.method_60655("minecraft", "textures/map/decorations/white_banner.png");
   private static final class_2960 FAST_TRAVEL_TEXTURE = class_2960.method_60655("agob", "textures/ui/fast_travel.png");
   private static final class_2960 FAST_TRAVEL_HOVER_TEXTURE = class_2960.method_60655("agob", "textures/ui/fast_travel_hover.png");
   private static final class_2960 FAST_TRAVEL_LOCKED_TEXTURE = class_2960.method_60655("agob", "textures/ui/fast_travel_locked.png");
   private static final class_2960 FAST_TRAVEL_EFFECT_ICON = class_2960.method_60655("minecraft", "textures/mob_effect/speed.png");
   private static final class_2960 FAST_TRAVEL_COOLDOWN_ICON = class_2960.method_60655("minecraft", "textures/mob_effect/slowness.png");
   /**
    * With a 480 by 270 window, the frame is the shorter side minus two OUTER_MARGINs (222 square),
    * and the map sits FRAME_PADDING inside it (186 square).
    */
   private static final int OUTER_MARGIN = 24;
   private static final int FRAME_PADDING = 18;
   private static final int MARKER_SIZE = 3;
   private static final int CASTLE_MARKER_SIZE = 4;
   private static final int QUEST_MARKER_SIZE = 4;
   private static final int TOOLTIP_ICON_SIZE = 9;
   private static final int TOOLTIP_PADDING_X = 10;
   private static final int TOOLTIP_PADDING_Y = 10;
   private static final int TOOLTIP_MIN_WIDTH = 118;
   private static final int TOOLTIP_MAX_WIDTH = 172;
   private static final int CASTLE_TOOLTIP_GRID = 5;
   private static final float CASTLE_TOOLTIP_PANEL_SCALE = 0.5F;
   private static final int FAST_TRAVEL_WIDTH = 72;
   private static final int FAST_TRAVEL_HEIGHT = 24;
   private static final int FAST_TRAVEL_MARGIN_TOP = 6;
   private static final int BUTTON_ICON_SIZE = 8;
   private static final int BUTTON_ICON_GAP = 4;
   private static final float FAST_TRAVEL_CONTENT_SCALE = 0.9F;
   /**
    * Zoom divides the 3000-pixel source span. Zoom 1 shows the whole map, zoom 6 shows a 500-pixel
    * square, and each scroll notch changes zoom by 0.25.
    */
   private static final float MIN_ZOOM = 1.0F;
   private static final float MAX_ZOOM = 6.0F;
   private static final float ZOOM_STEP = 0.25F;
   private static final int MAP_TOGGLE_SIZE = 19;
   private static final int MAP_TOGGLE_ICON_SIZE = 11;
   private static final int MAP_TOGGLE_GAP = 6;
   /**
    * These static copies outlive each instance. clampView, the toggle clicks and the scroll
    * handler write them, and a new instance reads them in its field initializers and init method.
    */
   private static float cachedZoom = MIN_ZOOM;
   private static float cachedViewOriginX = 0.0F;
   private static float cachedViewOriginY = 0.0F;
   private static boolean cachedShowSeaRoutes = true;
   private static boolean cachedShowRoads = true;
   /**
    * Shared by all instances and keyed by texture id. Only resolveTextureSize reads or writes it,
    * and it keeps entries for the whole session.
    */
   private static final Map<class_2960, TextureSize> TEXTURE_SIZE_CACHE = new HashMap<>();
   /**
    * These layout fields are recomputed at the start of every render call from the window size.
    * Before the first render they are zero, so the input handlers always hit-test against the last
    * frame's layout.
    */
   private int frameX;
   private int frameY;
   private int frameSize;
   private int mapX;
   private int mapY;
   private int mapSize;
   /**
    * Zoom is restored here, but the view origin is restored later in the init method so that it
    * can be clamped against this zoom.
    */
   private float zoom = cachedZoom;
   /**
    * Top-left corner of the visible source window, in map-texture pixels. clampView keeps it
    * between 0 and 3000 minus the viewport size.
    */
   private float viewOriginX;
   private float viewOriginY;
   private boolean showSeaRoutes = cachedShowSeaRoutes;
   private boolean showRoads = cachedShowRoads;
   /**
    * Set by a right press on empty map and cleared by any right release. The last drag position
    * lets each drag event move the view by only the cursor's movement since the previous event.
    */
   private boolean rightDragging;
   private double lastDragMouseX;
   private double lastDragMouseY;
   /**
    * Last cursor position seen by render. The key handler needs it because key events carry no
    * cursor position.
    */
   private int lastMouseX;
   private int lastMouseY;
   /**
    * The locked castle and its layout are always set and cleared together. The layout is computed
    * once at click time, so the panel stays where it was opened even if the map is then panned or
    * zoomed.
    */
   private CastleMapPayload.Entry lockedCastle;
   private WorldMapScreen.TooltipLayout lockedTooltipLayout;

   public WorldMapScreen() {
      super(class_2561.method_43470("World Map"));
   }

   /**
    * Builds a fresh instance each time; only the static cache carries the previous view over.
    */
   public static void open() {
      class_310.method_1551().method_1507(new WorldMapScreen());
   }

   protected void method_57734(float delta) {
   }

   /**
    * Copies the cached origin into this instance, then clamps it so it fits the window allowed by
    * the current zoom.
    */
   protected void method_25426() {
      super.method_25426();
      this.viewOriginX = cachedViewOriginX;
      this.viewOriginY = cachedViewOriginY;
      this.clampView();
   }

   /**
    * Draws back to front so each later layer covers the earlier ones: frame, checkerboard, base
    * map, territory, roads, lanes, toggles, title, markers, player, status text and tooltips. The
    * locked tooltip is drawn last so it sits above any hovered one.
    */
   public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
      super.method_25394(context, mouseX, mouseY, delta);
      this.lastMouseX = mouseX;
      this.lastMouseY = mouseY;
      // Worked example for a 480 by 270 window: frameSize = 270 - 48 = 222, frameX = (480 - 222) /
      // 2 = 129, frameY = 24, mapX = 147, mapY = 42, mapSize = 222 - 36 = 186.
      this.frameSize = Math.min(this.field_22789, this.field_22790) - OUTER_MARGIN * 2;
      this.frameX = (this.field_22789 - this.frameSize) / 2;
      this.frameY = (this.field_22790 - this.frameSize) / 2;
      this.mapX = this.frameX + FRAME_PADDING;
      this.mapY = this.frameY + FRAME_PADDING;
      this.mapSize = this.frameSize - FRAME_PADDING * 2;
      context.method_25290(MAP_BACKGROUND, this.frameX, this.frameY, 0.0F, 0.0F, this.frameSize, this.frameSize, this.frameSize, this.frameSize);
      context.method_25290(MAP_BACKGROUND_CHECKERBOARD, this.mapX, this.mapY, 0.0F, 0.0F, this.mapSize, this.mapSize, this.mapSize, this.mapSize);
      // Runs every frame, so the static origin cache is refreshed on each frame as well as on
      // every pan or zoom.
      this.clampView();
      // The source square starting at the view origin, with the ceiling of viewportSize as its
      // side, is stretched over mapSize screen pixels. At zoom 2, a 1500-pixel square of the map
      // fills the whole map area.
      float viewportSize = this.getViewportSize();
      context.method_25293(
         WORLD_MAP_TEXTURE,
         this.mapX,
         this.mapY,
         this.mapSize,
         this.mapSize,
         this.viewOriginX,
         this.viewOriginY,
         class_3532.method_15386(viewportSize),
         class_3532.method_15386(viewportSize),
         3000,
         3000
      );
      // The territory overlay is optional; while its texture is null this layer is skipped.
      class_2960 territoryTexture = CastleTerritoryClientState.getTexture();
      if (territoryTexture != null) {
         context.method_25293(
            territoryTexture,
            this.mapX,
            this.mapY,
            this.mapSize,
            this.mapSize,
            this.viewOriginX,
            this.viewOriginY,
            class_3532.method_15386(viewportSize),
            class_3532.method_15386(viewportSize),
            3000,
            3000
         );
      }

      if (this.showRoads) {
         context.method_25293(
            ROAD_MAP_TEXTURE,
            this.mapX,
            this.mapY,
            this.mapSize,
            this.mapSize,
            this.viewOriginX,
            this.viewOriginY,
            class_3532.method_15386(viewportSize),
            class_3532.method_15386(viewportSize),
            3000,
            3000
         );
      }

      // Lanes are vector lines rather than a texture, so they are projected and clipped segment by
      // segment in drawVoyageLanes.
      if (this.showSeaRoutes) {
         this.drawVoyageLanes(context);
      }

      this.drawMapToggleButtons(context, mouseX, mouseY);
      context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 16777215);
      class_746 player = this.field_22787.field_1724;
      class_2561 statusText = class_2561.method_43473();
      CastleMapPayload.Entry hoveredCastle = null;
      QuestJournalClientState.QuestLocationMarker hoveredQuestMarker = null;
      if (player != null) {
         // Markers, the player icon and the player-position status line appear only in the
         // ICEANDFIRE dimension. Elsewhere only the dimension label is drawn.
         boolean inTargetDimension = player.method_37908().method_27983().equals(GotDimensionKeys.ICEANDFIRE);
         String dimensionLabel = inTargetDimension ? "Iceandfire" : "Outside iceandfire";
         context.method_27535(this.field_22793, class_2561.method_43470(dimensionLabel), this.frameX, this.frameY + this.frameSize + 6, 16777215);
         if (inTargetDimension) {
            // A castle whose projected point falls outside [0, mapSize) on either axis is skipped,
            // not pinned to the edge. The icon is centred by subtracting half of
            // CASTLE_MARKER_SIZE. This hit box must stay the same as the one in findCastleAt. When
            // icons overlap, the last castle in list order becomes hoveredCastle.
            for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
               float castleScreenX = this.projectToScreenMapCoordinate(castle.worldX(), true);
               float castleScreenY = this.projectToScreenMapCoordinate(castle.worldZ(), false);
               if (!(castleScreenX < 0.0F) && !(castleScreenX >= this.mapSize) && !(castleScreenY < 0.0F) && !(castleScreenY >= this.mapSize)) {
                  int iconX = this.mapX + class_3532.method_15375(castleScreenX) - CASTLE_MARKER_SIZE / 2;
                  int iconY = this.mapY + class_3532.method_15375(castleScreenY) - CASTLE_MARKER_SIZE / 2;
                  context.method_25290(iconFor(castle), iconX, iconY, 0.0F, 0.0F, CASTLE_MARKER_SIZE, CASTLE_MARKER_SIZE, CASTLE_MARKER_SIZE, CASTLE_MARKER_SIZE);
                  if (mouseX >= iconX && mouseX < iconX + CASTLE_MARKER_SIZE && mouseY >= iconY && mouseY < iconY + CASTLE_MARKER_SIZE) {
                     hoveredCastle = castle;
                  }
               }
            }

            for (QuestJournalClientState.QuestLocationMarker marker : QuestJournalClientState.getQuestLocationMarkers()) {
               float markerScreenX = this.projectToScreenMapCoordinate(marker.x(), true);
               float markerScreenY = this.projectToScreenMapCoordinate(marker.z(), false);
               if (!(markerScreenX < 0.0F) && !(markerScreenX >= this.mapSize) && !(markerScreenY < 0.0F) && !(markerScreenY >= this.mapSize)) {
                  int iconX = this.mapX + class_3532.method_15375(markerScreenX) - QUEST_MARKER_SIZE / 2;
                  int iconY = this.mapY + class_3532.method_15375(markerScreenY) - QUEST_MARKER_SIZE / 2;
                  // Each marker is tinted with its quest's colour, looked up by questIndex.
                  this.drawQuestMarker(context, iconX, iconY, QuestJournalClientState.getQuestColor(marker.questIndex()));
                  if (mouseX >= iconX && mouseX < iconX + QUEST_MARKER_SIZE && mouseY >= iconY && mouseY < iconY + QUEST_MARKER_SIZE) {
                     // Quest markers take hover priority over castles
                     hoveredQuestMarker = marker;
                     hoveredCastle = null;
                  }
               }
            }

            // toScreenMapCoordinate pins the player to the map border, so the player icon stays
            // visible even when the view is panned or zoomed away from them.
            int markerX = this.mapX + this.toScreenMapCoordinate(player.method_23317(), true) - MARKER_SIZE / 2;
            int markerY = this.mapY + this.toScreenMapCoordinate(player.method_23321(), false) - MARKER_SIZE / 2;
            class_7532.method_52722(context, player.method_52814(), markerX, markerY, MARKER_SIZE);
            // Shows the player's floored X and Z. The block below replaces this text whenever the
            // cursor is over the map.
            statusText = class_2561.method_43470("Hover X: " + class_3532.method_15357(player.method_23317()) + " Z: " + class_3532.method_15357(player.method_23321()));
         }
      }

      if (this.isInsideMap((double)mouseX, (double)mouseY)) {
         // The cursor position relative to the map's top-left corner is converted back to world X
         // and Z.
         int hoverX = this.toWorldCoordinate(mouseX - this.mapX, true);
         int hoverZ = this.toWorldCoordinate(mouseY - this.mapY, false);
         statusText = class_2561.method_43470("Hover X: " + hoverX + " Z: " + hoverZ);
      }

      // Skipped while statusText still holds the initial empty text. That happens when there is no
      // player, or the player is outside the target dimension and the cursor is off the map.
      if (!statusText.getString().isEmpty()) {
         context.method_27535(this.field_22793, statusText, this.frameX, this.frameY + this.frameSize + 18, 16777215);
      }

      // Tooltips open 12 pixels right of and below the cursor. A hovered castle's tooltip is not
      // drawn while another castle is locked, so only one castle panel shows.
      WorldMapScreen.TooltipLayout hoveredTooltipLayout = hoveredCastle != null
         ? this.computeTooltipLayout(hoveredCastle, mouseX + 12, mouseY + 12, false)
         : null;
      if (hoveredTooltipLayout != null && this.lockedCastle == null) {
         this.drawCastleTooltip(context, hoveredTooltipLayout, mouseX, mouseY);
      }

      // Quest tooltips are drawn even while a castle is locked.
      WorldMapScreen.QuestTooltipLayout hoveredQuestTooltipLayout = hoveredQuestMarker != null
         ? this.computeQuestTooltipLayout(hoveredQuestMarker, mouseX + 12, mouseY + 12)
         : null;
      if (hoveredQuestTooltipLayout != null) {
         this.drawQuestTooltip(context, hoveredQuestTooltipLayout);
      }

      // Drawn last and with the layout fixed at click time, so this panel covers any hover tooltip
      // drawn above it.
      if (this.lockedTooltipLayout != null && this.lockedCastle != null) {
         this.drawCastleTooltip(context, this.lockedTooltipLayout, mouseX, mouseY);
      }
   }

   public boolean method_25421() {
      return false;
   }

   /**
    * Each lane is a polyline. Every consecutive pair of world points is projected, clipped to the
    * map square and drawn, so a lane with fewer than two points draws nothing. field_1352 feeds
    * the horizontal projection and field_1350 the vertical one. Each segment is drawn twice, with
    * the second copy one pixel lower in a second colour.
    */
   private void drawVoyageLanes(class_332 context) {
      for (VoyageLane lane : CastleMapClientState.getVoyageNetwork().lanes()) {
         for (int index = 1; index < lane.worldPoints().size(); index++) {
            float startX = this.projectToScreenMapCoordinate(lane.worldPoints().get(index - 1).field_1352, true);
            float startY = this.projectToScreenMapCoordinate(lane.worldPoints().get(index - 1).field_1350, false);
            float endX = this.projectToScreenMapCoordinate(lane.worldPoints().get(index).field_1352, true);
            float endY = this.projectToScreenMapCoordinate(lane.worldPoints().get(index).field_1350, false);
            WorldMapScreen.ClippedLine clipped = this.clipLineToViewport(startX, startY, endX, endY);
            if (clipped != null) {
               int drawStartX = this.mapX + class_3532.method_15375(clipped.startX());
               int drawStartY = this.mapY + class_3532.method_15375(clipped.startY());
               int drawEndX = this.mapX + class_3532.method_15375(clipped.endX());
               int drawEndY = this.mapY + class_3532.method_15375(clipped.endY());
               this.drawLine(context, drawStartX, drawStartY, drawEndX, drawEndY, -1433872129);
               this.drawLine(context, drawStartX, drawStartY + 1, drawEndX, drawEndY + 1, 1715100274);
            }
         }
      }
   }

   /**
    * Index 0 is the sea-route toggle and index 1 the road toggle. The press handler uses the same
    * indexes to hit-test them.
    */
   private void drawMapToggleButtons(class_332 context, int mouseX, int mouseY) {
      this.drawMapToggleButton(context, this.toggleButtonBounds(0), HARBOUR_ICON, this.showSeaRoutes, mouseX, mouseY);
      this.drawMapToggleButton(context, this.toggleButtonBounds(1), ROAD_ICON, this.showRoads, mouseX, mouseY);
   }

   /**
    * The active frame marks a layer that is switched on or a button under the cursor. The icon is
    * centred (19 - 11) / 2 = 4 pixels in from each edge.
    */
   private void drawMapToggleButton(class_332 context, WorldMapScreen.ButtonBounds bounds, class_2960 icon, boolean active, int mouseX, int mouseY) {
      boolean hovered = mouseX >= bounds.x()
         && mouseX < bounds.x() + bounds.size()
         && mouseY >= bounds.y()
         && mouseY < bounds.y() + bounds.size();
      class_2960 frame = active || hovered ? MAP_ICON_FRAME_ACTIVE : MAP_ICON_FRAME;
      context.method_25290(frame, bounds.x(), bounds.y(), 0.0F, 0.0F, bounds.size(), bounds.size(), bounds.size(), bounds.size());
      int iconX = bounds.x() + (bounds.size() - MAP_TOGGLE_ICON_SIZE) / 2;
      int iconY = bounds.y() + (bounds.size() - MAP_TOGGLE_ICON_SIZE) / 2;
      context.method_25290(icon, iconX, iconY, 0.0F, 0.0F, MAP_TOGGLE_ICON_SIZE, MAP_TOGGLE_ICON_SIZE, MAP_TOGGLE_ICON_SIZE, MAP_TOGGLE_ICON_SIZE);
   }

   /**
    * The buttons form a column 8 pixels left of the frame, starting level with the top of the map.
    * Index 1 sits 19 + 6 = 25 pixels below index 0; with frameX 129 both buttons have x = 102.
    */
   private WorldMapScreen.ButtonBounds toggleButtonBounds(int index) {
      int x = this.frameX - MAP_TOGGLE_SIZE - 8;
      int y = this.mapY + index * (MAP_TOGGLE_SIZE + MAP_TOGGLE_GAP);
      return new WorldMapScreen.ButtonBounds(x, y, MAP_TOGGLE_SIZE);
   }

   // Parametric line clipping against the square map viewport
   @Nullable
   private WorldMapScreen.ClippedLine clipLineToViewport(float startX, float startY, float endX, float endY) {
      // p and q pair up with the left, right, top and bottom edges, using limits 0 and mapSize -
      // 1. A near-zero p means the segment is parallel to that edge and is dropped only if it lies
      // outside it. Otherwise the entry t0 rises or the exit t1 falls, and the segment is dropped
      // if they cross. Example, mapSize 186: from (-10, 50) to (90, 50) gives t0 = 0.1 and t1 = 1,
      // so the result runs from (0, 50) to (90, 50).
      float min = 0.0F;
      float max = this.mapSize - 1.0F;
      float deltaX = endX - startX;
      float deltaY = endY - startY;
      float t0 = 0.0F;
      float t1 = 1.0F;
      float[] p = new float[]{-deltaX, deltaX, -deltaY, deltaY};
      float[] q = new float[]{startX - min, max - startX, startY - min, max - startY};

      for (int index = 0; index < 4; index++) {
         if (Math.abs(p[index]) < 1.0E-5F) {
            if (q[index] < 0.0F) {
               return null;
            }
         } else {
            float ratio = q[index] / p[index];
            if (p[index] < 0.0F) {
               if (ratio > t1) {
                  return null;
               }

               t0 = Math.max(t0, ratio);
            } else {
               if (ratio < t0) {
                  return null;
               }

               t1 = Math.min(t1, ratio);
            }
         }
      }

      // Rebuilds both endpoints from t0 and t1. A rejected segment has already returned null, and
      // drawVoyageLanes skips it.
      return new WorldMapScreen.ClippedLine(startX + deltaX * t0, startY + deltaY * t0, startX + deltaX * t1, startY + deltaY * t1);
   }

   /**
    * An integer Bresenham walk that fills a 1-by-1 rectangle per step and includes both endpoints.
    * error tracks the offset from the ideal line, and when both tests pass in one iteration the
    * step is diagonal. The loop ends when the exact end point is reached.
    */
   private void drawLine(class_332 context, int startX, int startY, int endX, int endY, int color) {
      int deltaX = Math.abs(endX - startX);
      int deltaY = Math.abs(endY - startY);
      int stepX = startX < endX ? 1 : -1;
      int stepY = startY < endY ? 1 : -1;
      int error = deltaX - deltaY;
      int x = startX;
      int y = startY;

      while (true) {
         context.method_25294(x, y, x + 1, y + 1, color);
         if (x == endX && y == endY) {
            return;
         }

         int doubleError = error * 2;
         if (doubleError > -deltaY) {
            error -= deltaY;
            x += stepX;
         }

         if (doubleError < deltaX) {
            error += deltaX;
            y += stepY;
         }
      }
   }

   /**
    * Splits the 0xRRGGBB colour into channels from 0 to 1 and uses them as a shader tint; for
    * example, 0xFF8000 gives 1.0, about 0.502 and 0. The tint is set back to white afterwards,
    * because the shader colour is global and would otherwise tint every later texture.
    */
   private void drawQuestMarker(class_332 context, int x, int y, int color) {
      float red = (color >> 16 & 0xFF) / 255.0F;
      float green = (color >> 8 & 0xFF) / 255.0F;
      float blue = (color & 0xFF) / 255.0F;
      RenderSystem.setShaderColor(red, green, blue, 1.0F);
      this.drawScaledFullTexture(context, QUEST_BANNER_ICON, x, y, QUEST_MARKER_SIZE, QUEST_MARKER_SIZE);
      RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
   }

   /**
    * Checks run in priority order: layer toggles, the fast-travel button of a locked tooltip,
    * clicks inside the locked panel, then right and left clicks on the map. A left click anywhere
    * else clears the lock before the event passes to the parent handler.
    */
   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (button == 0) {
         WorldMapScreen.ButtonBounds seaBounds = this.toggleButtonBounds(0);
         if (seaBounds.contains(mouseX, mouseY)) {
            this.showSeaRoutes = !this.showSeaRoutes;
            cachedShowSeaRoutes = this.showSeaRoutes;
            return true;
         }

         WorldMapScreen.ButtonBounds roadBounds = this.toggleButtonBounds(1);
         if (roadBounds.contains(mouseX, mouseY)) {
            this.showRoads = !this.showRoads;
            cachedShowRoads = this.showRoads;
            return true;
         }
      }

      // The lock is cleared whether or not travel starts, so clicking a locked or cooling-down
      // button only closes the panel.
      if (button == 0 && this.lockedTooltipLayout != null && this.isInsideFastTravelButton(mouseX, mouseY, this.lockedTooltipLayout)) {
         if (this.lockedCastle != null && this.lockedCastle.unlocked() && !CastleFastTravelClientState.hasCooldown()) {
            CastleFastTravelClientState.start(this.lockedCastle.id());
         }

         this.lockedCastle = null;
         this.lockedTooltipLayout = null;
         return true;
      } else if (button == 0 && this.lockedTooltipLayout != null && this.isInsideTooltip(mouseX, mouseY, this.lockedTooltipLayout)) {
         return true;
      } else if (button == 1 && this.isInsideMap(mouseX, mouseY)) {
         CastleMapPayload.Entry clickedCastle = this.findCastleAt(mouseX, mouseY);
         if (clickedCastle != null) {
            ClientPlayNetworking.send(new RequestCastleScreenPayload(clickedCastle.id()));
            return true;
         } else {
            this.rightDragging = true;
            this.lastDragMouseX = mouseX;
            this.lastDragMouseY = mouseY;
            return true;
         }
      } else if (button == 0 && this.isInsideMap(mouseX, mouseY)) {
         // A left click on a castle locks its tooltip, computing the layout once here. On empty
         // map it clears any lock.
         CastleMapPayload.Entry clickedCastle = this.findCastleAt(mouseX, mouseY);
         if (clickedCastle != null) {
            this.lockedCastle = clickedCastle;
            this.lockedTooltipLayout = this.computeTooltipLayout(clickedCastle, (int)mouseX + 12, (int)mouseY + 12, true);
            return true;
         } else {
            this.lockedCastle = null;
            this.lockedTooltipLayout = null;
            return true;
         }
      } else {
         if (button == 0) {
            this.lockedCastle = null;
            this.lockedTooltipLayout = null;
         }

         return super.method_25402(mouseX, mouseY, button);
      }
   }

   /**
    * Any right-button release ends a drag, even when it happens outside the map.
    */
   public boolean method_25406(double mouseX, double mouseY, int button) {
      if (button == 1) {
         this.rightDragging = false;
         return true;
      } else {
         return super.method_25406(mouseX, mouseY, button);
      }
   }

   /**
    * Moves the origin opposite to the cursor by the cursor's movement times source pixels per
    * screen pixel, using the stored last position rather than the supplied deltas. Example: at
    * zoom 2 with mapSize 186 the ratio is 1500 / 186 ≈ 8.06, so dragging 10 pixels right moves
    * viewOriginX about 80.6 pixels lower.
    */
   public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
      if (button == 1 && this.rightDragging) {
         float viewportSize = this.getViewportSize();
         float pixelsPerScreenPixel = viewportSize / this.mapSize;
         this.viewOriginX -= (float)((mouseX - this.lastDragMouseX) * pixelsPerScreenPixel);
         this.viewOriginY -= (float)((mouseY - this.lastDragMouseY) * pixelsPerScreenPixel);
         this.lastDragMouseX = mouseX;
         this.lastDragMouseY = mouseY;
         this.clampView();
         return true;
      } else {
         return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
      }
   }

   /**
    * Scrolling over the map changes zoom by ZOOM_STEP, limited to MIN_ZOOM and MAX_ZOOM. At a
    * limit the event is still consumed, with nothing changed.
    */
   public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
      if (this.isInsideMap(mouseX, mouseY) && verticalAmount != 0.0) {
         float oldZoom = this.zoom;
         this.zoom = class_3532.method_15363(this.zoom + (verticalAmount > 0.0 ? ZOOM_STEP : -ZOOM_STEP), MIN_ZOOM, MAX_ZOOM);
         if (this.zoom == oldZoom) {
            return true;
         } else {
            // Keep the map pixel under the cursor fixed while zooming
            cachedZoom = this.zoom;
            // Example: cursor at local x 93 on a 186 map, origin 0, zoom going from 1 to 1.25. The
            // source pixel under the cursor is 0 + 0.5 * 3000 = 1500. The new viewport is 2400, so
            // the new origin is 1500 - 0.5 * 2400 = 300, inside the clamp limit of 3000 - 2400 =
            // 600.
            double localMouseX = mouseX - this.mapX;
            double localMouseY = mouseY - this.mapY;
            float oldViewportSize = 3000.0F / oldZoom;
            float newViewportSize = this.getViewportSize();
            float oldSourceX = this.viewOriginX + (float)(localMouseX / this.mapSize) * oldViewportSize;
            float oldSourceY = this.viewOriginY + (float)(localMouseY / this.mapSize) * oldViewportSize;
            this.viewOriginX = oldSourceX - (float)(localMouseX / this.mapSize) * newViewportSize;
            this.viewOriginY = oldSourceY - (float)(localMouseY / this.mapSize) * newViewportSize;
            this.clampView();
            return true;
         }
      } else {
         return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
      }
   }

   /**
    * The key is consumed only when it matches MAP_TELEPORT and the teleport request was actually
    * sent; otherwise the parent handles it.
    */
   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      if (isKeyPressed(GotKeyBindings.MAP_TELEPORT, keyCode, scanCode) && this.tryCreativeMapTeleport()) {
         return true;
      } else {
         return super.method_25404(keyCode, scanCode, modifiers);
      }
   }

   /**
    * Half-open test: the pixel at mapX + mapSize is already outside the map.
    */
   private boolean isInsideMap(double mouseX, double mouseY) {
      return mouseX >= this.mapX && mouseX < this.mapX + this.mapSize && mouseY >= this.mapY && mouseY < this.mapY + this.mapSize;
   }

   /**
    * Source pixels shown across the map square: 3000 at zoom 1, 500 at zoom 6.
    */
   private float getViewportSize() {
      return 3000.0F / this.zoom;
   }

   /**
    * Floors the projection and pins it to 0..mapSize-1, so a point outside the view lands on the
    * border. Only the player icon uses this pinned form.
    */
   private int toScreenMapCoordinate(double blockCoordinate, boolean horizontal) {
      return class_3532.method_15340(class_3532.method_15375(this.projectToScreenMapCoordinate(blockCoordinate, horizontal)), 0, this.mapSize - 1);
   }

   /**
    * Example: block 0 gives normalized 0.5 and map pixel 1500. At zoom 1 with origin 0 and mapSize
    * 186, that is 1500 / 3000 * 186 = 93, the centre of the map. The result is negative or at
    * least mapSize when the point lies outside the view.
    */
   private float projectToScreenMapCoordinate(double blockCoordinate, boolean horizontal) {
      double normalized = (blockCoordinate + 48000.0) / 96000.0;
      float mapPixel = (float)(normalized * 3000.0);
      float viewOrigin = horizontal ? this.viewOriginX : this.viewOriginY;
      float viewportSize = this.getViewportSize();
      return (mapPixel - viewOrigin) / viewportSize * this.mapSize;
   }

   /**
    * Inverse of projectToScreenMapCoordinate, floored to a block. The fraction is capped at
    * 0.999999 so the far edge still maps inside the world: at zoom 1, coordinate 186 of 186 gives
    * 2999.997 source pixels and block 47999 rather than 48000.
    */
   private int toWorldCoordinate(double mapCoordinate, boolean horizontal) {
      float viewportSize = this.getViewportSize();
      float viewOrigin = horizontal ? this.viewOriginX : this.viewOriginY;
      double normalized = class_3532.method_15350(mapCoordinate / this.mapSize, 0.0, 0.999999);
      double sourcePixel = viewOrigin + normalized * viewportSize;
      double worldNormalized = sourcePixel / 3000.0;
      return class_3532.method_15357(worldNormalized * 96000.0 - 48000.0);
   }

   /**
    * At zoom 1, maxOrigin is 0, so the origin is pinned to 0 and the whole map shows; at zoom 6
    * the origin may range up to 2500. The result is written to the static cache on every call.
    */
   private void clampView() {
      float viewportSize = this.getViewportSize();
      float maxOrigin = 3000.0F - viewportSize;
      this.viewOriginX = class_3532.method_15363(this.viewOriginX, 0.0F, Math.max(0.0F, maxOrigin));
      this.viewOriginY = class_3532.method_15363(this.viewOriginY, 0.0F, Math.max(0.0F, maxOrigin));
      cachedViewOriginX = this.viewOriginX;
      cachedViewOriginY = this.viewOriginY;
   }

   /**
    * Resolves labels the same way computeTooltipLayout does, so the drawn text matches the widths
    * measured there. A kingdom or religion id that does not resolve is shown raw, without an icon.
    * Lines are 10 pixels apart, and the harbour line appears only when subtypeIds contains
    * harbour.
    */
   private void drawCastleTooltip(class_332 context, WorldMapScreen.TooltipLayout layout, int mouseX, int mouseY) {
      CharacterSelectionOption kingdomOption = this.resolveKingdomOption(layout.castle().kingdomId());
      ReligionSelectionOption religionOption = this.resolveReligionOption(layout.castle().religionId());
      String tierLabel = tierLabel(layout.castle());
      String kingdomLabel = kingdomOption != null ? kingdomOption.displayName() : layout.castle().kingdomId();
      String religionLabel = religionOption != null ? religionOption.displayName() : layout.castle().religionId();
      boolean harbour = layout.castle().subtypeIds().contains("harbour");
      this.drawCastleTooltipPanel(context, layout.x(), layout.y(), layout.width(), layout.height());
      int tooltipX = layout.contentX();
      int lineY = layout.contentY();
      context.method_25303(this.field_22793, layout.castle().name(), tooltipX, lineY, -596021);
      lineY += 10;
      context.method_25303(this.field_22793, tierLabel, tooltipX, lineY, -4608099);
      lineY += 10;
      this.drawTooltipLineWithIcon(context, tooltipX, lineY, kingdomOption != null ? kingdomOption.texture() : null, kingdomLabel);
      lineY += 10;
      this.drawTooltipLineWithIcon(context, tooltipX, lineY, religionOption != null ? religionOption.texture() : null, religionLabel);
      if (harbour) {
         lineY += 10;
         this.drawTooltipLineWithIcon(context, tooltipX, lineY, HARBOUR_ICON, "Harbour");
      }

      // The button exists only on a locked tooltip. It is interactive when the castle is unlocked
      // and no cooldown is running. The cooldown label and icon take precedence over both Fast
      // Travel and Locked. A locked castle with no cooldown gets no icon, so only its label is
      // centred.
      if (layout.locked()) {
         boolean cooldown = CastleFastTravelClientState.hasCooldown();
         boolean unlocked = layout.castle().unlocked();
         boolean interactive = unlocked && !cooldown;
         boolean hovered = interactive && this.isInsideFastTravelButton(mouseX, mouseY, layout);
         class_2960 texture = interactive
            ? (hovered ? FAST_TRAVEL_HOVER_TEXTURE : FAST_TRAVEL_TEXTURE)
            : FAST_TRAVEL_LOCKED_TEXTURE;
         this.drawScaledFullTexture(context, texture, layout.buttonX(), layout.buttonY(), FAST_TRAVEL_WIDTH, FAST_TRAVEL_HEIGHT);
         String label = cooldown ? CastleFastTravelClientState.cooldownLabel() : (unlocked ? "Fast Travel" : "Locked");
         int color = interactive ? -596021 : -3094860;
         // Example at scale 0.9: icon round(7.2) = 7 and gap round(3.6) = 4, so an icon adds 11
         // pixels before the label. The label's top sits (24 - 7) / 2 = 8 pixels into the button.
         int scaledIconSize = Math.max(1, Math.round(BUTTON_ICON_SIZE * FAST_TRAVEL_CONTENT_SCALE));
         int scaledGap = Math.max(1, Math.round(BUTTON_ICON_GAP * FAST_TRAVEL_CONTENT_SCALE));
         int labelWidth = Math.round(this.field_22793.method_1727(label) * FAST_TRAVEL_CONTENT_SCALE);
         class_2960 icon = cooldown ? FAST_TRAVEL_COOLDOWN_ICON : (unlocked ? FAST_TRAVEL_EFFECT_ICON : null);
         int iconWidth = icon != null ? scaledIconSize + scaledGap : 0;
         int contentWidth = iconWidth + labelWidth;
         int contentX = layout.buttonX() + (FAST_TRAVEL_WIDTH - contentWidth) / 2;
         if (icon != null) {
            int iconY = layout.buttonY() + (FAST_TRAVEL_HEIGHT - scaledIconSize) / 2;
            this.drawScaledFullTexture(context, icon, contentX, iconY, scaledIconSize, scaledIconSize);
         }

         int textX = contentX + iconWidth;
         int textY = layout.buttonY() + (FAST_TRAVEL_HEIGHT - Math.round(8.0F * FAST_TRAVEL_CONTENT_SCALE)) / 2;
         // The label is drawn at the origin of a translated and scaled pose, and the pose is
         // popped afterwards so the 0.9 scale does not reach later draws.
         context.method_51448().method_22903();
         context.method_51448().method_46416(textX, textY, 0.0F);
         context.method_51448().method_22905(FAST_TRAVEL_CONTENT_SCALE, FAST_TRAVEL_CONTENT_SCALE, 1.0F);
         context.method_25303(this.field_22793, label, 0, 0, color);
         context.method_51448().method_22909();
      }
   }

   /**
    * Reuses the castle panel and draws two lines: the quest name and the marker's x, y, z. The
    * coordinate string must match the one measured in computeQuestTooltipLayout so it fits the
    * panel.
    */
   private void drawQuestTooltip(class_332 context, WorldMapScreen.QuestTooltipLayout layout) {
      this.drawCastleTooltipPanel(context, layout.x(), layout.y(), layout.width(), layout.height());
      int tooltipX = layout.contentX();
      int lineY = layout.contentY();
      context.method_25303(this.field_22793, layout.questName(), tooltipX, lineY, -596021);
      lineY += 10;
      context.method_27535(
         this.field_22793,
         class_2561.method_43470(
               "(" + layout.marker().x() + ", " + layout.marker().y() + ", " + layout.marker().z() + ")"
            )
            .method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
         tooltipX,
         lineY,
         -4608099
      );
   }

   /**
    * Width comes from the widest line, plus 14 for each line that may carry an icon, whose text
    * starts 12 pixels in. Example without harbour: four lines give content height 8 + 3 * 10 = 38
    * and panel height 38 + 20 + 2 = 60. A content width of 80 gives 100, which is raised to the
    * 118 minimum.
    */
   private WorldMapScreen.TooltipLayout computeTooltipLayout(CastleMapPayload.Entry castle, int preferredX, int preferredY, boolean locked) {
      CharacterSelectionOption kingdomOption = this.resolveKingdomOption(castle.kingdomId());
      ReligionSelectionOption religionOption = this.resolveReligionOption(castle.religionId());
      String tierLabel = tierLabel(castle);
      String kingdomLabel = kingdomOption != null ? kingdomOption.displayName() : castle.kingdomId();
      String religionLabel = religionOption != null ? religionOption.displayName() : castle.religionId();
      boolean harbour = castle.subtypeIds().contains("harbour");
      int contentWidth = 0;
      contentWidth = Math.max(contentWidth, this.field_22793.method_1727(castle.name()));
      contentWidth = Math.max(contentWidth, this.field_22793.method_1727(tierLabel));
      contentWidth = Math.max(contentWidth, this.field_22793.method_1727(kingdomLabel) + 14);
      contentWidth = Math.max(contentWidth, this.field_22793.method_1727(religionLabel) + 14);
      if (harbour) {
         contentWidth = Math.max(contentWidth, this.field_22793.method_1727("Harbour") + 14);
      }

      int lineCount = 4 + (harbour ? 1 : 0);
      int contentHeight = 8 + (lineCount - 1) * 10;
      int width = class_3532.method_15340(contentWidth + TOOLTIP_PADDING_X * 2, TOOLTIP_MIN_WIDTH, TOOLTIP_MAX_WIDTH);
      int height = contentHeight + TOOLTIP_PADDING_Y * 2 + 2;
      // Keeps the panel at least 8 pixels inside the window. A locked layout reserves 24 + 6 extra
      // pixels below the panel for the button, and centres the 72-pixel button: at width 118,
      // buttonX = x + 23.
      int x = class_3532.method_15340(preferredX, 8, this.field_22789 - width - 8);
      int totalHeight = height + (locked ? FAST_TRAVEL_HEIGHT + FAST_TRAVEL_MARGIN_TOP : 0);
      int y = class_3532.method_15340(preferredY, 8, this.field_22790 - totalHeight - 8);
      int buttonX = x + (width - FAST_TRAVEL_WIDTH) / 2;
      int buttonY = y + height + FAST_TRAVEL_MARGIN_TOP;
      return new WorldMapScreen.TooltipLayout(castle, x, y, width, height, x + TOOLTIP_PADDING_X, y + TOOLTIP_PADDING_Y, locked, buttonX, buttonY);
   }

   /**
    * The panel is always two lines tall: 2 * 10 padding + 10 + 10 = 40 pixels. Its width follows
    * the longer of the name and the coordinate string, within the same width limits as the castle
    * panel.
    */
   private WorldMapScreen.QuestTooltipLayout computeQuestTooltipLayout(QuestJournalClientState.QuestLocationMarker marker, int preferredX, int preferredY) {
      String questName = this.resolveQuestName(marker.templateId());
      String coords = "(" + marker.x() + ", " + marker.y() + ", " + marker.z() + ")";
      int contentWidth = Math.max(this.field_22793.method_1727(questName), this.field_22793.method_1727(coords));
      int width = class_3532.method_15340(contentWidth + TOOLTIP_PADDING_X * 2, TOOLTIP_MIN_WIDTH, TOOLTIP_MAX_WIDTH);
      int height = TOOLTIP_PADDING_Y * 2 + 10 + 10;
      int x = class_3532.method_15340(preferredX, 8, this.field_22789 - width - 8);
      int y = class_3532.method_15340(preferredY, 8, this.field_22790 - height - 8);
      return new WorldMapScreen.QuestTooltipLayout(marker, questName, x, y, width, height, x + TOOLTIP_PADDING_X, y + TOOLTIP_PADDING_Y);
   }

   /**
    * Falls back to the raw template id when the registry has no template for it.
    */
   private String resolveQuestName(String templateId) {
      QuestTemplate template = QuestTemplateRegistry.get(templateId);
      return template == null ? templateId : template.displayName();
   }

   /**
    * Covers only the panel itself; the fast-travel button below it is tested separately by
    * isInsideFastTravelButton.
    */
   private boolean isInsideTooltip(double mouseX, double mouseY, WorldMapScreen.TooltipLayout layout) {
      return mouseX >= layout.x()
         && mouseX < layout.x() + layout.width()
         && mouseY >= layout.y()
         && mouseY < layout.y() + layout.height();
   }

   /**
    * Hovered layouts have no button, so this always returns false for them.
    */
   private boolean isInsideFastTravelButton(double mouseX, double mouseY, WorldMapScreen.TooltipLayout layout) {
      if (!layout.locked()) {
         return false;
      } else {
         return mouseX >= layout.buttonX()
            && mouseX < layout.buttonX() + FAST_TRAVEL_WIDTH
            && mouseY >= layout.buttonY()
            && mouseY < layout.buttonY() + FAST_TRAVEL_HEIGHT;
      }
   }

   /**
    * Requires a client, a player, a passing method_7337 check and a last cursor position inside
    * the map. It sends the floored world X and Z under the cursor and returns true so the key is
    * consumed. Any other case returns false so the parent handles the key.
    */
   private boolean tryCreativeMapTeleport() {
      if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.field_1724.method_7337()) {
         if (!this.isInsideMap(this.lastMouseX, this.lastMouseY)) {
            return false;
         } else {
            int targetX = this.toWorldCoordinate(this.lastMouseX - this.mapX, true);
            int targetZ = this.toWorldCoordinate(this.lastMouseY - this.mapY, false);
            ClientPlayNetworking.send(new TeleportMapPayload(targetX, targetZ));
            return true;
         }
      } else {
         return false;
      }
   }

   private static boolean isKeyPressed(class_304 binding, int keyCode, int scanCode) {
      return binding.method_1417(keyCode, scanCode);
   }

   /**
    * The capital flag takes precedence over stone; wood is the remaining case.
    */
   private static class_2960 iconFor(CastleMapPayload.Entry castle) {
      if (castle.capital()) {
         return CASTLE_CAPITAL_ICON;
      } else {
         return castle.stone() ? CASTLE_STONE_ICON : CASTLE_WOOD_ICON;
      }
   }

   private static String tierLabel(CastleMapPayload.Entry castle) {
      return CastleTier.byId(castle.tierId()).getDisplayName();
   }

   /**
    * Repeats the hit test from render against the current view and returns null when no icon
    * contains the point. When icons overlap, the first castle in list order is returned.
    */
   private CastleMapPayload.Entry findCastleAt(double mouseX, double mouseY) {
      for (CastleMapPayload.Entry castle : CastleMapClientState.getCastles()) {
         float castleScreenX = this.projectToScreenMapCoordinate(castle.worldX(), true);
         float castleScreenY = this.projectToScreenMapCoordinate(castle.worldZ(), false);
         if (!(castleScreenX < 0.0F) && !(castleScreenX >= this.mapSize) && !(castleScreenY < 0.0F) && !(castleScreenY >= this.mapSize)) {
            int iconX = this.mapX + class_3532.method_15375(castleScreenX) - CASTLE_MARKER_SIZE / 2;
            int iconY = this.mapY + class_3532.method_15375(castleScreenY) - CASTLE_MARKER_SIZE / 2;
            if (mouseX >= iconX && mouseX < iconX + CASTLE_MARKER_SIZE && mouseY >= iconY && mouseY < iconY + CASTLE_MARKER_SIZE) {
               return castle;
            }
         }
      }

      return null;
   }

   /**
    * With an icon the text starts 12 pixels in; in both forms the text is drawn 1 pixel below y.
    */
   private void drawTooltipLineWithIcon(class_332 context, int x, int y, class_2960 iconTexture, String text) {
      if (iconTexture != null) {
         this.drawScaledFullTexture(context, iconTexture, x, y, TOOLTIP_ICON_SIZE, TOOLTIP_ICON_SIZE);
         context.method_25303(this.field_22793, text, x + 12, y + 1, -1);
      } else {
         context.method_25303(this.field_22793, text, x, y + 1, -1);
      }
   }

   /**
    * Scales the whole texture from its measured size to the requested box; a 16 by 16 texture
    * drawn at 4 by 4 uses scale 0.25. The translation and scale are pushed and popped around the
    * draw.
    */
   private void drawScaledFullTexture(class_332 context, class_2960 texture, int x, int y, int drawWidth, int drawHeight) {
      WorldMapScreen.TextureSize size = this.resolveTextureSize(texture);
      context.method_51448().method_22903();
      context.method_51448().method_46416(x, y, 0.0F);
      context.method_51448().method_22905((float)drawWidth / size.width(), (float)drawHeight / size.height(), 1.0F);
      context.method_25291(texture, 0, 0, 0, 0.0F, 0.0F, size.width(), size.height(), size.width(), size.height());
      context.method_51448().method_22909();
   }

   /**
    * The five-slice art is laid out at twice the target size and then scaled by 0.5, so border
    * pixels appear at half size; width 118 becomes 236 native. The background is drawn before the
    * frame so the frame lies on top.
    */
   private void drawCastleTooltipPanel(class_332 context, int x, int y, int width, int height) {
      int nativeWidth = Math.max(1, class_3532.method_15386(width / CASTLE_TOOLTIP_PANEL_SCALE));
      int nativeHeight = Math.max(1, class_3532.method_15386(height / CASTLE_TOOLTIP_PANEL_SCALE));
      context.method_51448().method_22903();
      context.method_51448().method_46416(x, y, 0.0F);
      context.method_51448().method_22905(CASTLE_TOOLTIP_PANEL_SCALE, CASTLE_TOOLTIP_PANEL_SCALE, 1.0F);
      this.drawFiveSliceTexture(context, CASTLE_TOOLTIP_BACKGROUND, 0, 0, nativeWidth, nativeHeight);
      this.drawFiveSliceTexture(context, CASTLE_TOOLTIP_FRAME, 0, 0, nativeWidth, nativeHeight);
      context.method_51448().method_22909();
   }

   // Texture is split into a 5x5 grid: two cells per corner, the middle cell is tiled
   private void drawFiveSliceTexture(class_332 context, class_2960 texture, int x, int y, int width, int height) {
      // Example with a 50 by 50 texture: cells are 10 pixels, corners copy 20 by 20 of source from
      // u or v 0 and 30, and edges and centre repeat the 10-pixel middle cell at 20. A 236 by 120
      // target gives 20-pixel corners and a 196 by 80 centre. A target narrower than two corners
      // splits its width in half, squeezing the corners and leaving no centre.
      WorldMapScreen.TextureSize size = this.resolveTextureSize(texture);
      int tileWidth = Math.max(1, size.width() / CASTLE_TOOLTIP_GRID);
      int tileHeight = Math.max(1, size.height() / CASTLE_TOOLTIP_GRID);
      int leftWidth = Math.min(tileWidth * 2, width / 2);
      int rightWidth = Math.min(tileWidth * 2, width - leftWidth);
      int topHeight = Math.min(tileHeight * 2, height / 2);
      int bottomHeight = Math.min(tileHeight * 2, height - topHeight);
      int centerWidth = Math.max(0, width - leftWidth - rightWidth);
      int centerHeight = Math.max(0, height - topHeight - bottomHeight);
      int sourceLeftWidth = tileWidth * 2;
      int sourceRightX = tileWidth * 3;
      int sourceTopHeight = tileHeight * 2;
      int sourceBottomY = tileHeight * 3;
      this.drawTextureRegion(context, texture, x, y, leftWidth, topHeight, 0, 0, sourceLeftWidth, sourceTopHeight, size);
      this.drawTextureRegion(context, texture, x + width - rightWidth, y, rightWidth, topHeight, sourceRightX, 0, sourceLeftWidth, sourceTopHeight, size);
      this.drawTextureRegion(
         context, texture, x, y + height - bottomHeight, leftWidth, bottomHeight, 0, sourceBottomY, sourceLeftWidth, sourceTopHeight, size
      );
      this.drawTextureRegion(
         context,
         texture,
         x + width - rightWidth,
         y + height - bottomHeight,
         rightWidth,
         bottomHeight,
         sourceRightX,
         sourceBottomY,
         sourceLeftWidth,
         sourceTopHeight,
         size
      );
      if (centerWidth > 0) {
         this.drawTiledRegionHorizontal(context, texture, x + leftWidth, y, centerWidth, topHeight, tileWidth * 2, 0, tileWidth, sourceTopHeight, size);
         this.drawTiledRegionHorizontal(
            context, texture, x + leftWidth, y + height - bottomHeight, centerWidth, bottomHeight, tileWidth * 2, sourceBottomY, tileWidth, sourceTopHeight, size
         );
      }

      if (centerHeight > 0) {
         this.drawTiledRegionVertical(context, texture, x, y + topHeight, leftWidth, centerHeight, 0, tileHeight * 2, sourceLeftWidth, tileHeight, size);
         this.drawTiledRegionVertical(
            context, texture, x + width - rightWidth, y + topHeight, rightWidth, centerHeight, sourceRightX, tileHeight * 2, sourceLeftWidth, tileHeight, size
         );
      }

      if (centerWidth > 0 && centerHeight > 0) {
         this.drawTiledRegion(context, texture, x + leftWidth, y + topHeight, centerWidth, centerHeight, tileWidth * 2, tileHeight * 2, tileWidth, tileHeight, size);
      }
   }

   private void drawTiledRegionHorizontal(
      class_332 context,
      class_2960 texture,
      int x,
      int y,
      int drawWidth,
      int drawHeight,
      int u,
      int v,
      int regionWidth,
      int regionHeight,
      WorldMapScreen.TextureSize size
   ) {
      // Steps by one source cell and trims the last step. Source width equals segment width, so
      // the last tile is cropped rather than squeezed, while the height is stretched from
      // regionHeight to drawHeight. Example: 196 pixels of 10-pixel cells give 19 full tiles and
      // one of 6.
      for (int drawn = 0; drawn < drawWidth; drawn += regionWidth) {
         int segmentWidth = Math.min(regionWidth, drawWidth - drawn);
         this.drawTextureRegion(context, texture, x + drawn, y, segmentWidth, drawHeight, u, v, segmentWidth, regionHeight, size);
      }
   }

   private void drawTiledRegionVertical(
      class_332 context,
      class_2960 texture,
      int x,
      int y,
      int drawWidth,
      int drawHeight,
      int u,
      int v,
      int regionWidth,
      int regionHeight,
      WorldMapScreen.TextureSize size
   ) {
      // The same tiling down a column: the last tile's source height is cropped to fit, and the
      // width is stretched from regionWidth to drawWidth.
      for (int drawn = 0; drawn < drawHeight; drawn += regionHeight) {
         int segmentHeight = Math.min(regionHeight, drawHeight - drawn);
         this.drawTextureRegion(context, texture, x, y + drawn, drawWidth, segmentHeight, u, v, regionWidth, segmentHeight, size);
      }
   }

   private void drawTiledRegion(
      class_332 context,
      class_2960 texture,
      int x,
      int y,
      int drawWidth,
      int drawHeight,
      int u,
      int v,
      int regionWidth,
      int regionHeight,
      WorldMapScreen.TextureSize size
   ) {
      // Rows, then columns within each row. Both axes crop the final tile, so a 196 by 80 centre
      // with 10-pixel cells draws 8 rows of 20 tiles, the last tile in each row 6 pixels wide.
      for (int drawnY = 0; drawnY < drawHeight; drawnY += regionHeight) {
         int segmentHeight = Math.min(regionHeight, drawHeight - drawnY);

         for (int drawnX = 0; drawnX < drawWidth; drawnX += regionWidth) {
            int segmentWidth = Math.min(regionWidth, drawWidth - drawnX);
            this.drawTextureRegion(context, texture, x + drawnX, y + drawnY, segmentWidth, segmentHeight, u, v, segmentWidth, segmentHeight, size);
         }
      }
   }

   private void drawTextureRegion(
      class_332 context,
      class_2960 texture,
      int x,
      int y,
      int drawWidth,
      int drawHeight,
      int u,
      int v,
      int regionWidth,
      int regionHeight,
      WorldMapScreen.TextureSize size
   ) {
      // Skips zero or negative sizes, which arise when the target is smaller than the corner
      // cells.
      if (drawWidth > 0 && drawHeight > 0 && regionWidth > 0 && regionHeight > 0) {
         context.method_25293(texture, x, y, drawWidth, drawHeight, u, v, regionWidth, regionHeight, size.width(), size.height());
      }
   }

   /**
    * Checks the cache first. Otherwise it reads the image once through method_1478 and falls back
    * to DEFAULT when there is no client, no resource or a read error. Whatever it gets is stored,
    * so each texture is measured at most once and a failed one stays at DEFAULT.
    */
   private WorldMapScreen.TextureSize resolveTextureSize(class_2960 texture) {
      WorldMapScreen.TextureSize cached = TEXTURE_SIZE_CACHE.get(texture);
      if (cached != null) {
         return cached;
      } else {
         WorldMapScreen.TextureSize resolved = this.field_22787 != null
            ? this.field_22787.method_1478().method_14486(texture).map(WorldMapScreen::readTextureSize).orElse(WorldMapScreen.TextureSize.DEFAULT)
            : WorldMapScreen.TextureSize.DEFAULT;
         TEXTURE_SIZE_CACHE.put(texture, resolved);
         return resolved;
      }
   }

   /**
    * Decodes the image only to read its width and height. Try-with-resources closes the image and
    * the stream on every path, including when decoding throws.
    */
   private static WorldMapScreen.TextureSize readTextureSize(class_3298 resource) {
      try {
         WorldMapScreen.TextureSize textureSize;
         try (
            InputStream stream = resource.method_14482();
            class_1011 image = class_1011.method_4309(stream);
         ) {
            textureSize = new WorldMapScreen.TextureSize(image.method_4307(), image.method_4323());
         }

         return textureSize;
      } catch (IOException e) {
         return WorldMapScreen.TextureSize.DEFAULT;
      }
   }

   /**
    * Returns null when method_12829 gives null for the id, so callers show the raw kingdom id
    * without an icon.
    */
   private CharacterSelectionOption resolveKingdomOption(String kingdomId) {
      class_2960 id = class_2960.method_12829(kingdomId);
      return id == null ? null : GotCharacterOptions.getByKingdomId(id);
   }

   /**
    * A null or blank id skips the lookup and returns null, so the tooltip falls back to the raw
    * id.
    */
   private ReligionSelectionOption resolveReligionOption(String religionId) {
      return religionId != null && !religionId.isBlank() ? GotReligionOptions.get(religionId) : null;
   }

   @Environment(EnvType.CLIENT)
   private static record ButtonBounds(int x, int y, int size) {
      /**
       * Same half-open square test that drawMapToggleButton uses for hover, so a click and its
       * highlight agree.
       */
      private boolean contains(double mouseX, double mouseY) {
         return mouseX >= this.x && mouseX < this.x + this.size && mouseY >= this.y && mouseY < this.y + this.size;
      }
   }

   @Environment(EnvType.CLIENT)
   private static record ClippedLine(float startX, float startY, float endX, float endY) {
   }

   @Environment(EnvType.CLIENT)
   private static record QuestTooltipLayout(QuestJournalClientState.QuestLocationMarker marker, String questName, int x, int y, int width, int height, int contentX, int contentY) {
   }

   @Environment(EnvType.CLIENT)
   private static record TextureSize(int width, int height) {
      /**
       * Fallback size used when a texture cannot be read. It keeps the scale divisions in
       * drawScaledFullTexture and the five-slice sizes non-zero.
       */
      private static final WorldMapScreen.TextureSize DEFAULT = new WorldMapScreen.TextureSize(16, 16);
   }

   @Environment(EnvType.CLIENT)
   private static record TooltipLayout(
      CastleMapPayload.Entry castle, int x, int y, int width, int height, int contentX, int contentY, boolean locked, int buttonX, int buttonY
   ) {
   }
}
