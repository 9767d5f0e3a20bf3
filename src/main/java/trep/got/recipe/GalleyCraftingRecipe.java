package trep.got.recipe;

import net.minecraft.class_1792;
import net.minecraft.class_1865;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotItems;
import trep.got.registry.GotRecipes;

/**
 * The galley from " FW / FW / PLP" around a ship (L): stripped logs (F) of the ship's log wood,
 * planks (P) of its plank wood and its wool (W); the galley keeps the ship's profile.
 */
public class GalleyCraftingRecipe extends ShipCraftingRecipe {
    public GalleyCraftingRecipe(class_7710 category) {
        super(category);
    }

    @Override
    protected class_1792 result() {
        return GotItems.GALLEY;
    }

    @Override
    public class_1865<?> method_8119() {
        return GotRecipes.GALLEY_CRAFTING_SERIALIZER;
    }

    @Override
    protected VesselMaterialProfile find(class_9694 input) {
        // Anything but a 3x3 grid is rejected before slot 7 is read.
        if (input.method_59991() != 3 || input.method_59992() != 3) {
            return null;
        }
        // The profile comes from the ship in the bottom middle slot; the other items must then
        // match that profile's families.
        VesselMaterialProfile profile = VesselMaterialProfile.fromStack(input.method_59984(7));
        // Stripped logs of the ship's log wood, planks of its plank wood and its wool.
        return matchesShape(input, profile.logWoodFamily().strippedLogItem(), profile.woolFamily().block(),
                profile.plankWoodFamily().plankItem(), GotItems.SHIP) ? profile : null;
    }
}
