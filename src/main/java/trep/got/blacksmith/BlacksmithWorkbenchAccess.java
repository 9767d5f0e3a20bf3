/*
 * Resolves a clicked blacksmith furnace or table block into a furnace-and-table pair and opens the
 * smithing screen for that pair on the server. tryOpen and cancelActiveSession both go through
 * findPair. findPair maps the clicked part to its multi-block origin, searches nearby for the
 * partner's origin, and uses areAttached to confirm that a complete 2x2x2 furnace and a complete
 * 2x2x1 table touch. isStillValid rechecks the same structures and the player's range. The Factory
 * record builds the screen's opening data, limited to a fixed set of kingdom ids, and creates the
 * server-side handler.
 */
package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

import trep.got.block.AbstractMultiBlockMachineBlock;
import trep.got.block.BlacksmithFurnaceBlock;
import trep.got.block.BlacksmithTableBlock;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotRecipes;

public final class BlacksmithWorkbenchAccess {
    /**
     * Allow-list applied to both groups and recipes in Factory; an entry whose kingdomId is not
     * here never reaches the screen. It holds eleven ids in the agob namespace: eight named ids
     * plus copper, iron and steel.
     */
    private static final List<class_2960> SHOWN_KINGDOM_IDS = List.of(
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
     * Only static members; the class is never instantiated.
     */
    private BlacksmithWorkbenchAccess() {}

    /**
     * Returns field_5812 at once when world.field_9236 is set. Returns field_5811 when the world
     * or player is not the server subtype, or when no complete attached pair exists. Once a pair
     * is found the result is field_21466 whether or not a screen opens: while BlacksmithCrafting
     * reports the station active, the interaction is consumed and nothing is opened.
     */
    public static class_1269 tryOpen(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }

        WorkbenchPair pair = findPair(serverWorld, pos, state);
        if (pair == null) {
            return class_1269.field_5811;
        }
        if (BlacksmithCrafting.isStationActive(serverWorld, pair)) {
            return class_1269.field_21466;
        }

        // Factory carries the server world and pair, and both the opening data and the server
        // handler are built from them.
        serverPlayer.method_17355(new Factory(serverWorld, pair));
        return class_1269.field_21466;
    }

    /**
     * Has an effect only on a server world and only while both structures are still complete,
     * because findPair returns null once any checked part is missing; in that case no session is
     * cancelled.
     */
    public static void cancelActiveSession(class_1937 world, class_2338 pos, class_2680 state) {
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        WorkbenchPair pair = findPair(serverWorld, pos, state);
        if (pair != null) {
            BlacksmithCrafting.cancelSession(serverWorld, pair);
        }
    }

    /**
     * Works from either half: the clicked block decides which side is already known, and
     * findAttachedOrigin finds the other side's origin around the clicked origin. Returns null
     * when the clicked block is not a multi-block machine, when its computed origin holds a
     * different block, when no partner is found, or when the two do not touch. Any machine block
     * that is not a furnace is taken as the table side, and areAttached then rejects it unless its
     * origin is the registered table block.
     */
    public static @Nullable WorkbenchPair findPair(class_1937 world, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof AbstractMultiBlockMachineBlock machineBlock)) {
            return null;
        }

        class_2338 clickedOrigin = machineBlock.getOrigin(pos, state);
        class_2680 clickedOriginState = world.method_8320(clickedOrigin);
        // A part whose computed origin no longer holds the same block is rejected here, before any
        // scanning.
        if (!clickedOriginState.method_27852(state.method_26204())) {
            return null;
        }

        boolean clickedFurnace = state.method_26204() instanceof BlacksmithFurnaceBlock;
        class_2248 furnaceBlock = clickedFurnace ? state.method_26204() : GotBlocks.BLACKSMITH_FURNACE;
        class_2248 tableBlock = clickedFurnace ? GotBlocks.BLACKSMITH_TABLE : state.method_26204();

        class_2338 furnaceOrigin = clickedFurnace
                ? clickedOrigin
                : findAttachedOrigin(world, clickedOrigin, furnaceBlock, tableBlock, false);
        class_2338 tableOrigin = clickedFurnace
                ? findAttachedOrigin(world, clickedOrigin, tableBlock, furnaceBlock, true)
                : clickedOrigin;

        if (furnaceOrigin == null || tableOrigin == null) {
            return null;
        }
        if (!areAttached(world, furnaceOrigin, tableOrigin)) {
            return null;
        }

        return new WorkbenchPair(furnaceOrigin, tableOrigin);
    }

    /**
     * Returns false on a non-server world, when player.method_31481() is true, when either origin
     * no longer holds the furnace or table block, or when the two no longer touch. Otherwise the
     * player must be within 64.0, as measured by method_5649, of a point midway between the two
     * origins horizontally and half a block above the lower origin.
     */
    public static boolean isStillValid(class_1937 world, WorkbenchPair pair, class_1657 player) {
        if (!(world instanceof class_3218) || player.method_31481()) {
            return false;
        }

        class_2680 furnaceState = world.method_8320(pair.furnaceOrigin());
        class_2680 tableState = world.method_8320(pair.tableOrigin());
        if (!(furnaceState.method_26204() instanceof BlacksmithFurnaceBlock)
                || !(tableState.method_26204() instanceof BlacksmithTableBlock)) {
            return false;
        }
        if (!areAttached(world, pair.furnaceOrigin(), pair.tableOrigin())) {
            return false;
        }

        // Worked example: furnace X 10 and table X 12 give (10 + 12) * 0.5 + 0.5 = 11.5, and
        // origins at Y 64 and 65 give 64 + 0.5 = 64.5. Only the origins feed the center, not the
        // far corners of either structure.
        double pairCenterX = (pair.furnaceOrigin().method_10263() + pair.tableOrigin().method_10263()) * 0.5D + 0.5D;
        double pairCenterY = Math.min(pair.furnaceOrigin().method_10264(), pair.tableOrigin().method_10264()) + 0.5D;
        double pairCenterZ = (pair.furnaceOrigin().method_10260() + pair.tableOrigin().method_10260()) * 0.5D + 0.5D;
        return player.method_5649(pairCenterX, pairCenterY, pairCenterZ) <= 64.0D;
    }

    /**
     * Walks the box spanned by hintPos offset by (-3,-1,-3) and (3,2,3), looking for any part of
     * targetBlock. For each one it resolves that part's origin and returns the first origin, in
     * method_10097 order, that is still targetBlock and attached to hintPos. hintIsFurnace decides
     * which argument goes first to areAttached. Returns null if nothing in the box qualifies, so a
     * partner with no part inside the box is never found.
     */
    private static @Nullable class_2338 findAttachedOrigin(class_1937 world, class_2338 hintPos, class_2248 targetBlock, class_2248 hintBlock, boolean hintIsFurnace) {
        Iterable<class_2338> nearby = class_2338.method_10097(hintPos.method_10069(-3, -1, -3), hintPos.method_10069(3, 2, 3));
        for (class_2338 candidatePos : nearby) {
            class_2680 candidateState = world.method_8320(candidatePos);
            if (!candidateState.method_27852(targetBlock)) {
                continue;
            }

            if (candidateState.method_26204() instanceof AbstractMultiBlockMachineBlock candidateMachine) {
                class_2338 candidateOrigin = candidateMachine.getOrigin(candidatePos, candidateState);
                if (!world.method_8320(candidateOrigin).method_27852(targetBlock)) {
                    continue;
                }

                class_2338 furnaceOrigin = hintIsFurnace ? hintPos : candidateOrigin;
                class_2338 tableOrigin = hintIsFurnace ? candidateOrigin : hintPos;
                if (areAttached(world, furnaceOrigin, tableOrigin)) {
                    return candidateOrigin;
                }
            }
        }

        return null;
    }

    /**
     * True when both structures are complete and at least one furnace part and one table part are
     * at method_19455 distance exactly 1. The sizes here define the structures: a furnace is 2
     * wide, 2 deep and 2 high (8 parts) and a table is 2 by 2 by 1 (4 parts), so at most 32 pairs
     * are compared. Argument order is fixed: furnace origin first, table origin second.
     */
    private static boolean areAttached(class_1937 world, class_2338 furnaceOrigin, class_2338 tableOrigin) {
        List<class_2338> furnaceParts = collectParts(world, furnaceOrigin, 2, 2, 2, GotBlocks.BLACKSMITH_FURNACE);
        List<class_2338> tableParts = collectParts(world, tableOrigin, 2, 2, 1, GotBlocks.BLACKSMITH_TABLE);
        if (furnaceParts.isEmpty() || tableParts.isEmpty()) {
            return false;
        }

        for (class_2338 furnacePos : furnaceParts) {
            for (class_2338 tablePos : tableParts) {
                if (furnacePos.method_19455(tablePos) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns every position of a width by depth by height structure laid out from origin, or an
     * empty list if the origin or any single part is not the given block, so a partial structure
     * counts as absent. Parts are visited by y, then z, then x, and the result is sorted by Y,
     * then X, then Z coordinate.
     */
    private static List<class_2338> collectParts(class_1937 world, class_2338 origin, int width, int depth, int height, class_2248 block) {
        class_2680 originState = world.method_8320(origin);
        if (!originState.method_27852(block)) {
            return List.of();
        }

        List<class_2338> positions = new ArrayList<>();
        // Only the origin's FACING is read; every part is placed relative to that one direction.
        class_2350 facing = originState.method_11654(AbstractMultiBlockMachineBlock.FACING);
        for (int y = 0; y < height; y++) {
            for (int z = 0; z < depth; z++) {
                for (int x = 0; x < width; x++) {
                    class_2338 part = offset(origin, facing, x, z, y);
                    if (!world.method_8320(part).method_27852(block)) {
                        return List.of();
                    }
                    positions.add(part);
                }
            }
        }

        positions.sort(java.util.Comparator
                .comparingInt(class_2382::method_10264)
                .thenComparingInt(class_2382::method_10263)
                .thenComparingInt(class_2382::method_10260));
        return positions;
    }

    /**
     * Maps local structure coordinates to world positions: x steps along facing.method_10170()
     * (right), z along facing.method_10153() (back), and method_10086 then applies y. For example,
     * x=1, z=1, y=0 is one step right and one step back from origin.
     */
    private static class_2338 offset(class_2338 origin, class_2350 facing, int x, int z, int y) {
        class_2350 right = facing.method_10170();
        class_2350 back = facing.method_10153();
        return origin.method_10079(right, x).method_10079(back, z).method_10086(y);
    }

    /**
     * Identifies one station by its two origins; it is passed to BlacksmithCrafting and carried by
     * Factory.
     */
    public record WorkbenchPair(class_2338 furnaceOrigin, class_2338 tableOrigin) {
    }

    /**
     * getScreenOpeningData is called again from createMenu, so each call reads the group registry
     * and recipe list as they are at that moment.
     */
    private record Factory(class_3218 world, WorkbenchPair pair) implements ExtendedScreenHandlerFactory<BlacksmithScreenOpeningData> {
        @Override
        public BlacksmithScreenOpeningData getScreenOpeningData(class_3222 player) {
            // Keeps only groups with a shown kingdom id and orders them by order, with displayName
            // breaking ties.
            List<BlacksmithGroupDefinition> groups = BlacksmithGroupRegistry.getAll().stream()
                    .filter(group -> SHOWN_KINGDOM_IDS.contains(group.kingdomId()))
                    .sorted(java.util.Comparator.comparingInt(BlacksmithGroupDefinition::order)
                            .thenComparing(BlacksmithGroupDefinition::displayName))
                    .toList();
            // Every recipe of GotRecipes.BLACKSMITH_TYPE becomes a display record with one preview
            // stack per ingredient, in ingredient order. The records are then filtered to shown
            // kingdom ids and ordered by BlacksmithRecipeSorting.displayComparator().
            List<BlacksmithRecipeDisplay> recipes = world.method_8433().method_30027(GotRecipes.BLACKSMITH_TYPE).stream()
                    .map(entry -> {
                        BlacksmithRecipe recipe = entry.comp_1933();
                        List<class_1799> previews = recipe.ingredients().stream()
                                .map(ingredient -> ingredient.createPreviewStack())
                                .toList();
                        return new BlacksmithRecipeDisplay(
                                entry.comp_1932(),
                                recipe.kingdomId(),
                                recipe.groupId(),
                                recipe.order(),
                                recipe.requiredSmithingLevel(),
                                recipe.speed(),
                                recipe.result(),
                                previews
                        );
                    })
                    .filter(recipe -> SHOWN_KINGDOM_IDS.contains(recipe.kingdomId()))
                    .sorted(BlacksmithRecipeSorting.displayComparator())
                    .toList();
            return new BlacksmithScreenOpeningData(pair.furnaceOrigin(), pair.tableOrigin(), groups, recipes);
        }

        @Override
        public class_2561 method_5476() {
            return class_2561.method_43471("block.agob.blacksmith_furnace");
        }

        @Override
        public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
            // The player is cast to class_3222, so a player of any other type makes this throw
            // ClassCastException.
            return BlacksmithScreenHandler.createServer(syncId, inventory, world, pair, getScreenOpeningData((class_3222) player));
        }
    }
}
