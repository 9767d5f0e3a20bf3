/*
 * Exercises vehicles and vessel crafting on the shared server-only host. A cart is placed from its
 * item, hitched to a horse with a lead, ridden, and detached by using another lead on the horse. A
 * ship is placed with the material profile written on its item, driven by forward input, and two
 * overlapping ships must push apart. The recipe tests feed 3x3 grids through craftOrNull into the
 * server's recipe manager. They check that ship, galley and longship carry the profile up the
 * tiers, and that mixed materials or a wrong lower tier match nothing.
 */
package trep.got.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3956;
import net.minecraft.class_9694;
import org.junit.jupiter.api.Test;
import trep.got.entity.VesselMaterialProfile.WoodFamily;
import trep.got.entity.VesselMaterialProfile.WoolFamily;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;

/** Job 17: carts (placed, hitched with a lead, ridden, detached), ships (placed, ridden, colliding) and the ship, galley and longship recipes. */
class VehiclesTest {
    /**
     * A server-only host, so players join directly and actions go through the server player's
     * interaction manager.
     */
    private final Host host = Host.get();
    private final class_3218 world = host.server.method_30002();

    @Test
    void cartIsPlacedHitchedRiddenAndDetached() {
        class_3222 p = host.join("Carter");
        p.method_5808(600.5, -60, 600.5, 0.0F, 60.0F);
        p.method_6122(class_1268.field_5808, new class_1799(GotItems.CART));
        // Uses the cart item and then finds the cart within 6 blocks of (600, -60, 600); the empty
        // hand afterwards shows that placing used up the item.
        p.field_13974.method_14256(p, world, p.method_6047(), class_1268.field_5808);
        CartEntity cart = world.method_8390(CartEntity.class, new class_238(new class_2338(600, -60, 600)).method_1014(6), e -> true).getFirst();
        assertTrue(p.method_6047().method_7960());

        // The horse is set six blocks along z from the cart and passed the player's method_5667
        // through method_6732 before it is spawned.
        RounceyEntity horse = GotEntities.ROUNCEY.method_5883(world);
        horse.method_5808(600.5, -60, 606.5, 0.0F, 0.0F);
        horse.method_6766(true);
        horse.method_6732(p.method_5667());
        world.method_8649(horse);
        // Two leads are held: one is used on the horse, and the other must still be in hand after
        // hitching, since a leashed horse keeps its own lead for the cart.
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8719, 2));
        p.method_7287(horse, class_1268.field_5808);
        assertSame(p, horse.method_60952());
        p.method_7287(cart, class_1268.field_5808);
        // After two ticks the horse must count as a cart horse, method_60953 must be false, and
        // the cart must be within 4 blocks of the horse.
        host.tick(2);
        assertTrue(CartEntity.isAttachedCartHorse(horse));
        assertFalse(horse.method_60953());
        assertEquals(1, p.method_6047().method_7947(), "a leashed horse keeps its lead for the cart");
        assertTrue(cart.method_19538().method_1022(horse.method_19538()) < 4.0, "the cart trails the horse");

        // With an empty hand, using the cart must make the player ride it.
        p.method_6122(class_1268.field_5808, class_1799.field_8037);
        p.method_7287(cart, class_1268.field_5808);
        assertSame(cart, p.method_5854());

        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8719));
        // Lead drops near the horse are counted before and after, so leads already lying there do
        // not affect the check; the detachment itself is seen one tick later.
        int leads = world.method_8390(class_1542.class, horse.method_5829().method_1014(2), e -> e.method_6983().method_31574(class_1802.field_8719)).size();
        p.method_7287(horse, class_1268.field_5808);
        assertEquals(leads + 1, world.method_8390(class_1542.class, horse.method_5829().method_1014(2), e -> e.method_6983().method_31574(class_1802.field_8719)).size());
        host.tick(1);
        assertFalse(CartEntity.isAttachedCartHorse(horse));
    }

    @Test
    void shipIsPlacedRiddenAndCollides() {
        // Sets a 30 by 30 patch of blocks at y -61, from x and z 690 to 719, under the placed ship
        // and the two collision ships.
        for (int x = 690; x < 720; x++) {
            for (int z = 690; z < 720; z++) {
                world.method_8652(new class_2338(x, -61, z), class_2246.field_10382.method_9564(), 3);
            }
        }
        class_3222 p = host.join("Sailor");
        p.method_5808(700.5, -60, 700.5, 0.0F, 60.0F);
        class_1799 item = new class_1799(GotItems.SHIP);
        // The profile written onto the item must read back unchanged from the ship entity once it
        // is placed.
        new VesselMaterialProfile(WoodFamily.BIRCH, WoodFamily.OAK, WoolFamily.RED).apply(item);
        p.method_6122(class_1268.field_5808, item);
        p.field_13974.method_14256(p, world, p.method_6047(), class_1268.field_5808);
        ShipEntity ship = world.method_8390(ShipEntity.class, new class_238(new class_2338(700, -60, 700)).method_1014(6), e -> true).getFirst();
        assertEquals(new VesselMaterialProfile(WoodFamily.BIRCH, WoodFamily.OAK, WoolFamily.RED), VesselMaterialProfile.fromEntity(ship));

        p.method_6122(class_1268.field_5808, class_1799.field_8037);
        p.method_7287(ship, class_1268.field_5808);
        assertSame(ship, p.method_5854());
        double startZ = ship.method_23321();
        // field_6250 is held at 1 for 40 ticks. The ship must then have a positive persisted
        // cruise speed and must have moved more than 0.5 along z.
        p.field_6250 = 1.0F;
        host.tick(40);
        p.field_6250 = 0.0F;
        assertTrue(ship.getPersistedCruiseSpeed() > 0.0F);
        assertTrue(ship.method_23321() - startZ > 0.5, "the helm drives the ship along its bow");

        ShipEntity a = GotEntities.SHIP.method_5883(world);
        ShipEntity b = GotEntities.SHIP.method_5883(world);
        // The two ships start 2.9 apart in x (712.5 and 715.4) and must end more than 2.95 apart,
        // drifting in opposite x directions, each with an impact cooldown.
        a.method_5808(712.5, -60, 695.5, 0.0F, 0.0F);
        b.method_5808(715.4, -60, 695.5, 0.0F, 0.0F);
        world.method_8649(a);
        world.method_8649(b);
        host.tick(2);
        assertTrue(b.method_23317() - a.method_23317() > 2.95, "touching hulls are pushed apart");
        assertTrue(a.getCollisionDriftVelocity().field_1352 < 0.0 && b.getCollisionDriftVelocity().field_1352 > 0.0);
        assertTrue(a.getImpactCooldownTicks() > 0 && b.getImpactCooldownTicks() > 0);
    }

    @Test
    void shipGalleyAndLongshipRecipesCarryTheMaterials() {
        VesselMaterialProfile profile = new VesselMaterialProfile(WoodFamily.OAK, WoodFamily.SPRUCE, WoolFamily.BLACK);
        // The oak fences and planks set the first wood family, the spruce stripped log in slot 7
        // sets the second, and the black wool sets the wool, giving the profile above.
        class_1799 ship = craft(null, null, WoodFamily.OAK.fenceItem(), WoolFamily.BLACK.block(), null, WoodFamily.OAK.fenceItem(), WoolFamily.BLACK.block(),
                WoodFamily.OAK.plankItem(), WoodFamily.SPRUCE.strippedLogItem(), WoodFamily.OAK.plankItem());
        assertTrue(ship.method_31574(GotItems.SHIP));
        assertEquals(profile, VesselMaterialProfile.fromStack(ship));

        class_1935 f = WoodFamily.SPRUCE.strippedLogItem();
        class_1935 w = WoolFamily.BLACK.block();
        class_1935 pl = WoodFamily.OAK.plankItem();
        // Slot 7 is left null so the crafted ship fills it, and the spruce stripped logs take the
        // places the fences held in the ship grid.
        class_1799 galley = craft(ship, null, f, w, null, f, w, pl, null, pl);
        assertTrue(galley.method_31574(GotItems.GALLEY));
        assertEquals(profile, VesselMaterialProfile.fromStack(galley));

        // The galley goes in slot 7, spruce logs take the upper positions, and spruce stripped
        // logs take the outer bottom slots.
        class_1799 longship = craft(galley, null, WoodFamily.SPRUCE.logItem(), w, null, WoodFamily.SPRUCE.logItem(), w, f, null, f);
        assertTrue(longship.method_31574(GotItems.LONGSHIP));
        assertEquals(profile, VesselMaterialProfile.fromStack(longship));
    }

    @Test
    void vesselRecipesRefuseMixedMaterials() {
        // Each grid differs from a valid ship in one slot only, so a null result shows that the
        // materials must agree.
        assertNull(craftOrNull(null, null, WoodFamily.OAK.fenceItem(), WoolFamily.RED.block(), null, WoodFamily.BIRCH.fenceItem(), WoolFamily.RED.block(),
                WoodFamily.OAK.plankItem(), WoodFamily.OAK.strippedLogItem(), WoodFamily.OAK.plankItem()), "fences of two woods");
        assertNull(craftOrNull(null, null, WoodFamily.OAK.fenceItem(), WoolFamily.RED.block(), null, WoodFamily.OAK.fenceItem(), WoolFamily.WHITE.block(),
                WoodFamily.OAK.plankItem(), WoodFamily.OAK.strippedLogItem(), WoodFamily.OAK.plankItem()), "two wools");
        class_1799 redShip = new class_1799(GotItems.SHIP);
        new VesselMaterialProfile(WoodFamily.OAK, WoodFamily.OAK, WoolFamily.RED).apply(redShip);
        class_1935 f = WoodFamily.OAK.strippedLogItem();
        assertNull(craftOrNull(redShip, null, f, WoolFamily.WHITE.block(), null, f, WoolFamily.WHITE.block(), WoodFamily.OAK.plankItem(), null,
                WoodFamily.OAK.plankItem()), "galley wool unlike the ship's");
        // A plain ship in slot 7 under the longship pattern must match nothing, because that
        // pattern takes a galley.
        assertNull(craftOrNull(new class_1799(GotItems.SHIP), null, WoodFamily.OAK.logItem(), WoolFamily.WHITE.block(), null, WoodFamily.OAK.logItem(),
                WoolFamily.WHITE.block(), f, null, f), "a longship needs a galley");
    }

    /** Crafts a 3x3 grid (row by row, null = empty; a null at the centre bottom takes the vessel stack) through the server's recipe manager. */
    private class_1799 craft(class_1799 vessel, class_1935... grid) {
        class_1799 result = craftOrNull(vessel, grid);
        assertTrue(result != null, "no recipe matched " + Arrays.toString(grid));
        return result;
    }

    private class_1799 craftOrNull(class_1799 vessel, class_1935... grid) {
        List<class_1799> stacks = new ArrayList<>();
        for (int slot = 0; slot < 9; slot++) {
            // Each non-null entry becomes a new stack of one. A null entry becomes the vessel only
            // at slot 7 when a vessel is given, and the empty stack otherwise. The grid needs at
            // least nine entries, or indexing throws.
            stacks.add(grid[slot] != null ? new class_1799(grid[slot]) : slot == 7 && vessel != null ? vessel : class_1799.field_8037);
        }
        class_9694 input = class_9694.method_59986(3, 3, stacks);
        // Asks the recipe manager for a crafting match for this input in the world and builds the
        // match's result; an empty Optional becomes null, which craft turns into a failed
        // assertion.
        return host.server.method_3772().method_8132(class_3956.field_17545, input, world)
                .map(entry -> entry.comp_1933().method_8116(input, null)).orElse(null);
    }
}
