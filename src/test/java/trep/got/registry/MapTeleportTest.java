/*
 * Checks that a map click teleports only creative players. A creative player starts in the
 * overworld and sends map coordinates. They must land in the map dimension at the block centre of
 * those coordinates with their yaw kept, standing on the highest spot with a solid block below and
 * two air blocks for feet and head. A second click checks that a snowy point lands in the surface
 * snow layer. A survival player's identical click leaves their world and position unchanged.
 */
package trep.got.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import trep.got.network.TeleportMapPayload;
import trep.got.world.dimension.GotDimensionKeys;

/** Job 14 (map teleport): a creative player's map click lands them on a safe spot of the map world; others are ignored. */
class MapTeleportTest {
    /**
     * One shared server, and the map dimension resolved once from it.
     */
    static final Host host = Host.get();
    static final class_3218 map = host.server.method_3847(GotDimensionKeys.ICEANDFIRE);

    @Test
    void creativeLandsOnSafeGroundSurvivalIsIgnored() {
        class_3222 creative = host.join("MapTeleporter");
        // Only this player is flagged creative; the survival player below keeps the default.
        creative.creative = true;
        // Starts in the overworld at yaw 45, so the world check and the yaw check both prove the
        // teleport crossed dimensions and kept rotation.
        creative.method_48105(host.server.method_30002(), 5.5, -60, 5.5, Set.of(), 45.0F, 10.0F);
        host.send(creative, new TeleportMapPayload(1530, 7230));
        assertSame(map, creative.method_51469());
        assertEquals(1530.5, creative.method_23317());
        assertEquals(7230.5, creative.method_23321());
        assertEquals(45.0F, creative.method_36454());
        // The player is put two blocks above the feet block of the highest standing spot.
        class_2338 feet = class_2338.method_49637(1530, creative.method_23318() - 2, 7230);
        assertTrue(map.method_8320(feet.method_10074()).method_51366());
        assertTrue(map.method_8320(feet).method_26215() && map.method_8320(feet.method_10084()).method_26215());
        // The feet may sit at most one block under the heightmap top, which keeps the landing spot
        // from falling into a cave below the surface.
        assertTrue(feet.method_10264() >= map.method_8624(net.minecraft.class_2902.class_2903.field_13203, 1530, 7230) - 1);
        host.send(creative, new TeleportMapPayload(-1231, 2461));
        class_2338 snowy = class_2338.method_49637(-1231, creative.method_23318() - 2, 2461);
        assertTrue(map.method_8320(snowy).method_27852(class_2246.field_10477), "lands in the snow layer on the surface, not in a cave under it");

        class_3222 survival = host.join("MapWalker");
        survival.method_48105(host.server.method_30002(), 7.5, -60, 7.5, Set.of(), 0, 0);
        // The same click from a survival player is ignored: world and x stay where they were put.
        host.send(survival, new TeleportMapPayload(1530, 7230));
        assertSame(host.server.method_30002(), survival.method_51469());
        assertEquals(7.5, survival.method_23317());
    }
}
