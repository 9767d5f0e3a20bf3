/*
 * Tests mod behaviour on the live server. It covers the attributes of every registered kingdom NPC
 * type, biome spawn weights and spawn-rule outcomes for robbers and mounts, and the trading-skill
 * discount while a merchant screen is open. It also covers the anvil's enchantment filter for a
 * hammer, how fast ridden horses speed up and brake, and a fishing bobber trailing a moving ship.
 * draw returns a random whose first nextInt(12) is fixed, so a chance-based spawn rule gives a
 * known answer. Merchant is a minimal merchant record, and mount sets up a horse the player rides.
 * Tests that change world time restore it in finally blocks.
 */
package trep.got.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications.SpawnEntry;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1914;
import net.minecraft.class_1915;
import net.minecraft.class_1916;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3908;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9306;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import trep.got.entity.AbstractKingdomNpcEntity;
import trep.got.entity.AbstractWorldEventNpcEntity;
import trep.got.entity.DestrierEntity;
import trep.got.entity.RobberNpcEntity;
import trep.got.entity.RounceyEntity;
import trep.got.entity.ShipEntity;
import trep.got.registry.GotEntities;
import trep.got.registry.GotItems;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;
import trep.got.world.biome.GotBiomeKeys;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 20: kingdom NPC attributes, robber and mount spawn rules, and the merchant, anvil, horse and fishing bobber mixins. */
class EntitiesAndMixinsTest {
    private final Host host = Host.get();
    private final class_3218 world = host.server.method_30002();

    @Test
    void kingdomNpcsAndRobbersAreRegisteredWithAttributes() {
        int npcs = 0;
        for (class_1299<?> type : class_7923.field_41177) {
            // The namespace check runs first, so only agob entity types are instantiated; world
            // event NPCs are left out of the count.
            if (class_7923.field_41177.method_10221(type).method_12836().equals("agob") && type.method_5883(world) instanceof AbstractKingdomNpcEntity npc
                    && !(npc instanceof AbstractWorldEventNpcEntity)) {
                // Each matching type must have 20 max health, 3.0 in field_23721 and 16.0 in
                // field_23717; the type name labels any failure.
                assertEquals(20.0, npc.method_6063(), type.toString());
                assertEquals(3.0, npc.method_45325(class_5134.field_23721), type.toString());
                assertEquals(16.0, npc.method_45325(class_5134.field_23717), type.toString());
                npcs++;
            }
        }
        assertTrue(npcs >= 60, "kingdom NPC types: " + npcs);
        RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
        assertEquals(4.0, robber.method_45325(class_5134.field_23721));
        assertEquals(0.26, robber.method_45325(class_5134.field_23719), 1.0E-6);
    }

    @Test
    void robbersAndMountsFollowTheirSpawnRules() {
        // weight sums every entry for the type in the biome, so two entries of 3 would also give
        // 6.
        assertEquals(6, weight(GotBiomeKeys.THE_NORTH, GotEntities.SUMPTER));
        assertEquals(5, weight(GotBiomeKeys.DORNE, GotEntities.ROUNCEY));
        assertEquals(4, weight(GotBiomeKeys.THE_GIFT, GotEntities.SUMPTER));
        assertEquals(1, weight(GotBiomeKeys.THE_GIFT, GotEntities.ROBBER_NPC));
        assertTrue(BiomeModifications.getSpawns(GotBiomeKeys.THE_GIFT).stream()
                .anyMatch(e -> e.type() == GotEntities.ROBBER_NPC && e.group() == class_1311.field_6302));
        assertTrue(BiomeModifications.getSpawns(GotBiomeKeys.SEA).isEmpty());
        assertTrue(BiomeModifications.getSpawns(GotBiomeKeys.THE_WALL).isEmpty());

        class_2338 grass = new class_2338(1400, -60, 1400);
        // The block at y -61 under (1410, -60, 1400) is replaced, so the same rouncey rule passes
        // on the untouched column and fails there.
        world.method_8652(new class_2338(1410, -61, 1400), class_2246.field_10340.method_9564(), 3);
        assertTrue(class_1317.method_20639(GotEntities.ROUNCEY, world, class_3730.field_16459, grass, draw(0)));
        assertFalse(class_1317.method_20639(GotEntities.ROUNCEY, world, class_3730.field_16459, new class_2338(1410, -60, 1400), draw(0)));

        long time = world.method_8532();
        try {
            // Time 18000 is the night case here; 6000 is the day case named by a later message.
            world.method_29199(18000);
            assertTrue(class_1317.method_20639(GotEntities.ROBBER_NPC, world, class_3730.field_16459, grass, draw(0)));
            // Only draw 0 of nextInt(12) lets a robber spawn; draw 5 stands for the eleven
            // refusals.
            assertFalse(class_1317.method_20639(GotEntities.ROBBER_NPC, world, class_3730.field_16459, grass, draw(5)), "11 draws in 12 fail");
            world.method_29199(6000);
            assertFalse(class_1317.method_20639(GotEntities.ROBBER_NPC, world, class_3730.field_16459, grass, draw(0)), "no robbers by day");
            world.method_29199(18000);
            RobberNpcEntity robber = GotEntities.ROBBER_NPC.method_5883(world);
            // A robber 20.5 blocks off in both x and z, about 29 blocks away, is near enough to
            // block another spawn.
            robber.method_5808(1420.5, -60, 1420.5, 0.0F, 0.0F);
            world.method_8649(robber);
            assertFalse(class_1317.method_20639(GotEntities.ROBBER_NPC, world, class_3730.field_16459, grass, draw(0)), "another robber nearby");
            robber.method_31472();
        } finally {
            // Restoring the saved time in finally means a failed assertion can't leave the
            // overworld at night for later tests.
            world.method_29199(time);
        }
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        long mapTime = map.method_8532();
        try {
            map.method_29199(18000);
            // The y comes from the field_13203 heightmap at (60, -1460), so the check runs at the
            // surface beside the castle.
            class_2338 nearCastleBlack = new class_2338(60, map.method_8624(net.minecraft.class_2902.class_2903.field_13203, 60, -1460), -1460);
            assertFalse(class_1317.method_20639(GotEntities.ROBBER_NPC, map, class_3730.field_16459, nearCastleBlack, draw(0)), "near a castle");
        } finally {
            map.method_29199(mapTime);
        }
    }

    @Test
    void tradingSkillDiscountsAtAMerchant() {
        class_3222 p = host.join("Haggler");
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.TRADING).setPoints(60);
        // dear costs 5 of field_8687 for 2 of field_8695; cheap costs 1 for 1, so its price has no
        // room to fall.
        class_1914 dear = new class_1914(new class_9306(class_1802.field_8687, 5), new class_1799(class_1802.field_8695, 2), 12, 1, 0.05F);
        class_1914 cheap = new class_1914(new class_9306(class_1802.field_8687, 1), new class_1799(class_1802.field_8620, 1), 12, 1, 0.05F);
        Merchant merchant = new Merchant(dear, cheap);
        merchant.method_8259(p);
        p.method_17355(merchant);
        assertTrue(p.field_7512 instanceof class_1728);
        // At 60 points, two discount steps take the first price from 5 to 3, while the result
        // stays at 2.
        assertEquals(3, dear.method_19272().method_7947(), "two discount steps at 60 trading");
        assertEquals(2, dear.method_8250().method_7947());
        // With a price of 1, the bonus goes to the result instead, so 1 becomes 2.
        assertEquals(2, cheap.method_8250().method_7947(), "a one-item price gives an extra result instead");
        assertEquals(1, cheap.method_19272().method_7947());

        // Closing the screen undoes both changes on the same offer objects: the price returns to 5
        // and the result to 1.
        p.method_7346();
        assertEquals(5, dear.method_19272().method_7947());
        assertEquals(1, cheap.method_8250().method_7947());

        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.TRADING).setPoints(24);
        merchant.method_8259(p);
        p.method_17355(merchant);
        // 24 points fall short of the 25 needed, so reopening the screen leaves both offers
        // unchanged.
        assertEquals(5, dear.method_19272().method_7947(), "no bonus below 25 trading");
        assertEquals(1, cheap.method_8250().method_7947());
        p.method_7346();
    }

    @Test
    void anvilRefusesDisallowedEnchantmentsOnAHammer() {
        class_3222 p = host.join("Anvilsmith");
        // Sharpness is built directly with a max level of 5, so book gives it level 2; unbreaking,
        // with a max of 3, gets level 3.
        class_6880<class_1887> sharpness = new class_6880.class_6883<>(
                class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("enchantment")), class_2960.method_60656("sharpness")),
                new class_1887(class_2561.method_43470("Sharpness"), 5));
        class_6880<class_1887> unbreaking = new class_6880.class_6883<>(class_1893.field_9119, new class_1887(class_2561.method_43470("Unbreaking"), 3));

        class_1706 anvil = anvil(p, new class_1799(GotItems.BLACKSMITH_HAMMER), book(sharpness));
        // The output slot stays empty and the cost is 0, so the hammer refuses this enchantment.
        assertTrue(anvil.method_7611(2).method_7677().method_7960());
        assertEquals(0, anvil.method_17369());

        anvil = anvil(p, new class_1799(GotItems.BLACKSMITH_HAMMER), book(unbreaking));
        // The allowed enchantment passes at level 3 for a cost of 1.
        assertEquals(3, anvil.method_7611(2).method_7677().method_58657().method_57536(unbreaking));
        assertEquals(1, anvil.method_17369());

        anvil = anvil(p, new class_1799(class_1802.field_8371), book(sharpness));
        assertEquals(2, anvil.method_7611(2).method_7677().method_58657().method_57536(sharpness), "other items keep any enchantment");
    }

    @Test
    void riddenHorseBuildsUpAndShedsSpeed() {
        class_3222 p = host.join("Horseman");
        RounceyEntity horse = mount(GotEntities.ROUNCEY, p, 1500);
        double base = horse.method_45326(class_5134.field_23719);
        p.field_6250 = 1.0F;
        host.tick(1);
        // Speed ramps up to walking pace over seven ticks, adding one seventh of base each tick.
        assertEquals(base / 7.0, horse.method_6029(), 1.0E-4, "one seventh of a walk after a tick");
        host.tick(6);
        assertEquals(base, horse.method_6029(), 0.01 * base);
        host.tick(25);
        // At tick 32: a rouncey gains 0.5 of base per 50 ticks, so the 25 ticks after reaching
        // walking pace add 0.25.
        assertEquals(base * 1.25, horse.method_6029(), 0.012 * base, "a rouncey gains 0.5 in 2.5 s");
        host.tick(40);
        // After 72 ticks the speed holds at 1.5 of base.
        assertEquals(base * 1.5, horse.method_6029(), 1.0E-4);

        p.field_6250 = 0.0F;
        // With no input after the rider leaves, moving more than 5 x base in 10 ticks means the
        // horse averaged over half of base per tick.
        p.method_5848();
        double z = horse.method_23321();
        host.tick(10);
        assertTrue(horse.method_23321() - z > 10 * 0.5 * base, "the horse coasts on after the rider gets off");
        host.tick(60);
        z = horse.method_23321();
        host.tick(1);
        assertEquals(z, horse.method_23321(), 1.0E-3, "and stops within a few seconds");
    }

    @Test
    void horseBrakesBeforeReversingAndHeavierMountsRampFaster() {
        class_3222 p = host.join("Rider");
        DestrierEntity destrier = mount(GotEntities.DESTRIER, p, 1600);
        double base = destrier.method_45326(class_5134.field_23719);
        p.field_6250 = 1.0F;
        // 7 ticks to walking pace plus 20 more: a destrier gains 0.5 of base per 40 ticks, so the
        // 20 ticks add 0.25.
        host.tick(7 + 20);
        assertEquals(base * 1.25, destrier.method_6029(), 0.013 * base, "a destrier gains 0.5 in 2 s");
        host.tick(40);
        p.field_6250 = -1.0F;
        host.tick(1);
        // The first reversed tick only brakes, taking 1.5/14 of base off the 1.5 of base.
        assertEquals(base * (1.5 - 1.5 / 14.0), destrier.method_6029(), 1.0E-4, "braking first");
        host.tick(40);
        assertEquals(base * 0.35, destrier.method_6029(), 1.0E-4, "then backing up at 0.35");
        assertTrue(destrier.method_18798().field_1350 < 0.0);
    }

    @Test
    void fishingBobberFollowsTheShip() {
        // Fills x 1205 to 1219 and z 1193 to 1224 at y -61 with field_10382 under the ship's path
        // along +z.
        for (int x = 1205; x < 1220; x++) {
            for (int z = 1193; z < 1225; z++) {
                world.method_8652(new class_2338(x, -61, z), class_2246.field_10382.method_9564(), 3);
            }
        }
        class_3222 p = host.join("Angler");
        ShipEntity ship = GotEntities.SHIP.method_5883(world);
        ship.method_5808(1210.5, -60, 1200.5, 0.0F, 0.0F);
        world.method_8649(ship);
        p.method_7287(ship, class_1268.field_5808);
        class_1536 bobber = new class_1536(p, world, 0, 0);
        // The bobber starts 4 blocks along +x and 3 along +z from the ship; its z offset from the
        // player is measured after two ticks.
        bobber.method_5808(1214.5, -60.5, 1203.5, 0.0F, 0.0F);
        world.method_8649(bobber);
        host.tick(2);
        double startZ = bobber.method_23321();
        double offset = startZ - p.method_23321();
        p.field_6250 = 1.0F;
        host.tick(60);
        p.field_6250 = 0.0F;
        assertTrue(ship.method_23321() > 1201.5);
        assertTrue(bobber.method_23321() - startZ > 0.5, "the bobber keeps its offset from the angler");
        // After 60 ticks of forward input, the bobber's z offset from the player stays within 1.0
        // of the starting one.
        assertEquals(offset, bobber.method_23321() - p.method_23321(), 1.0, "closing a fifth of the gap a tick");
    }

    private static int weight(class_5321<net.minecraft.class_1959> biome, class_1299<?> type) {
        List<SpawnEntry> spawns = BiomeModifications.getSpawns(biome);
        return spawns.stream().filter(e -> e.type() == type).mapToInt(SpawnEntry::weight).sum();
    }

    /** A random whose first nextInt(12) is the given draw. */
    private static class_5819 draw(int value) {
        // Tries seeds from 0 upward with java.util.Random, and relies on class_5819.method_43049
        // giving the same first nextInt(12) for that seed; the loop has no bound.
        for (long seed = 0; ; seed++) {
            if (new Random(seed).nextInt(12) == value) {
                return class_5819.method_43049(seed);
            }
        }
    }

    private static class_1799 book(class_6880<class_1887> enchantment) {
        class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
        builder.method_57547(enchantment, enchantment.comp_349().maxLevel() == 5 ? 2 : 3);
        class_1799 book = new class_1799(class_1802.field_8529);
        book.method_57379(class_9334.field_49643, builder.method_57549());
        return book;
    }

    private static class_1706 anvil(class_3222 p, class_1799 first, class_1799 second) {
        class_1706 anvil = new class_1706(1, p.method_31548());
        anvil.method_7611(0).method_7673(first);
        anvil.method_7611(1).method_7673(second);
        return anvil;
    }

    private <T extends trep.got.entity.AbstractTieredHorseEntity> T mount(class_1299<T> type, class_3222 p, int x) {
        T horse = type.method_5883(world);
        // Every mount stands at z 1500.5 whatever x is, and the player is placed two blocks behind
        // it; x keeps the two horse tests apart.
        horse.method_5808(x + 0.5, -60, 1500.5, 0.0F, 0.0F);
        // The horse is tamed and given a field_8175 stack before spawning; the assertion below
        // confirms the player's interaction left them riding it.
        horse.method_6766(true);
        horse.method_6576(new class_1799(class_1802.field_8175), null);
        world.method_8649(horse);
        p.method_5808(x + 0.5, -60, 1498.5, 0.0F, 0.0F);
        p.method_7287(horse, class_1268.field_5808);
        assertTrue(p.method_5854() == horse);
        return horse;
    }

    /** A plain merchant (as a villager is) that opens the trading screen for its customer. */
    private record Merchant(class_1916 offers, class_1657[] customer) implements class_1915, class_3908 {
        /**
         * The customer is held in a one-element array because record components are final;
         * method_8259 overwrites slot 0.
         */
        Merchant(class_1914... offers) {
            this(new class_1916(), new class_1657[1]);
            this.offers.addAll(List.of(offers));
        }

        @Override
        public class_1916 method_8264() {
            return offers;
        }

        @Override
        public void method_8259(class_1657 player) {
            customer[0] = player;
        }

        @Override
        public class_1657 method_8257() {
            return customer[0];
        }

        @Override
        public class_2561 method_5476() {
            return class_2561.method_43470("Merchant");
        }

        @Override
        public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
            // Returns a class_1728 handler over this merchant, the type the test checks after
            // opening the screen.
            return new class_1728(syncId, inventory, this);
        }
    }
}
