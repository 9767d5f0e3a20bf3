/*
 * Maps an entity's main-hand stack to a HumanoidCombatAnimationProfile. A null entity, or a stack
 * for which method_7960 is true, gets NONE. A SpearItem gets LANCE or SPEAR depending on whether
 * method_5854 returns a class_1496, and BlacksmithHammerItem or class_9362 gets HAMMER. Everything
 * else gets SWORD.
 */
package trep.got.combat;

import net.minecraft.class_1309;
import net.minecraft.class_1496;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_9362;

import trep.got.item.BlacksmithHammerItem;
import trep.got.item.SpearItem;

public final class HumanoidCombatAnimations {
    private HumanoidCombatAnimations() {
    }

    public static HumanoidCombatAnimationProfile resolve(net.minecraft.class_1309 entity) {
        if (entity == null) {
            return HumanoidCombatAnimationProfile.NONE;
        }

        net.minecraft.class_1799 mainHand = entity.method_6047();
        if (mainHand.method_7960()) {
            return HumanoidCombatAnimationProfile.NONE;
        }

        if (mainHand.method_7909() instanceof SpearItem) {
            return entity.method_5854() instanceof net.minecraft.class_1496
                ? HumanoidCombatAnimationProfile.LANCE
                : HumanoidCombatAnimationProfile.SPEAR;
        }

        if (mainHand.method_7909() instanceof BlacksmithHammerItem
            || mainHand.method_7909() instanceof net.minecraft.class_9362) {
            return HumanoidCombatAnimationProfile.HAMMER;
        }

        if (mainHand.method_7909() instanceof net.minecraft.class_1829
            || mainHand.method_7909() instanceof net.minecraft.class_1743) {
            return HumanoidCombatAnimationProfile.SWORD;
        }

        // Any non-empty item that matches none of the checks above falls back to SWORD, the same
        // result the class_1829 and class_1743 check gives.
        return HumanoidCombatAnimationProfile.SWORD;
    }

}
