package trep.got.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;

/**
 * A shield of another shape (round, square, kite). It blocks and takes banner patterns like the
 * vanilla shield, but keeps its own name when decorated.
 */
public class VariantShieldItem extends class_1819 {
    public VariantShieldItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public String method_7866(class_1799 stack) {
        // Ignores the stack, so a banner's base color never changes the name key.
        return method_7876();
    }
}
