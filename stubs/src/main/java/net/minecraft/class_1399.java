package net.minecraft;

import java.util.EnumSet;

/** Stand-in for Minecraft's entity/ai/goal/RevengeGoal: targets whoever last hurt the mob. */
public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob, true);
        this.noRevengeTypes = noRevengeTypes;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    public class_1399 method_6318(Class<?>... noHelpTypes) {
        // In Minecraft this turns on calls for help from nearby mobs; this stub ignores the
        // argument and changes nothing.
        return this;
    }

    @Override
    public boolean method_6264() {
        class_1309 attacker = field_6660.method_6065();
        if (attacker == null || !attacker.method_5805() || attacker == field_6660.method_5968()) {
            return false;
        }
        for (Class<?> type : noRevengeTypes) {
            if (type.isInstance(attacker)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(field_6660.method_6065());
    }
}
