package trep.got.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.launch.Host;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import trep.got.client.registry.GotKeyBindings;
import trep.got.registry.GotEntities;

/** Client start: the client entrypoint registers key bindings, receivers and renderers, and the client joins. */
class ClientStartTest {
    @Test
    void clientStartsAndJoins() {
        Host host = Host.withClient();
        class_310 client = host.client;
        assertNotNull(client.field_1724);
        assertNotNull(client.field_1687);
        assertNotNull(GotKeyBindings.KINGDOM_SCREEN);
        assertTrue(EntityRendererRegistry.factories().containsKey(GotEntities.SHIP));
        host.tick(2);
        client.render(0.0F);
    }
}
