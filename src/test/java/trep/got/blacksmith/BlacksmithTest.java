/*
 * Drives the blacksmith furnace and table through real player actions: item use to place them,
 * block use to open the screen, the craft button, and hammer hits sent as block attacks. Each test
 * builds its smiths with smithAt at its own base (200, 300 or 400), so furnaces and sessions from
 * different tests never meet; the third test puts a second smith at the same base on purpose. A
 * successful craft takes the plates and starts a session on the furnace entity at the base, hits
 * go to the table two blocks east, and the session's end is read from the furnace entity and the
 * last BlacksmithSessionClearedPayload sent to the player.
 */
package trep.got.blacksmith;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import trep.got.block.entity.BlacksmithFurnaceBlockEntity;
import trep.got.network.BlacksmithSessionClearedPayload;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotItems;
import trep.got.skill.PlayerSkillHolder;
import trep.got.skill.SkillAttributeType;

/** Job 16: blacksmith furnace screen by block use, craft by button, hammer hits to completion, cancel on break. */
class BlacksmithTest {
    /**
     * Recipe whose craft button each test presses; it takes 3 stark plates, as the refund and
     * too-few-plates checks show.
     */
    private static final class_2960 HELMET = class_2960.method_60655("agob", "blacksmith_stark_helmet");
    private final Host host = Host.get();
    private final class_3218 world = host.server.method_30002();

    @Test
    void craftByHammerHitsGivesQualityAndExperience() {
        // Base 200 puts the furnace origin at (200, -60, 200) and the table at (202, -60, 200).
        class_3222 p = smithAt("SmithOne", 200);
        // Using the block one above the furnace origin still opens the screen.
        use(p, new class_2338(200, -59, 200));
        BlacksmithScreenHandler handler = assertInstanceOf(BlacksmithScreenHandler.class, p.field_7512);
        // After an accepted press the open handler is the player's default one, so the screen
        // closes as the craft starts.
        assertTrue(handler.method_7604(p, handler.getCraftButtonId(HELMET)));
        assertSame(p.field_7498, p.field_7512);
        assertEquals(0, count(p, GotItems.STARK_PLATE));
        // Read before the hits so the +1 intelligence granted for a finished craft can be checked
        // at the end.
        int intelligence = points(p, SkillAttributeType.INTELLIGENCE);

        BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) world.method_8321(new class_2338(200, -60, 200));
        // Ticks one at a time until the session ends; the 400-tick guard stops the loop if the
        // session never finishes.
        for (int guard = 0; furnace.getSession() != null && guard < 400; guard++) {
            host.tick(1);
            // Hits only when the marker is within 0.05 of 0.5, i.e. between 0.45 and 0.55, and the
            // hammer is not cooling down, so every counted hit is near the centre.
            if (Math.abs(furnace.getSession().markerPosition(world.method_8510()) - 0.5F) <= 0.05F
                    && !p.method_7357().method_7904(GotItems.BLACKSMITH_HAMMER)) {
                p.field_13974.attackBlock(new class_2338(202, -60, 200), class_2350.field_11036);
            }
        }
        assertNull(furnace.getSession());
        // The finished helmet's quality is read as the agob_quality string in its item data.
        class_1799 helmet = p.method_31548().field_7547.stream().filter(s -> s.method_31574(GotItems.STARK_HELMET)).findFirst().orElseThrow();
        String quality = helmet.method_57824(class_9334.field_49628).method_57461().method_10558("agob_quality");
        // Because every hit was near the centre, only the two grades perfect and legendary are
        // accepted.
        assertTrue(quality.equals("perfect") || quality.equals("legendary"), quality);
        assertEquals(intelligence + 1, points(p, SkillAttributeType.INTELLIGENCE));
        // Either gained experience or a level past the starting 2 counts as smithing progress from
        // the craft.
        assertTrue(((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).getExperience() > 0
                || points(p, SkillAttributeType.SMITHING) > 2);
        // complete is the reason sent when hits finish a craft; the break test expects cancel
        // instead.
        assertEquals("complete", Host.sent(p, BlacksmithSessionClearedPayload.class).getLast().reason());
    }

    @Test
    void breakingTheTableCancelsAndRefunds() {
        // Base 300 puts the furnace origin at (300, -60, 300) and the table at (302, -60, 300).
        class_3222 p = smithAt("SmithTwo", 300);
        // Opening at (302, -60, 301) and breaking (303, -60, 301) both act on the table placed at
        // (302, -60, 300), whose origin block is air once the break is done.
        use(p, new class_2338(302, -60, 301));
        BlacksmithScreenHandler handler = (BlacksmithScreenHandler) p.field_7512;
        assertTrue(handler.method_7604(p, handler.getCraftButtonId(HELMET)));
        class_2338 furnacePos = new class_2338(300, -60, 300);

        assertTrue(p.field_13974.method_14266(new class_2338(303, -60, 301)));
        assertTrue(world.method_8320(new class_2338(302, -60, 300)).method_26215());
        // The cancel clears the furnace's session, and the payload names the furnace origin rather
        // than the broken table block.
        assertNull(((BlacksmithFurnaceBlockEntity) world.method_8321(furnacePos)).getSession());
        BlacksmithSessionClearedPayload cleared = Host.sent(p, BlacksmithSessionClearedPayload.class).getLast();
        assertEquals("cancel", cleared.reason());
        assertEquals(furnacePos, cleared.furnaceOrigin());
        // Counts dropped plate stacks within 2 blocks of the table; all 3 plates taken by the
        // craft come back.
        List<class_1542> drops = world.method_8390(class_1542.class, new class_238(new class_2338(302, -59, 300)).method_1014(2), e -> true);
        assertEquals(3, drops.stream().filter(e -> e.method_6983().method_31574(GotItems.STARK_PLATE)).mapToInt(e -> e.method_6983().method_7947()).sum());
    }

    @Test
    void craftAndHitsAreRefusedOutsideTheRules() {
        // Base 400 is shared with SmithFour below, whose smithAt finds the furnace already placed
        // and skips placing it.
        class_3222 p = smithAt("SmithThree", 400);
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).setPoints(1);
        // Block use at x = 401, between the furnace origin and the table, also opens the screen.
        use(p, new class_2338(401, -60, 400));
        BlacksmithScreenHandler handler = (BlacksmithScreenHandler) p.field_7512;
        // Smithing 1 is one below the 2 that smithAt sets, and the press is refused.
        assertFalse(handler.method_7604(p, handler.getCraftButtonId(HELMET)), "smithing level too low");
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).setPoints(2);
        // Removes one plate, leaving 2 of the 3 needed; the refused press below must leave both in
        // the inventory.
        p.method_31548().field_7547.stream().filter(s -> s.method_31574(GotItems.STARK_PLATE)).findFirst().orElseThrow().method_7934(1);
        assertFalse(handler.method_7604(p, handler.getCraftButtonId(HELMET)), "too few plates");
        assertEquals(2, count(p, GotItems.STARK_PLATE));
        p.method_31548().method_7398(new class_1799(GotItems.STARK_PLATE));
        // With the third plate back, the same open handler accepts the press.
        assertTrue(handler.method_7604(p, handler.getCraftButtonId(HELMET)));
        BlacksmithFurnaceBlockEntity furnace = (BlacksmithFurnaceBlockEntity) world.method_8321(new class_2338(400, -60, 400));

        // A second smith at the same base, standing beside a furnace and table already busy with
        // SmithThree's session.
        class_3222 other = smithAt("SmithFour", 400);
        other.field_13974.attackBlock(new class_2338(402, -60, 400), class_2350.field_11036);
        use(other, new class_2338(400, -60, 400));
        assertNotSame(BlacksmithScreenHandler.class, other.field_7512.getClass(), "busy pair opens no screen");
        // Two hits in the same tick: the second falls inside the hammer cooldown and is not
        // counted.
        p.field_13974.attackBlock(new class_2338(402, -60, 400), class_2350.field_11036);
        p.field_13974.attackBlock(new class_2338(402, -60, 400), class_2350.field_11036);
        assertEquals(1, furnace.getSession().hitCount(), "only the smith counts, once per cooldown");
        // Puts a different item in the main hand in place of the hammer.
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8620));
        // Waits out the hammer cooldown so that the missing hammer is the only reason left for
        // refusing the next hit.
        host.tick(21);
        p.field_13974.attackBlock(new class_2338(402, -60, 400), class_2350.field_11036);
        assertEquals(1, furnace.getSession().hitCount(), "no hammer, no hit");
    }

    /** A smith with a hammer, 3 stark plates and smithing 2 beside a furnace and table placed by item use at x = z = base. */
    private class_3222 smithAt(String name, int base) {
        // Joins a fresh player on each call; the blocks are placed only while the furnace origin
        // is air, so a second call at the same base reuses them.
        class_3222 p = host.join(name);
        // Standing at z = base + 4.5 makes place's ground z (int)(base + 4.5) - 4 = base.
        p.method_5808(base + 1.5, -60, base + 4.5, 0.0F, 0.0F);
        if (world.method_8320(new class_2338(base, -60, base)).method_26215()) {
            place(p, GotBlocks.BLACKSMITH_FURNACE.method_8389(), base);
            place(p, GotBlocks.BLACKSMITH_TABLE.method_8389(), base + 2);
        }
        ((PlayerSkillHolder) p).got$getSkillProfile().get(SkillAttributeType.SMITHING).setPoints(2);
        // The hammer goes into the main hand only after placement, because place puts each block
        // item there first.
        p.method_6122(class_1268.field_5808, new class_1799(GotItems.BLACKSMITH_HAMMER));
        p.method_31548().method_7398(new class_1799(GotItems.STARK_PLATE, 3));
        return p;
    }

    private void place(class_3222 p, net.minecraft.class_1792 item, int x) {
        p.method_6122(class_1268.field_5808, new class_1799(item));
        // The support block sits at y -61, so the block placed on its top face ends up at y -60, z
        // = base.
        class_2338 ground = new class_2338(x, -61, (int) p.method_23321() - 4);
        // Item use on the top face of the support, aimed at its top centre, places the held block
        // above it.
        p.field_13974.method_14262(p, world, p.method_6047(), class_1268.field_5808,
                new class_3965(class_243.method_24953(ground).method_1031(0, 0.5, 0), class_2350.field_11036, ground, false));
    }

    private void use(class_3222 p, class_2338 pos) {
        // Main-hand use on the top face of pos, aimed at the block's centre.
        p.field_13974.method_14262(p, world, p.method_6047(), class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    private static int count(class_3222 p, net.minecraft.class_1792 item) {
        // Sums stack sizes over the inventory's stack list, so plates split across slots count
        // together.
        return p.method_31548().field_7547.stream().filter(s -> s.method_31574(item)).mapToInt(class_1799::method_7947).sum();
    }

    private static int points(class_3222 p, SkillAttributeType type) {
        return ((PlayerSkillHolder) p).got$getSkillProfile().get(type).getPoints();
    }
}
