/*
 * Screen handler for the blacksmith recipe list. The server instance holds the world, the
 * workbench pair and the recipe entries in the order of the opening data; the client instance
 * holds only the opening data. The client turns a chosen recipe into a button id, 1000 plus its
 * index in the opening data list. On the server that button re-checks skill and station state,
 * reserves matching ingredients, takes them from the inventory and asks BlacksmithCrafting to
 * start a session, returning the items if that fails. The handler has no slots.
 */
package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8786;

import org.jetbrains.annotations.Nullable;

import trep.got.item.BlacksmithHammerRules;
import trep.got.registry.GotRecipes;
import trep.got.registry.GotScreenHandlers;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;

public final class BlacksmithScreenHandler extends class_1703 {
    /**
     * Button ids below this value are ignored, and recipe buttons count up from it; for example,
     * the third listed recipe uses id 1002.
     */
    private static final int CRAFT_BUTTON_BASE = 1000;

    @Nullable
    private final class_3218 world;
    @Nullable
    private final BlacksmithWorkbenchAccess.WorkbenchPair pair;
    private final List<class_8786<BlacksmithRecipe>> serverRecipes;
    private final BlacksmithScreenOpeningData openingData;

    private BlacksmithScreenHandler(
        int syncId,
        @Nullable class_3218 world,
        @Nullable BlacksmithWorkbenchAccess.WorkbenchPair pair,
        List<class_8786<BlacksmithRecipe>> serverRecipes,
        BlacksmithScreenOpeningData openingData
    ) {
        super(GotScreenHandlers.BLACKSMITH_FURNACE, syncId);
        this.world = world;
        this.pair = pair;
        this.serverRecipes = serverRecipes;
        this.openingData = openingData;
    }

    /**
     * Indexes every recipe of the blacksmith type by id, then keeps the opening data's display
     * order and drops ids the recipe manager does not know.
     */
    public static BlacksmithScreenHandler createServer(
        int syncId,
        class_1661 inventory,
        class_3218 world,
        BlacksmithWorkbenchAccess.WorkbenchPair pair,
        BlacksmithScreenOpeningData openingData
    ) {
        Map<class_2960, class_8786<BlacksmithRecipe>> recipesById = new HashMap<>();
        for (class_8786<BlacksmithRecipe> entry : world.method_8433().method_30027(GotRecipes.BLACKSMITH_TYPE)) {
            recipesById.put(entry.comp_1932(), entry);
        }

        List<class_8786<BlacksmithRecipe>> sortedRecipes = openingData.recipes().stream()
            .map(display -> recipesById.get(display.recipeId()))
            .filter(Objects::nonNull)
            .toList();

        return new BlacksmithScreenHandler(syncId, world, pair, sortedRecipes, openingData);
    }

    /**
     * With no world or pair, this instance refuses every button and always passes the validity
     * check.
     */
    public static BlacksmithScreenHandler createClient(
        int syncId,
        class_1661 inventory,
        BlacksmithScreenOpeningData openingData
    ) {
        return new BlacksmithScreenHandler(syncId, null, null, List.of(), openingData);
    }

    public BlacksmithScreenOpeningData getOpeningData() {
        return openingData;
    }

    @Nullable
    public BlacksmithWorkbenchAccess.WorkbenchPair getPair() {
        return pair;
    }

    /**
     * Returns -1 when the recipe is not listed in the opening data.
     */
    public int getCraftButtonId(class_2960 recipeId) {
        for (int index = 0; index < openingData.recipes().size(); index++) {
            if (openingData.recipes().get(index).recipeId().equals(recipeId)) {
                return CRAFT_BUTTON_BASE + index;
            }
        }

        return -1;
    }

    /**
     * A button press crafts only on a server instance that is still valid for the player, and only
     * for an index inside the server recipe list.
     */
    @Override
    public boolean method_7604(class_1657 player, int id) {
        if (id < CRAFT_BUTTON_BASE || world == null || pair == null) {
            return false;
        }

        int recipeIndex = id - CRAFT_BUTTON_BASE;
        if (recipeIndex < 0 || recipeIndex >= serverRecipes.size()) {
            return false;
        }

        if (!method_7597(player)) {
            return false;
        }

        return craft(player, serverRecipes.get(recipeIndex));
    }

    /**
     * Fails without side effects on a skill shortfall, a non-server player or a busy station.
     * Matching is all-or-nothing: nothing leaves the inventory until every ingredient has a slot.
     */
    private boolean craft(class_1657 player, class_8786<BlacksmithRecipe> recipeEntry) {
        BlacksmithRecipe recipe = recipeEntry.comp_1933();
        if (!meetsSmithingRequirement(player, recipe)) {
            return false;
        }

        if (!(player instanceof class_3222 serverPlayer) || world == null || pair == null) {
            return false;
        }

        if (BlacksmithCrafting.isStationActive(world, pair)) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        Map<Integer, Integer> reservations = new HashMap<>();
        List<class_1799> reservedStacks = new ArrayList<>();

        // Each ingredient takes the first slot that can still supply it, counting amounts already
        // reserved by earlier ingredients in the same recipe.
        for (BlacksmithRecipeIngredient ingredient : recipe.ingredients()) {
            class_1799 preview = ingredient.createPreviewStack();
            boolean hammerRequirement = BlacksmithHammerRules.isHammer(preview);
            int matchedSlot = -1;

            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                class_1799 stack = inventory.method_5438(slot);
                int reserved = reservations.getOrDefault(slot, 0);

                if (!stack.method_7960() && ingredient.ingredient().method_8093(stack)) {
                    // A hammer ingredient only has to be present in enough quantity; it is never
                    // reserved or consumed.
                    if (hammerRequirement) {
                        if (BlacksmithHammerRules.isHammer(stack) && stack.method_7947() - reserved >= ingredient.count()) {
                            matchedSlot = slot;
                            break;
                        }

                        continue;
                    }

                    // A damageable stack can satisfy only an ingredient of count 1, and only if
                    // nothing in that slot is reserved yet.
                    if (stack.method_7963()) {
                        if (reserved <= 0 && ingredient.count() == 1) {
                            matchedSlot = slot;
                            break;
                        }

                        continue;
                    }

                    // Example: a slot holding 5 ingots and two ingredients needing 3 each. The
                    // first reserves 3, the second sees 5 - 3 = 2, which is short, so the scan
                    // moves to later slots.
                    if (stack.method_7947() - reserved >= ingredient.count()) {
                        matchedSlot = slot;
                        break;
                    }
                }
            }

            if (matchedSlot < 0) {
                return false;
            }

            if (!hammerRequirement) {
                reservations.put(matchedSlot, reservations.getOrDefault(matchedSlot, 0) + ingredient.count());
                // The session keeps a copy sized to the ingredient count, taken before the real
                // stack is shrunk.
                reservedStacks.add(inventory.method_5438(matchedSlot).method_46651(ingredient.count()));
            }
        }

        // The inventory shrinks only here, after every ingredient has matched, so an early return
        // leaves the inventory untouched.
        for (Map.Entry<Integer, Integer> reservation : reservations.entrySet()) {
            class_1799 stack = inventory.method_5438(reservation.getKey());
            stack.method_7934(reservation.getValue());
        }

        // When the session cannot start, the reserved copies go back into the player's inventory.
        if (!BlacksmithCrafting.startSession(serverPlayer, world, pair, recipeEntry.comp_1932(), recipe, reservedStacks)) {
            for (int index = 0; index < reservedStacks.size(); index++) {
                player.method_31548().method_7398(reservedStacks.get(index));
            }

            return false;
        }

        serverPlayer.method_7346();
        return true;
    }

    /**
     * A player without a skill profile passes only recipes whose required smithing level is zero
     * or less.
     */
    private static boolean meetsSmithingRequirement(class_1657 player, BlacksmithRecipe recipe) {
        if (player instanceof PlayerSkillHolder skillHolder) {
            return skillHolder.got$getSkillProfile().get(SkillAttributeType.SMITHING).getPoints() >= recipe.requiredSmithingLevel();
        }

        return recipe.requiredSmithingLevel() <= 0;
    }

    /**
     * Same sum as in BlacksmithCrafting: the total item count of the non-damageable ingredient
     * previews.
     */
    private static int calculateCraftingReputationExperience(BlacksmithRecipe recipe) {
        return recipe.ingredients().stream()
            .map(BlacksmithRecipeIngredient::createPreviewStack)
            .filter(stack -> !stack.method_7963())
            .mapToInt(class_1799::method_7947)
            .sum();
    }

    /**
     * The handler has no slots, so moving a stack out always yields the empty stack.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /**
     * A server instance stays valid while the workbench check passes for the player and no session
     * is running; BlacksmithScreenMonitor closes screens that fail this each tick.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return world == null || pair == null || (
            BlacksmithWorkbenchAccess.isStillValid(world, pair, player) && !BlacksmithCrafting.isStationActive(world, pair)
        );
    }
}
