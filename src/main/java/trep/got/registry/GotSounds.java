package trep.got.registry;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * Sound events of the mod, registered under agob when the class initializes.
 */
public final class GotSounds {
    /**
     * Static initializers register these on first use of the class; initialize exists only to
     * force that load during start-up.
     */
    public static final class_3414 DIALOGUE_WRITING_1 = register("dialogue_writing_1");
    public static final class_3414 DIALOGUE_WRITING_2 = register("dialogue_writing_2");

    private GotSounds() {
    }

    public static void initialize() {
        // Class loading registers the sounds.
    }

    private static class_3414 register(String path) {
        // Ids take the form agob:<path>, such as agob:dialogue_writing_1.
        class_2960 id = class_2960.method_60655("agob", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
