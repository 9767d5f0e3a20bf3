/*
 * Records a crafting quality on a gear stack and applies its visible and durability effects in one
 * call. isQualityApplicable is a separate gate for callers; setQuality does not call it, so it
 * writes quality data and lore to whatever stack it is given. setQuality copies the existing
 * custom data, adds the grade under QUALITY_KEY, stores the copy back, replaces the lore with one
 * colored line, and for method_7963 stacks sets a durability scaled by the grade. Quality holds
 * the label, color and multiplier that setQuality reads.
 */
package trep.got.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Crafting quality of forged gear (armor and anything with durability): kept in the stack's
 * custom data, shown as a lore line, and scaling the durability of damageable items.
 */
public final class ItemStackQualityHelper {
    /**
     * The stored value is the enum name in lower case, e.g. GOOD is written as "good", so renaming
     * a constant changes what new stacks carry.
     */
    private static final String QUALITY_KEY = "agob_quality";

    private ItemStackQualityHelper() {
    }

    public static boolean isQualityApplicable(class_1799 stack) {
        return stack.method_7963() || stack.method_7909() instanceof class_1738;
    }

    public static void setQuality(class_1799 stack, Quality quality) {
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        // Other keys already in the custom data are kept by working on a copy of it; with no
        // custom data present, an empty compound is used instead.
        class_2487 data = customData == null ? new class_2487() : customData.method_57461();
        data.method_10582(QUALITY_KEY, quality.name().toLowerCase(Locale.ROOT));
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        // Replaces the whole lore list with a single line such as "Good Quality" in the grade's
        // color, so earlier lore is dropped and a second call swaps the line rather than adding
        // one.
        stack.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470(quality.label + " Quality").method_27692(quality.color))));
        if (stack.method_7963()) {
            // Rounded and floored at 1: a base of 250 gives 150 at TERRIBLE and 375 at LEGENDARY,
            // while a base of 1 at TERRIBLE gives round(0.6) = 1.
            stack.method_57379(class_9334.field_50072, Math.max(1, Math.round(stack.method_7936() * quality.durabilityMultiplier)));
        }
    }

    /**
     * Grades run in ascending multiplier order from 0.6 to 1.5; DECENT at 1.0 leaves the
     * durability as it was.
     */
    public enum Quality {
        TERRIBLE("Terrible", class_124.field_1061, 0.6F),
        BAD("Bad", class_124.field_1080, 0.8F),
        DECENT("Decent", class_124.field_1068, 1.0F),
        GOOD("Good", class_124.field_1060, 1.15F),
        PERFECT("Perfect", class_124.field_1075, 1.3F),
        LEGENDARY("Legendary", class_124.field_1065, 1.5F);

        private final String label;
        private final class_124 color;
        private final float durabilityMultiplier;

        Quality(String label, class_124 color, float durabilityMultiplier) {
            this.label = label;
            this.color = color;
            this.durabilityMultiplier = durabilityMultiplier;
        }
    }
}
