/*
 * Publishes display-only crafting recipes to JEI for the ship, galley and longship under every
 * material combination. registerRecipes loops over each plank wood family, log wood family and
 * wool family, and builds a VesselMaterialProfile for each combination. Three builders each turn
 * that profile into a shaped recipe whose output stack has the profile applied. The galley and
 * longship recipes take the previous vessel as their centre ingredient, carrying the same profile,
 * so each profile shows the ship → galley → longship chain. Recipe ids encode the profile so that
 * every combination gets a distinct id.
 */
package trep.got.client.integration.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiShapedRecipeBuilder;
import mezz.jei.api.registration.IRecipeRegistration;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_7710;
import net.minecraft.class_8786;

import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotItems;

@Environment(EnvType.CLIENT)
@JeiPlugin
public final class GotJeiPlugin implements IModPlugin {
    private static final class_2960 UID = class_2960.method_60655("agob", "jei_plugin");

    @Override
    public class_2960 getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<class_8786<class_3955>> recipes = new ArrayList<>();

        // Produces wood × wood × wool profiles with three recipes each; for example, 2 wood
        // families and 3 wool families give 2·2·3·3 = 36 recipes.
        for (VesselMaterialProfile.WoodFamily plankWood : VesselMaterialProfile.WoodFamily.values()) {
            for (VesselMaterialProfile.WoodFamily logWood : VesselMaterialProfile.WoodFamily.values()) {
                for (VesselMaterialProfile.WoolFamily wool : VesselMaterialProfile.WoolFamily.values()) {
                    VesselMaterialProfile profile = new VesselMaterialProfile(plankWood, logWood, wool);
                    recipes.add(buildShipRecipe(registration, profile));
                    recipes.add(buildGalleyRecipe(registration, profile));
                    recipes.add(buildLongshipRecipe(registration, profile));
                }
            }
        }

        // All recipes are registered in a single call under the crafting recipe type.
        registration.addRecipes(RecipeTypes.CRAFTING, recipes);
    }

    private static class_8786<class_3955> buildShipRecipe(IRecipeRegistration registration, VesselMaterialProfile profile) {
        // All three vessels share this layout: F and W fill the upper two rows' middle and right
        // columns, with P L P across the bottom. Only the item bound to each key differs.
        IJeiShapedRecipeBuilder builder = registration.getVanillaRecipeFactory().createShapedRecipeBuilder(class_7710.field_40251, List.of(materializedStack(GotItems.SHIP, profile)))
                .pattern(" FW")
                .pattern(" FW")
                .pattern("PLP")
                .group("agob.ship");
        builder.define('F', ingredientOf(profile.plankWoodFamily().fenceItem()));
        builder.define('W', ingredientOf(profile.woolFamily().block()));
        builder.define('P', ingredientOf(profile.plankWoodFamily().plankItem()));
        builder.define('L', ingredientOf(profile.logWoodFamily().strippedLogItem()));

        // The id path is "jei/ship/" plus profileId, which keeps it unique per material
        // combination within this vessel type.
        return new class_8786(class_2960.method_60655("agob", "jei/ship/" + profileId(profile)), (class_1860) builder.build());
    }

    private static class_8786<class_3955> buildGalleyRecipe(IRecipeRegistration registration, VesselMaterialProfile profile) {
        IJeiShapedRecipeBuilder builder = registration.getVanillaRecipeFactory().createShapedRecipeBuilder(class_7710.field_40251, List.of(materializedStack(GotItems.GALLEY, profile)))
                .pattern(" FW")
                .pattern(" FW")
                .pattern("PLP")
                .group("agob.galley");
        // The galley puts stripped logs where the ship uses fences, and only its F and L bindings
        // differ from the ship's.
        builder.define('F', ingredientOf(profile.logWoodFamily().strippedLogItem()));
        builder.define('W', ingredientOf(profile.woolFamily().block()));
        builder.define('P', ingredientOf(profile.plankWoodFamily().plankItem()));
        // This uses the stack overload, so the centre ingredient is the ship carrying this same
        // profile rather than a plain ship item.
        builder.define('L', ingredientOf(materializedStack(GotItems.SHIP, profile)));

        return new class_8786(class_2960.method_60655("agob", "jei/galley/" + profileId(profile)), (class_1860) builder.build());
    }

    private static class_8786<class_3955> buildLongshipRecipe(IRecipeRegistration registration, VesselMaterialProfile profile) {
        IJeiShapedRecipeBuilder builder = registration.getVanillaRecipeFactory().createShapedRecipeBuilder(class_7710.field_40251, List.of(materializedStack(GotItems.LONGSHIP, profile)))
                .pattern(" FW")
                .pattern(" FW")
                .pattern("PLP")
                .group("agob.longship");
        // The longship draws on the log family for both F (logs) and P (stripped logs), with the
        // profiled galley as L.
        builder.define('F', ingredientOf(profile.logWoodFamily().logItem()));
        builder.define('W', ingredientOf(profile.woolFamily().block()));
        builder.define('P', ingredientOf(profile.logWoodFamily().strippedLogItem()));
        builder.define('L', ingredientOf(materializedStack(GotItems.GALLEY, profile)));

        return new class_8786(class_2960.method_60655("agob", "jei/longship/" + profileId(profile)), (class_1860) builder.build());
    }

    private static class_1856 ingredientOf(class_1935 item) {
        return class_1856.method_8091(item);
    }

    private static class_1856 ingredientOf(class_1799 stack) {
        return class_1856.method_8101(stack);
    }

    private static class_1799 materializedStack(class_1792 item, VesselMaterialProfile profile) {
        class_1799 stack = new class_1799(item);
        // The profile is applied here to both outputs and stack ingredients, so a galley's
        // required ship matches the ship recipe's output for the same profile.
        profile.apply(stack);
        return stack;
    }

    private static String profileId(VesselMaterialProfile profile) {
        // The three paths are joined with "__"; for paths a, b and c this gives "a__b__c". The log
        // family contributes the path of its plankId.
        return profile.plankWoodFamily().plankId().method_12832()
                + "__" + profile.logWoodFamily().plankId().method_12832()
                + "__" + profile.woolFamily().blockId().method_12832();
    }
}
