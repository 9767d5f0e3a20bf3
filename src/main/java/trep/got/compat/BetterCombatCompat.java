/*
 * Checks through FabricLoader whether the "bettercombat" mod is loaded. Native spear controls
 * apply to every entity that is not a class_1657, and to a class_1657 only when that mod is
 * absent.
 */
package trep.got.compat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class BetterCombatCompat {
    private static final String BETTER_COMBAT_MOD_ID = "bettercombat";

    private BetterCombatCompat() {
    }

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(BETTER_COMBAT_MOD_ID);
    }

    public static boolean shouldUseNativePlayerSpearControls(net.minecraft.class_1309 entity) {
        return !(entity instanceof net.minecraft.class_1657) || !isLoaded();
    }
}
