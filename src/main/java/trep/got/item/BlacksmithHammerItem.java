package trep.got.item;

import net.minecraft.class_1322;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

/**
 * The smith's hammer: a slow, heavy one-handed weapon that also strikes the blacksmith table
 * during a craft.
 */
public class BlacksmithHammerItem extends class_1792 {
    /**
     * The ids are distinct so the two hammer modifiers never replace each other on the same stack.
     */
    private static final class_2960 ATTACK_DAMAGE_MODIFIER_ID = class_2960.method_60655("agob", "hammer_attack_damage");
    private static final class_2960 ATTACK_SPEED_MODIFIER_ID = class_2960.method_60655("agob", "hammer_attack_speed");

    public BlacksmithHammerItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Both modifiers add a flat value to the base attribute. The damage bonus of 4 on a player's
     * base of 1 gives 5 per hit.
     */
    public static class_9285 createAttributeModifiers() {
        return class_9285.method_57480()
            .method_57487(
                class_5134.field_23721,
                new class_1322(ATTACK_DAMAGE_MODIFIER_ID, 4.0D, class_1322.class_1323.field_6328),
                class_9274.field_49217
            )
            .method_57487(
                class_5134.field_23723,
                // Base attack speed is 4, so this leaves 1.0 swing per second.
                new class_1322(ATTACK_SPEED_MODIFIER_ID, -3.0D, class_1322.class_1323.field_6328),
                class_9274.field_49217
            )
            .method_57486();
    }
}
