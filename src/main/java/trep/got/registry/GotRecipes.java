/*
 * Builds one recipe type and four recipe serializers, and registers the serializers in the game's
 * serializer registry under the "agob" namespace. Registration happens once, while the class's
 * static fields initialize, so nothing is registered until the class is first touched;
 * initialize() exists to force that. The blacksmith serializer is an anonymous class that hands
 * back the map codec and packet codec kept on BlacksmithRecipe. The ship, galley and longship
 * serializers each wrap that recipe's constructor in class_1866, so no codec of their own is
 * written here.
 */
package trep.got.registry;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import trep.got.blacksmith.BlacksmithRecipe;
import trep.got.recipe.GalleyCraftingRecipe;
import trep.got.recipe.LongshipCraftingRecipe;
import trep.got.recipe.ShipCraftingRecipe;

public final class GotRecipes {
    /**
     * The recipe type is created from the bare id "blacksmith", unlike the serializers below,
     * whose ids carry the "agob" namespace.
     */
    public static final class_3956<BlacksmithRecipe> BLACKSMITH_TYPE = class_3956.method_17726("blacksmith");

    /**
     * Recipe data is read through the map codec, and recipes are sent over the network through the
     * packet codec. Both come from BlacksmithRecipe, so changing its format only means editing
     * that class.
     */
    public static final class_1865<BlacksmithRecipe> BLACKSMITH_SERIALIZER =
            class_2378.method_10230(class_7923.field_41189, class_2960.method_60655("agob", "blacksmith"), new class_1865<>() {
                @Override
                public MapCodec<BlacksmithRecipe> method_53736() {
                    return BlacksmithRecipe.CODEC;
                }

                @Override
                public class_9139<class_9129, BlacksmithRecipe> method_56104() {
                    return BlacksmithRecipe.PACKET_CODEC;
                }
            });

    /**
     * The id becomes "agob:ship_crafting". Recipe data files must name this id exactly to be
     * routed to ShipCraftingRecipe.
     */
    public static final class_1865<ShipCraftingRecipe> SHIP_CRAFTING_SERIALIZER =
            class_2378.method_10230(
                    class_7923.field_41189,
                    class_2960.method_60655("agob", "ship_crafting"),
                    new class_1866<>(ShipCraftingRecipe::new)
            );

    public static final class_1865<GalleyCraftingRecipe> GALLEY_CRAFTING_SERIALIZER =
            class_2378.method_10230(
                    class_7923.field_41189,
                    class_2960.method_60655("agob", "galley_crafting"),
                    new class_1866<>(GalleyCraftingRecipe::new)
            );

    public static final class_1865<LongshipCraftingRecipe> LONGSHIP_CRAFTING_SERIALIZER =
            class_2378.method_10230(
                    class_7923.field_41189,
                    class_2960.method_60655("agob", "longship_crafting"),
                    new class_1866<>(LongshipCraftingRecipe::new)
            );

    /**
     * Private because the class only holds static registry fields.
     */
    private GotRecipes() {
    }

    /**
     * Forces static initialization so recipe types/serializers are registered.
     */
    public static void initialize() {
        // Intentionally empty. Calling this method triggers class initialization.
    }
}
