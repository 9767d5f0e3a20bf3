package trep.got.recipe;

import net.minecraft.class_1792;
import net.minecraft.class_1865;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotItems;
import trep.got.registry.GotRecipes;

/**
 * The longship from " FW / FW / PLP" around a galley (L): logs (F) and stripped logs (P) of the
 * galley's log wood and its wool (W); the longship keeps the galley's profile.
 */
public class LongshipCraftingRecipe extends ShipCraftingRecipe {
    public LongshipCraftingRecipe(class_7710 category) {
        super(category);
    }

    @Override
    protected class_1792 result() {
        return GotItems.LONGSHIP;
    }

    @Override
    public class_1865<?> method_8119() {
        return GotRecipes.LONGSHIP_CRAFTING_SERIALIZER;
    }

    @Override
    protected VesselMaterialProfile find(class_9694 input) {
        // Anything but a 3x3 grid is rejected before slot 7 is read.
        if (input.method_59991() != 3 || input.method_59992() != 3) {
            return null;
        }
        // The profile comes from the galley in the bottom middle slot; the other items must match
        // it.
        VesselMaterialProfile profile = VesselMaterialProfile.fromStack(input.method_59984(7));
        // Both logs and stripped logs come from the galley's log wood, so its plank wood is not
        // checked here.
        return matchesShape(input, profile.logWoodFamily().logItem(), profile.woolFamily().block(),
                profile.logWoodFamily().strippedLogItem(), GotItems.GALLEY) ? profile : null;
    }
}
