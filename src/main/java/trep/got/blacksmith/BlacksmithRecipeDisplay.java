/*
 * Carries to the client what the workbench screen needs for one recipe: its id, tab and group
 * placement, required smithing level, speed, result, and one preview stack per ingredient in place
 * of full ingredients. BlacksmithRecipeSorting orders these displays by order, then level, then
 * id, on both sides.
 */
package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * What the workbench screen shows of one recipe: its place in the tabs, its requirement, its
 * result and a preview stack per ingredient.
 */
public record BlacksmithRecipeDisplay(
    class_2960 recipeId,
    class_2960 kingdomId,
    String groupId,
    int order,
    int requiredSmithingLevel,
    float speed,
    class_1799 result,
    List<class_1799> ingredientPreviews
) {
    /**
     * The encoder and decoder must stay mirrored field for field; unlike BlacksmithRecipe, the
     * recipe id comes first and the result precedes the list.
     */
    public static final class_9139<class_9129, BlacksmithRecipeDisplay> PACKET_CODEC = class_9139.<class_9129, BlacksmithRecipeDisplay>method_56438(
        (value, buf) -> {
            buf.method_10814(value.recipeId.toString());
            buf.method_10814(value.kingdomId.toString());
            buf.method_10814(value.groupId);
            buf.method_10804(value.order);
            buf.method_10804(value.requiredSmithingLevel);
            buf.writeFloat(value.speed);
            class_1799.field_48349.encode(buf, value.result);
            // The preview list is prefixed with its length, for example 2 followed by two stacks,
            // so the decoder knows how many stacks to read.
            buf.method_10804(value.ingredientPreviews.size());
            for (class_1799 preview : value.ingredientPreviews) {
                class_1799.field_48349.encode(buf, preview);
            }
        },
        buf -> {
            class_2960 recipeId = class_2960.method_60654(buf.method_19772());
            class_2960 kingdomId = class_2960.method_60654(buf.method_19772());
            String groupId = buf.method_19772();
            int order = buf.method_10816();
            int requiredSmithingLevel = buf.method_10816();
            float speed = buf.readFloat();
            // The result is read before the preview count, because the encoder writes it right
            // after speed.
            class_1799 result = class_1799.field_48349.decode(buf);
            int previewCount = buf.method_10816();
            List<class_1799> previews = new ArrayList<>(previewCount);
            for (int index = 0; index < previewCount; index++) {
                previews.add(class_1799.field_48349.decode(buf));
            }
            // List.copyOf makes the decoded preview list immutable.
            return new BlacksmithRecipeDisplay(recipeId, kingdomId, groupId, order, requiredSmithingLevel, speed, result, List.copyOf(previews));
        }
    );
}
