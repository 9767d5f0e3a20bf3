/*
 * Holds the key of the map dimension, which both world event services compare against a player's
 * current world before doing anything; initialize has no body but loads the class.
 */
package trep.got.world.dimension;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/** Key of the map dimension agob:iceandfire, defined by data/agob/dimension/iceandfire.json. */
public final class GotDimensionKeys {
    public static final class_5321<class_1937> ICEANDFIRE = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("agob", "iceandfire"));

    public static void initialize() {
    }
}
