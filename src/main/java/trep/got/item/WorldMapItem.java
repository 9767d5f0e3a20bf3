package trep.got.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import trep.got.registry.GotClientAccess;

/**
 * Opens the world map screen when used; the screen lives on the client, so the server only
 * acknowledges the use.
 */
public class WorldMapItem extends class_1792 {
    public WorldMapItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Only the client opens the screen; the server never touches client code. The client
        // swings the hand, and the server consumes the use.
        if (world.field_9236) {
            GotClientAccess.openWorldMap();
        }
        return class_1271.method_29237(user.method_5998(hand), world.field_9236);
    }
}
