package trep.got.recipe;

import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotItems;
import trep.got.registry.GotRecipes;

/**
 * The galley from " FW / FW / PLP" around a ship (L): stripped logs (F) of the ship's log wood,
 * planks (P) of its plank wood and its wool (W); the galley keeps the ship's profile.
 */
public class GalleyCraftingRecipe extends class_1852 {
    public GalleyCraftingRecipe(class_7710 category) {
        super(category);
    }

    @Override
    public boolean method_8115(class_9694 input, class_1937 world) {
        return find(input) != null;
    }

    @Override
    public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) {
        VesselMaterialProfile profile = find(input);
        if (profile == null) {
            return class_1799.field_8037;
        }
        class_1799 stack = new class_1799(GotItems.GALLEY);
        profile.apply(stack);
        return stack;
    }

    @Override
    public boolean method_8113(int width, int height) {
        return width >= 3 && height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return GotRecipes.GALLEY_CRAFTING_SERIALIZER;
    }

    private static VesselMaterialProfile find(class_9694 input) {
        if (input.method_59991() != 3 || input.method_59992() != 3) {
            return null;
        }
        VesselMaterialProfile profile = VesselMaterialProfile.fromStack(input.method_59984(7));
        return ShipCraftingRecipe.matchesShape(input, profile.logWoodFamily().strippedLogItem(), profile.woolFamily().block(),
                profile.plankWoodFamily().plankItem(), GotItems.SHIP) ? profile : null;
    }
}
