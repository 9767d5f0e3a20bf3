package net.minecraft;

/** Stand-in for Minecraft's client/input/KeyboardInput: reads movement, jump and sneak from the key bindings. */
public class class_743 extends class_744 {
    private final class_315 settings;

    public class_743(class_315 settings) {
        this.settings = settings;
    }

    private static float multiplier(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        // Unlike Minecraft, the per-direction pressing flags are not set here; only the two
        // movement values, jump and sneak are.
        field_3905 = multiplier(settings.field_1894.method_1434(), settings.field_1881.method_1434());
        field_3907 = multiplier(settings.field_1913.method_1434(), settings.field_1849.method_1434());
        field_3904 = settings.field_1903.method_1434();
        field_3903 = settings.field_1832.method_1434();
        if (slowDown) {
            field_3907 *= slowDownFactor;
            field_3905 *= slowDownFactor;
        }
    }
}
