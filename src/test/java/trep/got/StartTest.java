package trep.got;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import trep.got.world.dimension.GotDimensionKeys;

/** The mod starts on the stand-in host the way the launcher starts it, and every registry fills. */
class StartTest {
    @Test
    void modStartsAndRegisters() {
        Host host = Host.get();
        assertTrue(class_7923.field_41178.method_10250(class_2960.method_60655("agob", "steel_spear")));
        assertTrue(class_7923.field_41175.method_10250(class_2960.method_60655("agob", "blacksmith_furnace")));
        assertTrue(class_7923.field_41177.method_10250(class_2960.method_60655("agob", "north_lord_npc")));
        assertNotNull(host.server.method_3847(GotDimensionKeys.ICEANDFIRE));
        assertNotNull(host.player);
    }
}
