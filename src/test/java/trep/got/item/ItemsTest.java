/*
 * Checks two item behaviours on a running server. Breaking plant blocks as a player must drop
 * FLAX_SEEDS at about 1 in 8, and only in the allowed cases. Using a TENT in the ICEANDFIRE
 * dimension must found a settlement, unless that ground already belongs to another player's
 * settlement. breakGrass plants a grid of one block state, breaks each block, then tallies and
 * discards the items that fall. flatSpot finds level ground for each tent user to stand on.
 */
package trep.got.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.block.TentCollisionBlock;
import trep.got.castle.CastleInstance;
import trep.got.entity.TentEntity;
import trep.got.registry.GotCastles;
import trep.got.registry.GotItems;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 19: flax seeds from broken grass, and the tent item founding a settlement. */
class ItemsTest {
    /**
     * A plant state with its field_10929 property set to field_12607; the refusal test sets the
     * same property to field_12609 for the upper-half case.
     */
    private static final class_2680 TALL_LOWER = class_2246.field_10214.method_9564().method_11657(class_2320.field_10929, class_2756.field_12607);
    private final Host host = Host.get();
    private final class_3218 world = host.server.method_30002();

    @Test
    void grassDropsFlaxSeedsOneTimeInEight() {
        class_3222 p = host.join("Reaper");
        // Bases 1000 and 1020 give counting boxes over x 999 to 1011 and 1019 to 1031, so no drop
        // is counted twice.
        int seeds = breakGrass(p, 1000, class_2246.field_10479.method_9564(), 120) + breakGrass(p, 1020, TALL_LOWER, 120);
        // 240 breaks at 1 in 8 average 30 seeds; the window from 10 to 60 allows for chance.
        assertTrue(seeds >= 10 && seeds <= 60, "240 breaks at 1 in 8 gave " + seeds);
    }

    @Test
    void noSeedsFromCreativeShearsUpperHalvesOrOtherPlants() {
        class_3222 creative = host.join("CreativeReaper");
        creative.creative = true;
        assertEquals(0, breakGrass(creative, 1040, class_2246.field_10479.method_9564(), 80));
        class_3222 shearer = host.join("Shearer");
        shearer.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8868));
        assertEquals(0, breakGrass(shearer, 1060, class_2246.field_10479.method_9564(), 80));
        class_3222 p = host.join("Weeder");
        // Player p is reused safely because each breakGrass call discards every drop in its own
        // box.
        assertEquals(0, breakGrass(p, 1080, TALL_LOWER.method_11657(class_2320.field_10929, class_2756.field_12609), 80));
        assertEquals(0, breakGrass(p, 1100, class_2246.field_10112.method_9564(), 80));
    }

    @Test
    void tentFoundsASettlementAndRefusesAnotherPlayersLand() {
        class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);
        class_3222 founder = host.join("Pitcher");
        class_2338 spot = flatSpot(map, -724, -334);
        founder.method_48105(map, spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, Set.of(), 0.0F, 90.0F);
        founder.method_6122(class_1268.field_5808, new class_1799(GotItems.TENT, 2));
        // Uses the stack of two tents in the main hand; one is spent, which leaves a count of 1.
        founder.field_13974.method_14256(founder, map, founder.method_6047(), class_1268.field_5808);

        // Settlements are keyed "settlement_" plus the owner's UUID; the stranger is looked up the
        // same way later to show that none was made.
        CastleInstance settlement = GotCastles.getWorldState(map).get("settlement_" + founder.method_5667());
        assertEquals(founder.method_5667(), settlement.getOwnerPlayerUuid());
        assertEquals("Pitcher's Settlement", settlement.getTitle().displayName());
        assertInstanceOf(TentCollisionBlock.class, map.method_8320(settlement.getBannerPos()).method_26204());
        assertEquals(1, map.method_8390(TentEntity.class, new class_238(settlement.getBannerPos()).method_1014(4), e -> true).size());
        assertEquals(1, founder.method_6047().method_7947());

        class_3222 stranger = host.join("Squatter");
        // The stranger's search starts 4 blocks along x and z from the founder's spot, on land the
        // later message shows is claimed.
        class_2338 other = flatSpot(map, spot.method_10263() + 4, spot.method_10260() + 4);
        stranger.method_48105(map, other.method_10263() + 0.5, other.method_10264(), other.method_10260() + 0.5, Set.of(), 0.0F, 90.0F);
        stranger.method_6122(class_1268.field_5808, new class_1799(GotItems.TENT));
        stranger.field_13974.method_14256(stranger, map, stranger.method_6047(), class_1268.field_5808);
        assertNull(GotCastles.getWorldState(map).get("settlement_" + stranger.method_5667()));
        assertEquals(1, stranger.method_6047().method_7947());
        assertEquals("This land belongs to Pitcher's Settlement.", stranger.receivedMessages.getLast().getString());
        // Only one TentEntity lies within 16 blocks of the founder, so the refused use placed no
        // second tent.
        assertEquals(1, map.method_8390(TentEntity.class, new class_238(founder.method_24515()).method_1014(16), e -> true).size());
    }

    /** The first ground spot from (x, z) on where a tent's 3 x 3 footprint is level. */
    private static class_2338 flatSpot(class_3218 map, int x, int z) {
        // The loop has no bound: i walks rows of eight, with x offset i % 8 and z offset i / 8, so
        // i = 10 tests (x + 2, z + 1).
        for (int i = 0; ; i++) {
            int sx = x + i % 8;
            int sz = z + i / 8;
            int h = map.method_8624(class_2902.class_2903.field_13203, sx, sz);
            boolean level = true;
            // d from 0 to 8 covers the 3 x 3 square that extends +x and +z from (sx, sz), e.g. d =
            // 5 checks (sx + 2, sz + 1); one differing height makes level false.
            for (int d = 0; d < 9; d++) {
                level &= map.method_8624(class_2902.class_2903.field_13203, sx + d % 3, sz + d / 3) == h;
            }
            if (level) {
                return new class_2338(sx, h, sz);
            }
        }
    }

    /** Plants count copies of the state in rows of 10 from x = base, breaks them as p, and returns (and clears) the flax seeds dropped there. */
    private int breakGrass(class_3222 p, int base, class_2680 plant, int count) {
        for (int i = 0; i < count; i++) {
            // Ten plants per row along x, with rows along z from 1000: i = 37 lands at (base + 7,
            // -60, 1003), and 120 plants reach z 1011.
            class_2338 pos = new class_2338(base + i % 10, -60, 1000 + i / 10);
            world.method_8652(pos, plant, 3);
            p.field_13974.method_14266(pos);
        }
        int seeds = 0;
        for (class_1542 item : world.method_8390(class_1542.class, new class_238(base - 1, -62, 999, base + 11, -57, 1030), e -> true)) {
            seeds += item.method_6983().method_31574(GotItems.FLAX_SEEDS) ? item.method_6983().method_7947() : 0;
            // Every item entity in the box is discarded, seeds or not, so nothing remains to be
            // counted by a later call or test.
            item.method_31472();
        }
        return seeds;
    }
}
