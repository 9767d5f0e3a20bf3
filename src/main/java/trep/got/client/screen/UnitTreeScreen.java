/*
 * Shows one troop's upgrade chain as a vertical, scrollable column of cards. The constructor looks
 * up the selected troop, climbs to its root through parents (same-kingdom definitions that list a
 * troop as an upgrade target), then walks upgrade targets depth-first into a flat list of nodes
 * with fixed content offsets. Each frame draws a dim overlay and a centred frame, then clips to
 * the viewport and draws the scrolled tiles, connectors and cards. Dragging or wheeling inside the
 * viewport changes scrollY, which is re-clamped after every change; closing goes back to the
 * screen passed in.
 */
package trep.got.client.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.jetbrains.annotations.Nullable;

import trep.got.client.troop.TroopPreviewFactory;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;

@Environment(EnvType.CLIENT)
public final class UnitTreeScreen extends class_437 {
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/unit_tree.png");
    private static final class_2960 ENTRY_TEXTURE = class_2960.method_60655("agob", "textures/ui/player_entry.png");
    private static final class_2960 BACKGROUND_TEXTURE = class_2960.method_60655("agob", "textures/ui/unit_tree_16x16_backing.png");
    private static final class_2960 SLOT_TEXTURE = class_2960.method_60655("agob", "textures/ui/slot.png");

    private static final int UI_WIDTH = 240;
    private static final int UI_HEIGHT = 144;
    private static final int VIEWPORT_X = 6;
    private static final int VIEWPORT_Y = 6;
    private static final int VIEWPORT_WIDTH = 228;
    private static final int VIEWPORT_HEIGHT = 132;
    private static final int ENTRY_WIDTH = 64;
    private static final int ENTRY_HEIGHT = 96;
    private static final int SLOT_SIZE = 16;
    private static final int SLOT_GAP = 2;
    private static final int SLOT_GROUP_GAP = 6;
    private static final int SLOT_ROW_Y = 100;
    /**
     * Full height of one node, covering the card, a 6 px gap and the slot row: 96 + 6 + 16 = 118.
     * Consecutive nodes start NODE_HEIGHT + ENTRY_SPACING_Y = 146 px apart.
     */
    private static final int NODE_HEIGHT = ENTRY_HEIGHT + 6 + SLOT_SIZE;
    private static final int ENTRY_SPACING_Y = 28;
    private static final int ENTRY_X = 88;

    /**
     * Screen shown again when this one closes, instead of leaving no screen open.
     */
    private final class_437 returnScreen;
    private final class_2960 troopId;
    private final List<TreeNode> nodes = new ArrayList<>();
    /**
     * Vertical scroll in pixels of content space. clampScroll keeps it between 0 and the overflow
     * of the content past the viewport.
     */
    private double scrollY;
    /**
     * Mouse y at the last drag event, so each drag event scrolls only by the movement since the
     * previous one.
     */
    private double lastDragY;
    private boolean dragging;

    public UnitTreeScreen(class_437 returnScreen, class_2960 troopId) {
        super(class_2561.method_43470("Unit Tree"));
        this.returnScreen = returnScreen;
        this.troopId = troopId;
        // Nodes are built once here, so the column reflects the registry as it was when the screen
        // was created.
        this.buildNodes();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Runs on first open and on every resize, so scrollY stays within range if the node count
        // or viewport no longer allows the old value.
        this.clampScroll();
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }

    @Override
    protected void method_57734(float delta) {
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.returnScreen);
        }
    }

    @Override
    public boolean method_25422() {
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Pressing the key bound in this client option closes the screen just as Escape does, by
        // going through method_25419 to returnScreen.
        if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only a left press inside the viewport starts a drag. Presses elsewhere go to the base
        // class, so later drag events are ignored.
        if (button == 0 && this.isWithinViewport(mouseX, mouseY)) {
            this.dragging = true;
            this.lastDragY = mouseY;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.dragging && button == 0) {
            // Content follows the cursor. Dragging the mouse down 10 px lowers scrollY by 10, and
            // the nodes move down by 10.
            this.scrollY -= mouseY - this.lastDragY;
            this.lastDragY = mouseY;
            this.clampScroll();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends the drag, even outside the viewport, so dragging cannot stay
            // stuck on.
            this.dragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.isWithinViewport(mouseX, mouseY)) {
            // Each wheel unit moves 14 px. A verticalAmount of 1 (wheel up) lowers scrollY by 14,
            // revealing earlier nodes.
            this.scrollY -= verticalAmount * 14.0D;
            this.clampScroll();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC101010);

        // Centres the fixed 240x144 frame. On a 427 px wide screen, left = (427 - 240) / 2 = 93.
        int left = (this.field_22789 - UI_WIDTH) / 2;
        int top = (this.field_22790 - UI_HEIGHT) / 2;
        context.method_25291(UI_TEXTURE, left, top, 0, 0.0F, 0.0F, UI_WIDTH, UI_HEIGHT, UI_WIDTH, UI_HEIGHT);

        this.renderViewport(context, left, top, mouseX, mouseY);
    }

    private void renderViewport(class_332 context, int left, int top, int mouseX, int mouseY) {
        int viewportLeft = left + VIEWPORT_X;
        int viewportTop = top + VIEWPORT_Y;
        // Clips all scrolled drawing to the viewport. The clip must be released at the end, or
        // later drawing would stay clipped.
        context.method_44379(viewportLeft, viewportTop, viewportLeft + VIEWPORT_WIDTH, viewportTop + VIEWPORT_HEIGHT);
        int backgroundOffsetY = (int) Math.floor(this.scrollY);
        this.renderTiledBackground(context, viewportLeft, viewportTop, backgroundOffsetY);
        this.renderLines(context, viewportLeft, viewportTop);
        this.renderNodes(context, viewportLeft, viewportTop, mouseX, mouseY);
        context.method_44380();
    }

    private void renderTiledBackground(class_332 context, int viewportLeft, int viewportTop, int backgroundOffsetY) {
        int tile = 16;
        for (int x = 0; x < VIEWPORT_WIDTH; x += tile) {
            // Rows run from one tile above to one tile below the viewport. With the shift applied,
            // the clipped area always stays fully covered.
            for (int y = -tile; y < VIEWPORT_HEIGHT + tile; y += tile) {
                // Scrolls the tiles by the scroll amount modulo the tile size. With scrollY 37
                // every tile shifts up by 5, so the pattern looks continuous without drawing tiles
                // for the whole content height.
                int drawY = viewportTop + y - Math.floorMod(backgroundOffsetY, tile);
                context.method_25291(BACKGROUND_TEXTURE, viewportLeft + x, drawY, 0, 0.0F, 0.0F, tile, tile, tile, tile);
            }
        }
    }

    private void renderLines(class_332 context, int viewportLeft, int viewportTop) {
        // Connects each node to the next one in list order, not to its real parent. Where a troop
        // has several upgrade targets, entries from different branches are still joined.
        for (int index = 0; index < this.nodes.size() - 1; index++) {
            TreeNode current = this.nodes.get(index);
            TreeNode next = this.nodes.get(index + 1);
            // A 2 px wide bar centred on the card: ENTRY_X + 32 = 120 px from the viewport's left
            // edge.
            int startX = viewportLeft + ENTRY_X + (ENTRY_WIDTH / 2);
            // Runs from the bottom of the current node's slot row to the top of the next card,
            // spanning ENTRY_SPACING_Y (28 px).
            int startY = viewportTop + current.y() - (int) this.scrollY + NODE_HEIGHT;
            int endY = viewportTop + next.y() - (int) this.scrollY;
            context.method_25294(startX - 1, startY, startX + 1, endY, 0xFF3E352A);
        }
    }

    private void renderNodes(class_332 context, int viewportLeft, int viewportTop, int mouseX, int mouseY) {
        for (TreeNode node : this.nodes) {
            int drawX = viewportLeft + ENTRY_X;
            int drawY = viewportTop + node.y() - (int) this.scrollY;
            // Skips nodes that lie wholly above or below the viewport; nodes that are partly
            // visible are still drawn and clipped.
            if (drawY + NODE_HEIGHT < viewportTop || drawY > viewportTop + VIEWPORT_HEIGHT) {
                continue;
            }

            context.method_25291(ENTRY_TEXTURE, drawX, drawY, 0, 0.0F, 0.0F, ENTRY_WIDTH, ENTRY_HEIGHT, ENTRY_WIDTH, ENTRY_HEIGHT);

            TroopPreviewFactory.TroopPreview preview = node.preview();
            if (preview != null) {
                this.renderTroopPreview(context, drawX, drawY, mouseX, mouseY, preview);
            }

            this.renderEquipmentRow(context, drawX, drawY + SLOT_ROW_Y, preview);

            // The hover area includes the slot row below the card, because it uses NODE_HEIGHT
            // rather than ENTRY_HEIGHT.
            if (this.isWithin(mouseX, mouseY, drawX, drawY, ENTRY_WIDTH, NODE_HEIGHT)) {
                context.method_51434(this.field_22793, List.of(
                        class_2561.method_43470(node.definition().displayName()),
                        class_2561.method_43470("Tier " + node.definition().tier())
                ), mouseX, mouseY);
            }
        }
    }

    private void renderEquipmentRow(class_332 context, int x, int y, @Nullable TroopPreviewFactory.TroopPreview preview) {
        // The row is 64 + 6 + 6 + 32 + 2 = 110 px, wider than the 64 px card. startX becomes x +
        // (64 - 110) / 2 = x - 23, so the row overhangs the card by 23 px on each side.
        int totalWidth = SLOT_SIZE * 4 + SLOT_GAP * 3 + SLOT_GROUP_GAP + SLOT_SIZE * 2 + SLOT_GAP;
        int startX = x + (ENTRY_WIDTH - totalWidth) / 2;
        // The four slots drawn first, left to right. Their stacks are read from the preview's
        // equipment entity.
        class_1304[] armorSlots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        for (int index = 0; index < armorSlots.length; index++) {
            // With no preview, each slot still draws its frame, just with the empty stack.
            this.renderSlot(context, startX + index * (SLOT_SIZE + SLOT_GAP), y, preview != null ? preview.equipmentEntity().method_6118(armorSlots[index]) : class_1799.field_8037);
        }
        // The hand group starts 78 px after startX. The fourth armour slot ends at 3 * 18 + 16 =
        // 70, so there is an 8 px gap between the groups.
        int handStartX = startX + SLOT_SIZE * 4 + SLOT_GAP * 4 + SLOT_GROUP_GAP;
        this.renderSlot(context, handStartX, y, preview != null ? preview.equipmentEntity().method_6118(class_1304.field_6173) : class_1799.field_8037);
        this.renderSlot(context, handStartX + SLOT_SIZE + SLOT_GAP, y, preview != null ? preview.equipmentEntity().method_6118(class_1304.field_6171) : class_1799.field_8037);
    }

    private void renderSlot(class_332 context, int x, int y, class_1799 stack) {
        context.method_25291(SLOT_TEXTURE, x, y, 0, 0.0F, 0.0F, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
        // An empty stack draws only the slot frame.
        if (!stack.method_7960()) {
            context.method_51427(stack, x, y);
        }
    }

    private void renderTroopPreview(class_332 context, int drawX, int drawY, int mouseX, int mouseY, TroopPreviewFactory.TroopPreview preview) {
        // A mounted troop draws the mount in the lower part of the card and the rider in a
        // narrower box above it. Each size is the base size times scaleMultiplier, rounded; a
        // multiplier of 0.5 gives 11 for the mount and 10 for the rider.
        if (preview.mountEntity() != null) {
            int horseLeft = drawX + 4;
            int horseTop = drawY + 30;
            int horseRight = drawX + ENTRY_WIDTH - 4;
            int horseBottom = drawY + ENTRY_HEIGHT - 6;
            class_490.method_2486(context, horseLeft, horseTop, horseRight, horseBottom,
                    Math.round(22.0F * preview.scaleMultiplier()), 0.0F, mouseX, mouseY, preview.mountEntity());
            class_490.method_2486(context, drawX + 13, drawY + 18, drawX + ENTRY_WIDTH - 13, drawY + ENTRY_HEIGHT - 28,
                    Math.round(20.0F * preview.scaleMultiplier()), 0.0F, mouseX, mouseY, preview.renderEntity());
        } else {
            // An unmounted troop fills most of the card at base size 28 (14 at multiplier 0.5).
            class_490.method_2486(context, drawX + 7, drawY + 24, drawX + ENTRY_WIDTH - 7, drawY + ENTRY_HEIGHT - 8,
                    Math.round(28.0F * preview.scaleMultiplier()), 0.0F, mouseX, mouseY, preview.renderEntity());
        }
    }

    private void buildNodes() {
        DynamicTroopDefinition selected = DynamicTroopRegistry.get(this.troopId);
        // An unknown id leaves nodes empty, so the screen shows only the frame and tiles, and
        // scrolling clamps to 0.
        if (selected == null) {
            return;
        }

        List<DynamicTroopDefinition> ordered = new ArrayList<>();
        DynamicTroopDefinition root = this.findRoot(selected);
        this.collectPath(root, ordered, new HashSet<>());

        int y = 0;
        // Offsets rise by 146 per node (0, 146, 292, ...) in list order. They are content
        // positions, before scrollY is subtracted.
        for (DynamicTroopDefinition definition : ordered) {
            this.nodes.add(new TreeNode(definition, y, TroopPreviewFactory.createPreview(definition)));
            y += NODE_HEIGHT + ENTRY_SPACING_Y;
        }
    }

    /**
     * Walks parents upward until one has none. A visited set stops the walk if an upgrade cycle
     * among definitions leads back to a troop already seen.
     */
    private DynamicTroopDefinition findRoot(DynamicTroopDefinition definition) {
        DynamicTroopDefinition current = definition;
        Set<class_2960> visited = new HashSet<>();
        visited.add(current.id());
        while (true) {
            DynamicTroopDefinition parent = this.findParent(current);
            // visited.add returns false for an id already seen. On a cycle where A's parent is B
            // and B's parent is A, starting at A returns B.
            if (parent == null || !visited.add(parent.id())) {
                return current;
            }
            current = parent;
        }
    }

    @Nullable
    private DynamicTroopDefinition findParent(DynamicTroopDefinition child) {
        // Returns the first matching candidate in the order getByKingdom yields, so a troop listed
        // by several parents gets whichever comes first.
        for (DynamicTroopDefinition candidate : DynamicTroopRegistry.getByKingdom(child.kingdomId())) {
            if (candidate.upgradeTargets().contains(child.id())) {
                return candidate;
            }
        }
        return null;
    }

    private void collectPath(DynamicTroopDefinition node, List<DynamicTroopDefinition> ordered, Set<class_2960> visited) {
        // The shared visited set makes each troop appear at most once, even when reachable by
        // several paths or through a cycle.
        if (node == null || !visited.add(node.id())) {
            return;
        }
        // Pre-order depth-first: a troop comes before its targets, and each target's whole subtree
        // comes before the next target, flattening branches into one column.
        ordered.add(node);
        for (class_2960 targetId : node.upgradeTargets()) {
            // Targets missing from the registry are skipped, along with anything reachable only
            // through them.
            DynamicTroopDefinition target = DynamicTroopRegistry.get(targetId);
            if (target != null) {
                this.collectPath(target, ordered, visited);
            }
        }
    }

    private boolean isWithinViewport(double mouseX, double mouseY) {
        int left = (this.field_22789 - UI_WIDTH) / 2 + VIEWPORT_X;
        int top = (this.field_22790 - UI_HEIGHT) / 2 + VIEWPORT_Y;
        return mouseX >= left && mouseX < left + VIEWPORT_WIDTH && mouseY >= top && mouseY < top + VIEWPORT_HEIGHT;
    }

    private boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void clampScroll() {
        // Total content height without spacing after the last node. Three nodes give 3 * 146 - 28
        // = 410, so maxScroll is 410 - 132 = 278. With no nodes, the -28 becomes 0.
        int contentHeight = Math.max(0, this.nodes.size() * (NODE_HEIGHT + ENTRY_SPACING_Y) - ENTRY_SPACING_Y);
        int maxScroll = Math.max(0, contentHeight - VIEWPORT_HEIGHT);
        // The lower bound of 0 also holds when the content is shorter than the viewport, so
        // scrollY is never negative.
        this.scrollY = Math.max(0.0D, Math.min(this.scrollY, maxScroll));
    }

    @Environment(EnvType.CLIENT)
    private record TreeNode(DynamicTroopDefinition definition, int y, @Nullable TroopPreviewFactory.TroopPreview preview) {
        @Nullable
        public TroopPreviewFactory.TroopPreview preview() {
            return this.preview;
        }
    }
}
