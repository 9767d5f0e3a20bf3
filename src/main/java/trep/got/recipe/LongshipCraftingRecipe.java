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
 * The longship from " FW / FW / PLP" around a galley (L): logs (F) and stripped logs (P) of the
 * galley's log wood and its wool (W); the longship keeps the galley's profile.
 */
public class LongshipCraftingRecipe extends class_1852 {
    public LongshipCraftingRecipe(class_7710 category) {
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
        class_1799 stack = new class_1799(GotItems.LONGSHIP);
        profile.apply(stack);
        return stack;
    }

    @Override
    public boolean method_8113(int width, int height) {
        return width >= 3 && height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return GotRecipes.LONGSHIP_CRAFTING_SERIALIZER;
    }

    private static VesselMaterialProfile find(class_9694 input) {
        if (input.method_59991() != 3 || input.method_59992() != 3) {
            return null;
        }
        VesselMaterialProfile profile = VesselMaterialProfile.fromStack(input.method_59984(7));
        return ShipCraftingRecipe.matchesShape(input, profile.logWoodFamily().logItem(), profile.woolFamily().block(),
                profile.logWoodFamily().strippedLogItem(), GotItems.GALLEY) ? profile : null;
    }
}
