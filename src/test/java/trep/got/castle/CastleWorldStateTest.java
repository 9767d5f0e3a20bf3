/*
 * Builds a castle with an owner, a member, the harbour subtype, a lord name and a title, stores it
 * with a rejected site and a recapture record, then reloads the world's persistent states and
 * reads each of these back. CastleWorldState.get hands out the same instance for a world until
 * reloadPersistentStates runs; after that it returns a new instance read from what was saved.
 */
package trep.got.castle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** The castle registry of a world is saved with it and read back whole. */
class CastleWorldStateTest {
    @Test
    void castlesSurviveASaveAndLoad() {
        class_3218 world = new class_3218(new MinecraftServer(), class_1937.field_25179, null);
        CastleWorldState state = CastleWorldState.get(world);
        assertSame(state, CastleWorldState.get(world));

        // The second position is the banner position, as the read-back check on getBannerPos
        // shows.
        CastleInstance castle = new CastleInstance("winterfell", "capital", CastleTier.CAPITAL,
                class_2960.method_60655("agob", "castles/capital"), new class_2338(100, 64, -200), new class_2338(104, 70, -196),
                2, 4, 96, true, new CastleTitle("winterfell", "Winterfell"), class_2960.method_60655("agob", "chests/capital"));
        UUID owner = UUID.randomUUID();
        castle.setOwnerPlayerUuid(owner);
        castle.addMember(owner);
        castle.addSubtype(CastleSubtype.HARBOUR);
        castle.setLordName("Eddard Stark");
        state.put(castle);
        state.markRejected("site_7");
        state.getOrCreateRecapture("winterfell");

        // Drops the cached state, so the next get has to read the castle back from its saved form.
        world.reloadPersistentStates();
        CastleWorldState loaded = CastleWorldState.get(world);
        assertNotSame(state, loaded);
        CastleInstance read = loaded.get("winterfell");
        assertEquals(CastleTier.CAPITAL, read.getTier());
        assertEquals(new class_2338(104, 70, -196), read.getBannerPos());
        assertEquals(owner, read.getOwnerPlayerUuid());
        assertTrue(read.getMemberUuids().contains(owner));
        assertTrue(read.hasSubtype(CastleSubtype.HARBOUR));
        assertEquals("Eddard Stark", read.getLordName());
        assertEquals("Winterfell", read.getTitle().displayName());
        assertTrue(loaded.isRejected("site_7"));
        assertEquals("winterfell", loaded.getRecapture("winterfell").getCastleId());
        // A claim lookup at the banner returns the very instance stored under winterfell, so the
        // loaded state ties its claims to its own castles.
        assertSame(read, loaded.findClaimAt(new class_2338(104, 70, -196)));
    }
}
