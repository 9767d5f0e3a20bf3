package trep.got.recipe;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotItems;
import trep.got.registry.GotRecipes;

/**
 * The ship from " FW / FW / PLP": fences (F) and planks (P) of one wood, a stripped log (L) of any
 * wood and one wool colour (W); the ship carries those families as its material profile.
 */
public class ShipCraftingRecipe extends class_1852 {
    public ShipCraftingRecipe(class_7710 category) {
        super(category);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        // Matching and crafting both go through find, so they always agree on the grid.
        return find(input) != null;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) {
        VesselMaterialProfile profile = find(input);
        if (profile == null) {
            // Empty result when the grid no longer matches any profile.
            return class_1799.field_8037;
        }
        class_1799 stack = new class_1799(result());
        // Writes the matched families onto the vessel; the galley and longship recipes read them
        // back from slot 7.
        profile.apply(stack);
        return stack;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Needs at least a 3x3 grid, so the 2x2 inventory grid never offers it.
        return width >= 3 && height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return GotRecipes.SHIP_CRAFTING_SERIALIZER;
    }

    /** The vessel this recipe makes; the galley and longship recipes reuse the rest. */
    protected class_1792 result() {
        return GotItems.SHIP;
    }

    protected VesselMaterialProfile find(class_9694 input) {
        // Returns the first combination that fits, in enum declaration order.
        for (VesselMaterialProfile.WoodFamily plank : VesselMaterialProfile.WoodFamily.values()) {
            for (VesselMaterialProfile.WoodFamily log : VesselMaterialProfile.WoodFamily.values()) {
                for (VesselMaterialProfile.WoolFamily wool : VesselMaterialProfile.WoolFamily.values()) {
                    // Fences and planks share one wood; the stripped log may be of any wood.
                    if (matchesShape(input, plank.fenceItem(), wool.block(), plank.plankItem(), log.strippedLogItem())) {
                        return new VesselMaterialProfile(plank, log, wool);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the full 3x3 grid is " FW / FW / PLP" with the given items.
     */
    static boolean matchesShape(class_9694 input, class_1935 f, class_1935 w, class_1935 p, class_1935 l) {
        // Checked here as well, so callers that skip the size check cannot index past the grid.
        if (input.method_59991() != 3 || input.method_59992() != 3) {
            return false;
        }
        // Row-major slots 0 to 8: top " FW", middle " FW", bottom "PLP"; null means the slot must
        // stay empty.
        class_1935[] pattern = {null, f, w, null, f, w, p, l, p};
        for (int slot = 0; slot < 9; slot++) {
            class_1799 stack = input.method_59984(slot);
            // Any item in a blank slot rejects the grid; only the item kind is compared, not stack
            // size.
            if (pattern[slot] == null ? !stack.method_7960() : !stack.method_31574(pattern[slot].method_8389())) {
                return false;
            }
        }
        return true;
    }
}
