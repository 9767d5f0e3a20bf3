/*
 * Moves a player into Starfall's claim to unlock it, fast-travels there from Winterfell, and then
 * shows that a second request during the cooldown leaves the player in place and keeps the same
 * cooldown end. The second test shows that locked, missing or blank ids are refused without moving
 * the player or starting a cooldown. Players are placed by teleport in the map world, and an
 * unlock is only seen after tickClaimCheck has let the periodic claim check run.
 */
package trep.got.castle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.network.CastleMapPayload;
import trep.got.network.FastTravelCooldownPayload;
import trep.got.network.RequestCastleFastTravelPayload;
import trep.got.registry.GotCastles;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 13 (fast travel): entering a claim unlocks its castle; travel to its banner starts the two-minute cooldown. */
class FastTravelTest {
    static final Host host = Host.get();
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    /**
     * Adds 0.5 on X and Z to centre the player on the block; the position checks compare against
     * these half values.
     */
    static void moveTo(class_3222 p, class_2338 pos) {
        p.method_48105(map, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, Set.of(), 0, 0);
    }

    /** Ticks until the claim check (every 10 ticks) has run. */
    static void tickClaimCheck() {
        host.tick(10);
    }

    @Test
    void enterUnlockTravelAndCooldown() {
        CastleInstance starfall = GotCastles.getWorldState(map).get("starfall");
        class_2338 banner = starfall.getBannerPos();
        class_3222 p = host.join("FastTraveller");
        // 40 blocks east and south of the banner lies inside Starfall's claim.
        moveTo(p, banner.method_10069(40, 0, 40));
        tickClaimCheck();
        assertTrue(((PlayerCastleTravelHolder) p).got$hasUnlockedCastle("starfall"));
        assertEquals("Fast travel to Starfall unlocked.", p.receivedMessages.getLast().getString());
        assertTrue(Host.sent(p, CastleMapPayload.class).getLast().castles().stream().anyMatch(c -> c.id().equals("starfall") && c.unlocked()));

        moveTo(p, GotCastles.getWorldState(map).get("winterfell").getBannerPos());
        // Wall-clock time, because the cooldown end is sent in milliseconds; taking a time before
        // and after the request allows for time passing during it.
        long before = System.currentTimeMillis();
        host.send(p, new RequestCastleFastTravelPayload("starfall"));
        assertSame(map, p.method_51469());
        assertEquals(banner.method_10263() + 0.5, p.method_23317());
        assertEquals(banner.method_10260() + 0.5, p.method_23321());
        // Checks that the landing spot has a solid block under it and two air blocks for the
        // player's body.
        class_2338 feet = class_2338.method_49637(p.method_23317(), p.method_23318() - 2, p.method_23321());
        assertTrue(map.method_8320(feet.method_10074()).method_51366());
        assertTrue(map.method_8320(feet).method_26215() && map.method_8320(feet.method_10084()).method_26215());
        long endsAt = Host.sent(p, FastTravelCooldownPayload.class).getLast().endsAtMs();
        // 120_000 ms is two minutes; e.g. before = 1,000 requires an end between 121,000 and the
        // current time plus 120,000.
        assertTrue(endsAt >= before + 120_000 && endsAt <= System.currentTimeMillis() + 120_000);

        class_243 landed = p.method_19538();
        // 30 blocks east of the banner, so a refused request leaves X at banner + 30.5.
        moveTo(p, banner.method_10069(30, 0, 0));
        int payloads = Host.sent(p, FastTravelCooldownPayload.class).size();
        host.send(p, new RequestCastleFastTravelPayload("starfall"));
        assertEquals(banner.method_10263() + 30.5, p.method_23317());
        // A refused request during the cooldown still sends one cooldown payload, which repeats
        // the unchanged end time.
        assertEquals(payloads + 1, Host.sent(p, FastTravelCooldownPayload.class).size());
        assertEquals(endsAt, Host.sent(p, FastTravelCooldownPayload.class).getLast().endsAtMs());
        assertFalse(landed.equals(p.method_19538()));
    }

    @Test
    void lockedMissingOrBlankCastlesAreRefusedWithoutCooldown() {
        class_3222 p = host.join("FastTravelRefused");
        // Refusal shows as the player staying at X 0.5, Z 3000.5.
        moveTo(p, new class_2338(0, 120, 3000));
        // An unlocked id whose castle is gone (a settlement given up) is refused like a locked one.
        ((PlayerCastleTravelHolder) p).got$unlockCastle("no_such_castle");
        int payloads = Host.sent(p, FastTravelCooldownPayload.class).size();
        // sunspear is locked for this new player, no_such_castle is unlocked but has no castle,
        // and a single space is a blank id.
        for (String castleId : new String[] {"sunspear", "no_such_castle", " "}) {
            host.send(p, new RequestCastleFastTravelPayload(castleId));
            assertEquals(0.5, p.method_23317());
            assertEquals(3000.5, p.method_23321());
        }
        // None of the refusals sends a cooldown payload or starts a cooldown.
        assertEquals(payloads, Host.sent(p, FastTravelCooldownPayload.class).size());
        assertFalse(((PlayerCastleFastTravelCooldownHolder) p).got$hasFastTravelCooldown(System.currentTimeMillis()));
    }
}
