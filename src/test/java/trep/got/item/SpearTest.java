/*
 * Tests the steel spear on a server with a client attached: its attribute values, a direct hit,
 * the stab that a client left click or a sent RequestSpearStabPayload triggers, and a strike from
 * a moving mount. spearman places each player looking along +z, and horse spawns targets at chosen
 * x and z, so each target's distance ahead sets the expected outcome. Each hit must lower health
 * by exactly the spear's damage, and durability counts the hits.
 */
package trep.got.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1498;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;
import trep.got.network.RequestSpearStabPayload;
import trep.got.registry.GotItems;

/** Job 18: the spear's melee modifiers and the stab along the look ray that a left click with a spear asks for. */
class SpearTest {
    private final Host host = Host.withClient();
    private final class_3218 world = host.server.method_30002();

    @Test
    void meleeModifiersAndStabAlongTheLookRay() {
        class_3222 p = spearman(host.rejoinClient("Spearman"), 800);
        host.tick(1);
        // The damage is 1 plus the spear material's value; both the attribute and every hit are
        // checked against it.
        float damage = 1.0F + ((SpearItem) GotItems.STEEL_SPEAR).method_8022().method_8028();
        assertEquals(damage, p.method_45325(class_5134.field_23721), 1.0E-5);
        assertEquals(1.0 / 1.05, p.method_45325(class_5134.field_23723), 1.0E-4);

        class_1498 struck = horse(803.5, 800.5);
        p.method_7324(struck);
        assertEquals(struck.method_6063() - damage, struck.method_6032(), 1.0E-4);
        assertEquals(1, p.method_6047().method_7919());

        // The near horse is 2.8 blocks ahead and the far one 4.3, so both lie within 4.5 of the
        // player at z 800.5.
        class_1498 near = horse(800.5, 803.3);
        class_1498 far = horse(800.5, 804.8);
        host.client.method_1507(null);
        // Here the client's own left click, not a payload sent by the test, triggers the stab.
        host.client.click(0, 0, 0);
        host.tick(1);
        assertEquals(near.method_6063() - damage, near.method_6032(), 1.0E-4);
        assertEquals(far.method_6063() - damage, far.method_6032(), 1.0E-4, "the stab pierces every target on the ray");
        assertTrue(near.method_18798().field_1350 > 0.3, "knocked back along the look");
        // The direct hit cost 1 durability and the stab cost 1 more, even though the stab struck
        // two horses.
        assertEquals(2, p.method_6047().method_7919());
    }

    @Test
    void stabMissesBeyondReachBehindWallsAndWithoutASpear() {
        class_3222 p = spearman(host.join("SpearmanTwo"), 900);
        // This horse is 6 blocks ahead (z 900.5 to 906.5), beyond the 4.5 reach.
        class_1498 beyond = horse(900.5, 906.5);
        host.send(p, new RequestSpearStabPayload());
        assertEquals(beyond.method_6063(), beyond.method_6032(), "beyond 4.5 blocks");
        assertEquals(0, p.method_6047().method_7919(), "a miss costs no durability");

        class_3222 q = spearman(host.join("SpearmanThree"), 910);
        // A block at z 902 sits between the player at z 900.5 and the horse at z 903.5.
        world.method_8652(new class_2338(910, -59, 902), class_2246.field_10340.method_9564(), 3);
        class_1498 walled = horse(910.5, 903.5);
        host.send(q, new RequestSpearStabPayload());
        assertEquals(walled.method_6063(), walled.method_6032(), "behind a wall");

        class_3222 r = spearman(host.join("SpearmanFour"), 920);
        r.method_6122(class_1268.field_5808, new class_1799(GotItems.BLACKSMITH_HAMMER));
        class_1498 unarmed = horse(920.5, 903.3);
        // Both of these horses are 2.8 blocks ahead of their players, within reach, so only the
        // missing spear or the invulnerability can explain the missing damage.
        class_1498 invulnerable = horse(930.5, 903.3);
        invulnerable.method_5684(true);
        host.send(r, new RequestSpearStabPayload());
        assertEquals(unarmed.method_6063(), unarmed.method_6032(), "no spear in hand");
        class_3222 s = spearman(host.join("SpearmanFive"), 930);
        host.send(s, new RequestSpearStabPayload());
        assertEquals(invulnerable.method_6063(), invulnerable.method_6032(), "invulnerable target");
    }

    @Test
    void aGallopingRiderLancesWhatIsAhead() {
        class_3222 p = spearman(host.join("Lancer"), 700);
        class_1498 mount = horse(700.5, 700.5);
        p.method_5804(mount);
        p.method_36457(30.0F);
        class_1498 target = horse(700.5, 705.0);
        // The mount moves 0.5 per tick along +z toward a target 4.5 blocks ahead, and one tick
        // must land the strike.
        mount.method_18800(0.0, 0.0, 0.5);
        host.tick(1);
        assertTrue(target.method_6032() < target.method_6063(), "the lance strikes at a gallop");
    }

    /** The player, holding a steel spear at (x + 0.5, -60, 900.5 or x + 0.5), looking along +z and 15 degrees down. */
    private class_3222 spearman(class_3222 p, int x) {
        // Every x of 900 or more shares z 900.5, so those players differ only in x; lower x uses z
        // = x, e.g. 800 gives (800.5, -60, 800.5).
        p.method_5808(x + 0.5, -60, (x >= 900 ? 900 : x) + 0.5, 0.0F, 15.0F);
        p.method_6122(class_1268.field_5808, new class_1799(GotItems.STEEL_SPEAR));
        return p;
    }

    private class_1498 horse(double x, double z) {
        class_1498 horse = class_1299.field_6139.method_5883(world);
        horse.method_5808(x, -60, z, 0.0F, 0.0F);
        world.method_8649(horse);
        return horse;
    }
}
