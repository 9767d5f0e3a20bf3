/*
 * Drives a client-side smithing screen through three levels: pick a kingdom or material tab, pick
 * one of that kingdom's groups, then pick a recipe and press craft. The three nullable selection
 * fields are the only navigation state. method_2389 redraws whichever level they point to, and
 * method_25402 changes them on left click. While drawing, hover results are collected into
 * hoveredStack, hoveredText and hoveredLockedSmithingLevel, which method_25394 reads after calling
 * super. Groups and recipes come from the handler's opening data, and the same filter and sort is
 * used for drawing and hit testing so slot indexes line up. Recipes needing more smithing skill
 * points than the player has are shown locked and cannot be crafted.
 */
package trep.got.client.screen;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

import trep.got.blacksmith.BlacksmithGroupDefinition;
import trep.got.blacksmith.BlacksmithRecipeDisplay;
import trep.got.blacksmith.BlacksmithRecipeSorting;
import trep.got.blacksmith.BlacksmithScreenHandler;
import trep.got.client.character.CharacterSelectionClientState;
import trep.got.registry.GotItems;
import trep.got.skill.SkillAttributeType;

@Environment(EnvType.CLIENT)
public final class BlacksmithFurnaceScreen extends class_465<BlacksmithScreenHandler> {
    /**
     * One 256x256 atlas holds the background at its top-left, the kingdom frame at (165,133), the
     * slot frames at (176,32) and (176,48), and the craft button at (166,69).
     */
    private static final class_2960 UI_TEXTURE = class_2960.method_60655("agob", "textures/ui/blacksmith_furnace_ui.png");

    /**
     * Sprite ids for the return button; drawReturnButton swaps to the highlighted one while the
     * mouse is over it.
     */
    private static final class_2960 PAGE_BACKWARD = class_2960.method_60656("widget/page_backward");
    private static final class_2960 PAGE_BACKWARD_HIGHLIGHTED = class_2960.method_60656("widget/page_backward_highlighted");

    /**
     * Inset of every grid (kingdoms, groups, recipes) from the panel origin given by field_2776
     * and field_2800.
     */
    private static final int CONTAINER_X = 5;
    private static final int CONTAINER_Y = 5;

    /**
     * Group and recipe grids use 8 columns of 16 px slots, so index 9 lands at column 1, row 1,
     * i.e. offset (5+16, 5+16) = (21, 21).
     */
    private static final int SLOT_SIZE = 16;
    private static final int SLOT_COLUMNS = 8;

    /**
     * Kingdom grid uses 4 columns of 32 px entries; the 11 ids in KINGDOM_ORDER fill rows of 4, 4
     * and 3, and index 8 sits at column 0, row 2, offset (5, 69).
     */
    private static final int KINGDOM_ENTRY_SIZE = 32;
    private static final int KINGDOM_COLUMNS = 4;

    private static final int LOWER_SECTION_OFFSET = 32;

    /**
     * Hit box and draw box of the return button, used by both drawReturnButton and method_25402.
     */
    private static final int RETURN_BUTTON_X = 6;
    private static final int RETURN_BUTTON_Y = 130;
    private static final int RETURN_BUTTON_WIDTH = 23;
    private static final int RETURN_BUTTON_HEIGHT = 13;

    /**
     * The ingredient row and the craft button share one row, with ingredients on the left and the
     * button starting at x offset 91.
     */
    private static final int INGREDIENT_ROW_Y = 112;
    private static final int CRAFT_BUTTON_Y = 112;

    /**
     * List position fixes grid position; drawKingdomSelection and getHoveredKingdom both index
     * this list, so reordering it moves drawing and clicking together. Ids with no entry in
     * KINGDOM_TEXTURES are drawn from MATERIAL_TAB_ITEMS instead.
     */
    private static final List<class_2960> KINGDOM_ORDER = List.of(
            class_2960.method_60655("agob", "the_north"),
            class_2960.method_60655("agob", "the_vale"),
            class_2960.method_60655("agob", "the_riverlands"),
            class_2960.method_60655("agob", "the_westerlands"),
            class_2960.method_60655("agob", "iron_islands"),
            class_2960.method_60655("agob", "the_reach"),
            class_2960.method_60655("agob", "the_stormlands"),
            class_2960.method_60655("agob", "dorne"),
            class_2960.method_60655("agob", "copper"),
            class_2960.method_60655("agob", "iron"),
            class_2960.method_60655("agob", "steel")
    );

    /**
     * Looked up by id only, so Map.of's lack of ordering does not matter; an id missing here falls
     * back to an item icon.
     */
    private static final Map<class_2960, class_2960> KINGDOM_TEXTURES = Map.of(
            class_2960.method_60655("agob", "the_north"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_north.png"),
            class_2960.method_60655("agob", "the_vale"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_vale.png"),
            class_2960.method_60655("agob", "the_riverlands"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_riverlands.png"),
            class_2960.method_60655("agob", "the_westerlands"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_westerlands.png"),
            class_2960.method_60655("agob", "iron_islands"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_ironborn.png"),
            class_2960.method_60655("agob", "the_reach"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_reach.png"),
            class_2960.method_60655("agob", "the_stormlands"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_stormlands.png"),
            class_2960.method_60655("agob", "dorne"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_dorne.png"),
            class_2960.method_60655("agob", "the_nights_watch"), class_2960.method_60655("agob", "textures/ui/sigil/sigil_the_nights_watch.png")
    );

    /**
     * Besides the icon, presence in this map decides the hover text: these tabs show the item's
     * name, while all others use a translation key.
     */
    private static final Map<class_2960, class_1799> MATERIAL_TAB_ITEMS = Map.of(
            class_2960.method_60655("agob", "copper"), new class_1799(class_1802.field_27022),
            class_2960.method_60655("agob", "iron"), new class_1799(class_1802.field_8620),
            class_2960.method_60655("agob", "steel"), new class_1799(GotItems.STEEL_INGOT)
    );

    /**
     * Null means the kingdom grid is showing; the return button is drawn only when this is set.
     */
    @Nullable
    private class_2960 selectedKingdomId;
    /**
     * Matched against recipe.groupId(); null with a kingdom set means the group grid is showing.
     */
    @Nullable
    private String selectedGroupId;
    /**
     * Set to a default when a group is opened; may stay null for an empty group, in which case no
     * ingredient row or craft button is drawn.
     */
    @Nullable
    private class_2960 selectedRecipeId;

    /**
     * Hover fields are rebuilt from scratch every background pass; method_25394 gives a locked
     * level priority over a stack, and a stack priority over plain text.
     */
    private class_1799 hoveredStack = class_1799.field_8037;
    @Nullable
    private class_2561 hoveredText;
    /**
     * -1 means nothing locked is hovered; any value of 0 or more shows the custom requirement
     * tooltip.
     */
    private int hoveredLockedSmithingLevel = -1;

    /**
     * Width 137 and height 149 are also the size of the background region copied from the atlas.
     */
    public BlacksmithFurnaceScreen(BlacksmithScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        field_2792 = 137;
        field_2779 = 149;
        // Move the default title and inventory labels out of view
        field_25267 = Integer.MIN_VALUE;
        field_25268 = Integer.MIN_VALUE;
        field_25269 = Integer.MIN_VALUE;
        field_25270 = Integer.MIN_VALUE;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // Clearing first stops a hover from the previous frame or level showing after the mouse
        // has moved away.
        hoveredStack = class_1799.field_8037;
        hoveredText = null;
        hoveredLockedSmithingLevel = -1;

        context.method_25291(UI_TEXTURE, field_2776, field_2800, 0, 0.0F, 0.0F, field_2792, field_2779, 256, 256);

        // The kingdom level has no return button, so drawing stops here.
        if (selectedKingdomId == null) {
            drawKingdomSelection(context, mouseX, mouseY);
            return;
        }

        drawReturnButton(context, mouseX, mouseY);

        if (selectedGroupId == null) {
            drawGroupSelection(context, mouseX, mouseY);
        } else {
            drawRecipeSelection(context, mouseX, mouseY);
        }
    }

    /**
     * Left empty so no foreground labels are drawn; the label coordinates set in the constructor
     * push the defaults off-screen as well.
     */
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        // Only one tooltip is shown, chosen by the priority set out on the hover fields.
        if (hoveredLockedSmithingLevel >= 0) {
            drawLockedTooltip(context, mouseX, mouseY, hoveredLockedSmithingLevel);
        } else if (!hoveredStack.method_7960()) {
            context.method_51446(field_22793, hoveredStack, mouseX, mouseY);
        } else if (hoveredText != null) {
            context.method_51438(field_22793, hoveredText, mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button drives navigation; other buttons go straight to super.
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }

        if (selectedKingdomId == null) {
            class_2960 kingdomId = getHoveredKingdom(mouseX, mouseY);
            if (kingdomId != null) {
                selectedKingdomId = kingdomId;
                return true;
            }
        } else {
            // Return steps up one level: from recipes it clears the group and recipe, and from
            // groups it clears the kingdom.
            if (isInside(mouseX, mouseY, field_2776 + RETURN_BUTTON_X, field_2800 + RETURN_BUTTON_Y, RETURN_BUTTON_WIDTH, RETURN_BUTTON_HEIGHT)) {
                if (selectedGroupId != null) {
                    selectedGroupId = null;
                    selectedRecipeId = null;
                } else {
                    selectedKingdomId = null;
                }
                return true;
            }

            // Opening a group preselects its first unlocked recipe, so the ingredient row and
            // craft button appear at once.
            if (selectedGroupId == null) {
                BlacksmithGroupDefinition group = getHoveredGroup(mouseX, mouseY);
                if (group != null) {
                    selectedGroupId = group.id();
                    selectedRecipeId = findFirstSelectableRecipeId(getRecipesForSelectedGroup());
                    return true;
                }
            } else {
                // trySelectRecipe consumes any click on a recipe slot, locked or not, so such
                // clicks never reach the craft check or super.
                if (trySelectRecipe(mouseX, mouseY)) {
                    return true;
                }

                // This craft button rectangle (91, 112, 35x21) is repeated in drawRecipeSelection,
                // and the two must stay equal. Its result is returned directly, so a failed craft
                // is not passed on to super.
                if (isInside(mouseX, mouseY, field_2776 + 91, field_2800 + CRAFT_BUTTON_Y, 35, 21)) {
                    return tryCraftSelectedRecipe();
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    private void drawKingdomSelection(class_332 context, int mouseX, int mouseY) {
        for (int index = 0; index < KINGDOM_ORDER.size(); index++) {
            class_2960 kingdomId = KINGDOM_ORDER.get(index);
            // Index 5, the_reach, gives column 1, row 1: x = origin + 5 + 32, y = origin + 5 + 32.
            int buttonX = field_2776 + CONTAINER_X + (index % KINGDOM_COLUMNS) * KINGDOM_ENTRY_SIZE;
            int buttonY = field_2800 + CONTAINER_Y + (index / KINGDOM_COLUMNS) * KINGDOM_ENTRY_SIZE;

            boolean hovered = isInside(mouseX, mouseY, buttonX, buttonY, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE);
            boolean selected = kingdomId.equals(selectedKingdomId);

            context.method_25291(UI_TEXTURE, buttonX, buttonY, 0, 165.0F, 133.0F, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE, 256, 256);

            class_2960 sigil = KINGDOM_TEXTURES.get(kingdomId);
            if (sigil != null) {
                // The sigil texture is drawn whole at 32x32, shifted down 2 px inside the frame.
                context.method_25291(sigil, buttonX, buttonY + 2, 0, 0.0F, 0.0F, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE);
            } else {
                class_1799 stack = MATERIAL_TAB_ITEMS.getOrDefault(kingdomId, class_1799.field_8037);
                if (!stack.method_7960()) {
                    // A 16 px item is centred in the 32 px entry by offsetting 8 px each way.
                    context.method_51427(stack, buttonX + 8, buttonY + 8);
                }
            }

            if (hovered || selected) {
                // Translucent white overlay marks the hovered entry.
                context.method_25294(buttonX, buttonY, buttonX + KINGDOM_ENTRY_SIZE, buttonY + KINGDOM_ENTRY_SIZE, 0x66FFFFFF);
            }

            if (hovered) {
                class_1799 stack = MATERIAL_TAB_ITEMS.getOrDefault(kingdomId, class_1799.field_8037);
                // Material tabs show their item's name; kingdoms show the translation key
                // "kingdom.agob." followed by the id's path.
                hoveredText = stack.method_7960()
                        ? class_2561.method_43471("kingdom.agob." + kingdomId.method_12832())
                        : stack.method_7964();
            }
        }
    }

    private void drawGroupSelection(class_332 context, int mouseX, int mouseY) {
        // Filtered to the selected kingdom and sorted by order, then by displayName.
        // getHoveredGroup repeats this exact pipeline, and any change must be made in both or
        // clicks will hit the wrong group.
        List<BlacksmithGroupDefinition> groups = field_2797.getOpeningData().groups().stream()
                .filter(group -> group.kingdomId().equals(selectedKingdomId))
                .sorted(Comparator.comparingInt(BlacksmithGroupDefinition::order).thenComparing(BlacksmithGroupDefinition::displayName))
                .toList();

        for (int index = 0; index < groups.size(); index++) {
            BlacksmithGroupDefinition group = groups.get(index);
            int slotX = field_2776 + CONTAINER_X + (index % SLOT_COLUMNS) * SLOT_SIZE;
            int slotY = field_2800 + CONTAINER_Y + (index / SLOT_COLUMNS) * SLOT_SIZE;
            boolean hovered = isInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);

            drawSlotFrame(context, slotX, slotY, hovered);
            // The icon stack is rebuilt from the group every frame rather than cached.
            class_1799 icon = group.createIconStack();
            context.method_51427(icon, slotX, slotY);

            if (hovered) {
                hoveredStack = icon;
                // Both are set, but the stack takes priority in method_25394, so the item tooltip
                // is the one shown.
                hoveredText = class_2561.method_43470(group.displayName());
            }
        }
    }

    private void drawRecipeSelection(class_332 context, int mouseX, int mouseY) {
        // The same list drives trySelectRecipe's hit test, so slot index maps to the same recipe
        // in both.
        List<BlacksmithRecipeDisplay> recipes = getRecipesForSelectedGroup();

        for (int index = 0; index < recipes.size(); index++) {
            BlacksmithRecipeDisplay recipe = recipes.get(index);
            int slotX = field_2776 + CONTAINER_X + (index % SLOT_COLUMNS) * SLOT_SIZE;
            int slotY = field_2800 + CONTAINER_Y + (index / SLOT_COLUMNS) * SLOT_SIZE;
            boolean hovered = isInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);
            boolean selected = recipe.recipeId().equals(selectedRecipeId);
            boolean locked = isRecipeLocked(recipe);

            drawSlotFrame(context, slotX, slotY, hovered || selected);
            context.method_51427(recipe.result(), slotX, slotY);
            context.method_51431(field_22793, recipe.result(), slotX, slotY);

            if (locked) {
                // Locked recipes get a dark overlay and a reddish outline over the normal item.
                context.method_25294(slotX, slotY, slotX + SLOT_SIZE, slotY + SLOT_SIZE, 0x88000000);
                context.method_49601(slotX, slotY, SLOT_SIZE, SLOT_SIZE, 0xFFD39A9A);
            }

            if (hovered) {
                // A locked recipe shows the level requirement instead of its item tooltip.
                if (locked) {
                    hoveredLockedSmithingLevel = recipe.requiredSmithingLevel();
                } else {
                    hoveredStack = recipe.result();
                }
            }
        }

        // Resolved against the current group's list, so an id not in that list draws no ingredient
        // row or craft button.
        BlacksmithRecipeDisplay selectedRecipe = getSelectedRecipe();
        if (selectedRecipe == null) {
            return;
        }

        // At most 4 ingredients are drawn, at x offsets 16, 32, 48 and 64; the last ends at 80,
        // before the craft button at 91.
        for (int index = 0; index < Math.min(4, selectedRecipe.ingredientPreviews().size()); index++) {
            int slotX = field_2776 + 16 + index * SLOT_SIZE;
            int slotY = field_2800 + INGREDIENT_ROW_Y;
            boolean hovered = isInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);

            drawSlotFrame(context, slotX, slotY, hovered);
            class_1799 ingredient = selectedRecipe.ingredientPreviews().get(index);
            context.method_51427(ingredient, slotX, slotY);
            context.method_51431(field_22793, ingredient, slotX, slotY);

            if (hovered) {
                hoveredStack = ingredient;
            }
        }

        // A locked recipe still draws the button, but darkened, and hovering it shows the
        // requirement tooltip instead of "Craft".
        boolean locked = isRecipeLocked(selectedRecipe);
        boolean hovered = isInside(mouseX, mouseY, field_2776 + 91, field_2800 + CRAFT_BUTTON_Y, 35, 21);
        context.method_25291(UI_TEXTURE, field_2776 + 91, field_2800 + CRAFT_BUTTON_Y, 0, 166.0F, 69.0F, 35, 21, 256, 256);

        if (locked) {
            // Right edge 126 is 91 + 35 and bottom is 112 + 21, matching the button's size.
            context.method_25294(field_2776 + 91, field_2800 + CRAFT_BUTTON_Y, field_2776 + 126, field_2800 + CRAFT_BUTTON_Y + 21, 0x88000000);
        }

        if (hovered) {
            context.method_25294(field_2776 + 91, field_2800 + CRAFT_BUTTON_Y, field_2776 + 126, field_2800 + CRAFT_BUTTON_Y + 21, 0x33FFFFFF);
            if (locked) {
                hoveredLockedSmithingLevel = selectedRecipe.requiredSmithingLevel();
            } else {
                hoveredText = class_2561.method_43470("Craft");
            }
        }
    }

    private void drawReturnButton(class_332 context, int mouseX, int mouseY) {
        boolean hovered = isInside(mouseX, mouseY, field_2776 + RETURN_BUTTON_X, field_2800 + RETURN_BUTTON_Y, RETURN_BUTTON_WIDTH, RETURN_BUTTON_HEIGHT);
        context.method_52706(
                hovered ? PAGE_BACKWARD_HIGHLIGHTED : PAGE_BACKWARD,
                field_2776 + RETURN_BUTTON_X,
                field_2800 + RETURN_BUTTON_Y,
                RETURN_BUTTON_WIDTH,
                RETURN_BUTTON_HEIGHT
        );
    }

    private void drawSlotFrame(class_332 context, int x, int y, boolean active) {
        // The atlas row at v=48 is the highlighted frame, and v=32 is the plain one.
        context.method_25291(UI_TEXTURE, x, y, 0, 176.0F, active ? 48.0F : 32.0F, SLOT_SIZE, SLOT_SIZE, 256, 256);
    }

    @Nullable
    private class_2960 getHoveredKingdom(double mouseX, double mouseY) {
        for (int index = 0; index < KINGDOM_ORDER.size(); index++) {
            int buttonX = field_2776 + CONTAINER_X + (index % KINGDOM_COLUMNS) * KINGDOM_ENTRY_SIZE;
            int buttonY = field_2800 + CONTAINER_Y + (index / KINGDOM_COLUMNS) * KINGDOM_ENTRY_SIZE;
            if (isInside(mouseX, mouseY, buttonX, buttonY, KINGDOM_ENTRY_SIZE, KINGDOM_ENTRY_SIZE)) {
                return KINGDOM_ORDER.get(index);
            }
        }

        return null;
    }

    @Nullable
    private BlacksmithGroupDefinition getHoveredGroup(double mouseX, double mouseY) {
        List<BlacksmithGroupDefinition> groups = field_2797.getOpeningData().groups().stream()
                .filter(group -> group.kingdomId().equals(selectedKingdomId))
                .sorted(Comparator.comparingInt(BlacksmithGroupDefinition::order).thenComparing(BlacksmithGroupDefinition::displayName))
                .toList();

        for (int index = 0; index < groups.size(); index++) {
            int slotX = field_2776 + CONTAINER_X + (index % SLOT_COLUMNS) * SLOT_SIZE;
            int slotY = field_2800 + CONTAINER_Y + (index / SLOT_COLUMNS) * SLOT_SIZE;
            if (isInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE)) {
                return groups.get(index);
            }
        }

        return null;
    }

    /**
     * Returns an empty list unless both a kingdom and a group are chosen, and sorts with
     * BlacksmithRecipeSorting.displayComparator for both drawing and clicks.
     */
    private List<BlacksmithRecipeDisplay> getRecipesForSelectedGroup() {
        if (selectedKingdomId == null || selectedGroupId == null) {
            return List.of();
        }

        return field_2797.getOpeningData().recipes().stream()
                .filter(recipe -> recipe.kingdomId().equals(selectedKingdomId) && recipe.groupId().equals(selectedGroupId))
                .sorted(BlacksmithRecipeSorting.displayComparator())
                .toList();
    }

    @Nullable
    private BlacksmithRecipeDisplay getSelectedRecipe() {
        // Looking the id up in the current group list, rather than storing the record, means a
        // stale id gives null instead of a recipe from another group.
        if (selectedRecipeId == null) {
            return null;
        }

        return getRecipesForSelectedGroup().stream()
                .filter(recipe -> recipe.recipeId().equals(selectedRecipeId))
                .findFirst()
                .orElse(null);
    }

    private boolean trySelectRecipe(double mouseX, double mouseY) {
        List<BlacksmithRecipeDisplay> recipes = getRecipesForSelectedGroup();
        for (int index = 0; index < recipes.size(); index++) {
            int slotX = field_2776 + CONTAINER_X + (index % SLOT_COLUMNS) * SLOT_SIZE;
            int slotY = field_2800 + CONTAINER_Y + (index / SLOT_COLUMNS) * SLOT_SIZE;
            if (isInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE)) {
                BlacksmithRecipeDisplay recipe = recipes.get(index);
                // A click on a locked slot is consumed but leaves the previous selection in place.
                if (isRecipeLocked(recipe)) {
                    return true;
                }
                selectedRecipeId = recipe.recipeId();
                return true;
            }
        }

        return false;
    }

    private boolean tryCraftSelectedRecipe() {
        BlacksmithRecipeDisplay selectedRecipe = getSelectedRecipe();
        // Fails without doing anything if nothing is selected, the recipe is locked, or either of
        // field_22787 and its field_1761 is null.
        if (selectedRecipe == null || isRecipeLocked(selectedRecipe) || field_22787 == null || field_22787.field_1761 == null) {
            return false;
        }

        // The handler maps the recipe id to a button id; a negative value means it has none, and
        // nothing is sent.
        int buttonId = field_2797.getCraftButtonId(selectedRecipe.recipeId());
        if (buttonId < 0) {
            return false;
        }

        // Sends the handler's field_7763 together with the button id; the craft itself is not done
        // on this side.
        field_22787.field_1761.method_2900(field_2797.field_7763, buttonId);
        return true;
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: a slot at x=21 with width 16 covers 21 up to, but not including, 37,
        // so neighbouring slots never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private boolean isRecipeLocked(BlacksmithRecipeDisplay recipe) {
        // Locked only when the requirement is strictly greater than the player's points, so a
        // level-5 recipe with 5 points is unlocked.
        return recipe.requiredSmithingLevel() > CharacterSelectionClientState.getSkillPoints(SkillAttributeType.SMITHING);
    }

    @Nullable
    private class_2960 findFirstSelectableRecipeId(List<BlacksmithRecipeDisplay> recipes) {
        for (BlacksmithRecipeDisplay recipe : recipes) {
            if (!isRecipeLocked(recipe)) {
                return recipe.recipeId();
            }
        }

        return recipes.isEmpty() ? null : recipes.get(0).recipeId();
    }

    private void drawLockedTooltip(class_332 context, int mouseX, int mouseY, int requiredSmithingLevel) {
        // The requirement text is used only to measure width; the drawn line is built from "-",
        // the icon and the number text.
        class_2561 header = class_2561.method_43470("Requirements not met:").method_54663(0xFFB7B7);
        class_2561 requirement = class_2561.method_43470("- " + requiredSmithingLevel + " Required").method_54663(0xFFB7B7);

        int iconSize = 10;
        int boxX = mouseX + 12;
        int boxY = mouseY - 4;
        // Width allows for the icon and 4 px gap on line two plus 10 px padding; e.g. header 110
        // and requirement 60 gives max(110, 74) + 10 = 120.
        int width = Math.max(field_22793.method_27525(header), field_22793.method_27525(requirement) + iconSize + 4) + 10;
        int height = 24;

        // Pushed and moved to z 400 so the box draws above item icons; the matching pop at the end
        // restores the matrix.
        context.method_51448().method_22903();
        context.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        // Background and border start 4 px left of and above the text origin, framing both lines.
        context.method_25294(boxX - 4, boxY - 4, boxX + width, boxY + height, 0xF0100010);
        context.method_49601(boxX - 4, boxY - 4, width + 4, height + 4, 0x90FFB7B7);
        context.method_51439(field_22793, header, boxX, boxY, 0xFFB7B7, false);

        // Second line sits 12 px below the header, with the icon after the dash and the number
        // text after the icon.
        int lineY = boxY + 12;
        context.method_51439(field_22793, class_2561.method_43470("-").method_54663(0xFFB7B7), boxX, lineY, 0xFFB7B7, false);
        drawTooltipSkillIcon(context, SkillAttributeType.SMITHING, boxX + 8, lineY - 1, iconSize);
        context.method_51439(field_22793, class_2561.method_43470(requiredSmithingLevel + " Required").method_54663(0xFFB7B7), boxX + 8 + iconSize + 4, lineY, 0xFFB7B7, false);

        context.method_51448().method_22909();
    }

    private void drawTooltipSkillIcon(class_332 context, SkillAttributeType type, int x, int y, int size) {
        // Scales the 16 px skill texture to the requested size; size 10 gives 0.625. Push and pop
        // keep the translate and scale from leaking into later drawing.
        float scale = size / 16.0F;
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_25291(type.getIconTexture(), 0, 0, 0, 0.0F, 0.0F, 16, 16, 16, 16);
        context.method_51448().method_22909();
    }
}
