package trep.got.blacksmith;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * One ingredient line of a blacksmith recipe: what matches and how many are needed. A hammer
 * ingredient is only required, never consumed.
 */
public record BlacksmithRecipeIngredient(class_1856 ingredient, int count) {
    /**
     * A count that is left out means 1.
     */
    public static final Codec<BlacksmithRecipeIngredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        class_1856.field_46096.fieldOf("ingredient").forGetter(BlacksmithRecipeIngredient::ingredient),
        Codec.INT.optionalFieldOf("count", 1).forGetter(BlacksmithRecipeIngredient::count)
    ).apply(instance, BlacksmithRecipeIngredient::new));

    /**
     * The ingredient travels as its matching stacks, the way vanilla sends ingredients.
     */
    public static final class_9139<class_9129, BlacksmithRecipeIngredient> PACKET_CODEC = class_9139.<class_9129, BlacksmithRecipeIngredient>method_56438(
        (value, buf) -> {
            // Whatever kind of ingredient this is, it is sent as its matching stacks. The client
            // rebuilds it from that plain stack list. The count follows the stacks.
            class_1799[] stacks = value.ingredient.method_8105();
            buf.method_10804(stacks.length);
            for (class_1799 stack : stacks) {
                class_1799.field_48349.encode(buf, stack);
            }
            buf.method_10804(value.count);
        },
        buf -> {
            class_1799[] stacks = new class_1799[buf.method_10816()];
            for (int index = 0; index < stacks.length; index++) {
                stacks[index] = class_1799.field_48349.decode(buf);
            }
            // The stacks are decoded before the count, matching the write order.
            return new BlacksmithRecipeIngredient(class_1856.method_8101(stacks), buf.method_10816());
        }
    );

    /**
     * The first matching item with the required count, or the empty stack if nothing matches.
     */
    public class_1799 createPreviewStack() {
        class_1799[] stacks = ingredient.method_8105();
        // An ingredient matching two items with count 3 previews a copy of the first item with
        // count 3.
        return stacks.length == 0 ? class_1799.field_8037 : stacks[0].method_46651(count);
    }
}
