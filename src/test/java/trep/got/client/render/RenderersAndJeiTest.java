/*
 * Checks the client's render and recipe-view wiring. Every entity type published as a static field
 * of GotEntities must have a renderer factory and render without throwing. Each of the nine houses
 * must use one armor renderer for all four pieces, a Stark chestplate must bend the cape while an
 * Arryn one must not, and the crafting recipes listed through JEI must cover every wood, wood and
 * wool combination for the three vessels. The other tests check per-tick cape physics and how each
 * vessel recipe's keel and wool slots are laid out. The static host is shared by all three tests.
 */
package trep.got.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.library.startup.JeiStarter;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1869;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7923;
import net.minecraft.class_8786;
import org.junit.jupiter.api.Test;
import trep.got.client.physics.ClientPhysicsRegistry;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.VesselMaterialProfile;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;

/** Job 12 (issue 7): entity renderers, house armor and capes, the JEI vessel recipes. */
class RenderersAndJeiTest {
    static final Host host = Host.withClient();
    static final List<String> HOUSES = List.of("lannister", "arryn", "baratheon", "tyrell", "dragonstone", "tully", "stark", "martell", "pyke");

    /**
     * Looks up an item by path in the agob namespace; the armor and cape checks build paths from a
     * house name and a piece suffix, such as stark_chestplate.
     */
    static class_1792 item(String path) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("agob", path));
    }

    /**
     * Spawns a north guard with the given chestplate, draws it once through the render dispatcher
     * into a throwaway buffer, and then reads the cape bend that ClientPhysicsRegistry holds for
     * that entity. Before that, it rejoins under a name built from the chestplate, so the Stark
     * and Arryn calls use different player names.
     */
    static float capeBendAfterRender(String chestplate) {
        host.rejoinClient("CapeWearer" + chestplate);
        AbstractKingdomNpcEntity npc = GotEntities.NORTH_GUARD_NPC.method_5883(host.client.field_1687);
        npc.method_5673(class_1304.field_6174, new class_1799(item(chestplate)));
        class_4597.class_4598 consumers = new class_4597.class_4598();
        host.client.method_1561().method_3954(npc, 0, 0, 0, 0, 1.0F, new class_4587(), consumers, 15728880);
        return ClientPhysicsRegistry.getCapeState(npc).bend();
    }

    @Test
    void everyEntityRendersEveryHouseArmorIsDrawnAndJeiShowsEveryVessel() throws IllegalAccessException {
        // Entity types are collected by reflection over public static fields, so a type added to
        // GotEntities is checked without editing this test; fields holding anything else are
        // skipped by the instanceof pattern.
        Set<class_1299<?>> types = new HashSet<>();
        for (Field field : GotEntities.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof class_1299<?> type) {
                types.add(type);
            }
        }
        assertTrue(EntityRendererRegistry.factories().keySet().containsAll(types));
        // Each type maps to the throwable its render raised, or to null if it did not throw. A
        // missing key means the type was never drawn, and a non-null value is rethrown as the
        // cause of the failure.
        Map<class_1299<?>, Throwable> results = host.client.method_1561().renderEachRegistered(host.client.field_1687);
        for (class_1299<?> type : types) {
            assertTrue(results.containsKey(type), type.toString());
            if (results.get(type) != null) {
                throw new AssertionError(type + " failed to render", results.get(type));
            }
        }

        // Every house's chestplate, leggings and boots must return the very renderer its helmet
        // returns, and the set must end with nine entries, one per house.
        Set<ArmorRenderer> houseRenderers = new HashSet<>();
        for (String house : HOUSES) {
            ArmorRenderer renderer = ArmorRenderer.get(item(house + "_helmet"));
            assertNotNull(renderer, house);
            for (String piece : List.of("_chestplate", "_leggings", "_boots")) {
                assertSame(renderer, ArmorRenderer.get(item(house + piece)), house + piece);
            }
            houseRenderers.add(renderer);
        }
        assertEquals(9, houseRenderers.size());
        assertTrue(capeBendAfterRender("stark_chestplate") > 0.0F, "a Stark chestplate draws a cape");
        assertEquals(0.0F, capeBendAfterRender("arryn_chestplate"), "an Arryn chestplate has no cape");

        List<class_8786<class_3955>> recipes = JeiStarter.registration().getRecipes(RecipeTypes.CRAFTING);
        // One recipe is expected per combination of two wood families and one wool family, for
        // each of ship, galley and longship. For example, 2 wood families and 3 wool families
        // would give 2 * 2 * 3 = 12 per vessel, or 36 in all.
        int families = VesselMaterialProfile.WoodFamily.values().length * VesselMaterialProfile.WoodFamily.values().length
                * VesselMaterialProfile.WoolFamily.values().length;
        assertEquals(families * 3, recipes.size());
        Map<class_1792, Set<VesselMaterialProfile>> profilesByVessel = new HashMap<>();
        for (class_8786<class_3955> recipe : recipes) {
            // Recipes for the same vessel item differ only in the profile stored on their result
            // stack, so each vessel must collect exactly families distinct profiles.
            class_1799 result = recipe.comp_1933().method_8110(null);
            profilesByVessel.computeIfAbsent(result.method_7909(), item -> new HashSet<>()).add(VesselMaterialProfile.fromStack(result));
        }
        for (class_1792 vessel : List.of(GotItems.SHIP, GotItems.GALLEY, GotItems.LONGSHIP)) {
            assertEquals(families, profilesByVessel.get(vessel).size(), vessel.toString());
        }
    }

    @Test
    void aCapeSwingsBackAsItsWearerWalksOneStepPerTick() {
        host.rejoinClient("CapeWalker");
        AbstractKingdomNpcEntity npc = GotEntities.NORTH_GUARD_NPC.method_5883(host.client.field_1687);
        // The bend is worked out once per tick: a second tickCape call with field_6012 unchanged
        // must return the same value, as two frames drawn in one tick would.
        float rest = ClientPhysicsRegistry.tickCape(npc).bend();
        assertEquals(rest, ClientPhysicsRegistry.tickCape(npc).bend(), "a second frame of the same tick");
        // Advancing field_6012 and moving 0.2 along z makes a new tick with a step in it, which
        // must raise the bend by more than 0.05.
        npc.field_6012++;
        npc.method_5814(npc.method_23317(), npc.method_23318(), npc.method_23321() + 0.2);
        float walking = ClientPhysicsRegistry.tickCape(npc).bend();
        assertTrue(walking > rest + 0.05F, walking + " after " + rest);
        npc.field_6012++;
        // Copying method_23321 into field_5969 while advancing field_6012 models a tick with no
        // step, so the bend must sink below its walking value.
        npc.field_5969 = npc.method_23321();
        assertTrue(ClientPhysicsRegistry.tickCape(npc).bend() < walking, "it falls back at rest");
    }

    @Test
    void eachVesselIsCraftedFromTheTierBelowInTheSameMaterials() {
        for (class_8786<class_3955> recipe : JeiStarter.registration().getRecipes(RecipeTypes.CRAFTING)) {
            // Each listed crafting recipe is cast to class_1869 and read by ingredient slot in a
            // row-major 3x3 grid. Slot 7, the middle of the bottom row, is the keel, and slot 2,
            // the top right, must be the wool block.
            class_1869 shaped = (class_1869) recipe.comp_1933();
            class_1799 result = shaped.method_8110(null);
            VesselMaterialProfile profile = VesselMaterialProfile.fromStack(result);
            class_1799 keel = shaped.method_8117().get(7).method_8105()[0];
            // Picks the tier below: a longship needs a galley and a galley needs a ship. Anything
            // else is the base tier, whose keel must be the stripped log of its log wood family.
            class_1792 below = result.method_31574(GotItems.LONGSHIP) ? GotItems.GALLEY : result.method_31574(GotItems.GALLEY) ? GotItems.SHIP : null;
            if (below == null) {
                assertTrue(keel.method_31574(profile.logWoodFamily().strippedLogItem().method_8389()), recipe.comp_1932().toString());
            } else {
                assertTrue(keel.method_31574(below), recipe.comp_1932().toString());
                assertEquals(profile, VesselMaterialProfile.fromStack(keel), recipe.comp_1932().toString());
            }
            assertTrue(shaped.method_8117().get(2).method_8105()[0].method_31574(profile.woolFamily().block().method_8389()));
        }
    }
}
