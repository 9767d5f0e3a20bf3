/*
 * Data sent to the client when the blacksmith screen opens: the furnace and table positions, the
 * recipe groups and the recipe display entries. The packet codec writes both positions, then each
 * list as a count followed by its entries, and reads them back in the same order.
 */
package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BlacksmithScreenOpeningData(
    class_2338 furnaceOrigin,
    class_2338 tableOrigin,
    List<BlacksmithGroupDefinition> groups,
    List<BlacksmithRecipeDisplay> recipes
) {
    /**
     * Encoder and decoder must keep the same field order: furnace, table, then groups, then
     * recipes.
     */
    public static final class_9139<class_9129, BlacksmithScreenOpeningData> PACKET_CODEC = class_9139.<class_9129, BlacksmithScreenOpeningData>method_56438(
        (value, buf) -> {
            class_2338.field_48404.encode(buf, value.furnaceOrigin);
            class_2338.field_48404.encode(buf, value.tableOrigin);
            // Each list is written as a var-int count followed by that many entries, and the
            // decoder uses the count to size its loop.
            buf.method_10804(value.groups.size());
            for (BlacksmithGroupDefinition group : value.groups) {
                BlacksmithGroupDefinition.PACKET_CODEC.encode(buf, group);
            }

            buf.method_10804(value.recipes.size());
            for (BlacksmithRecipeDisplay recipe : value.recipes) {
                BlacksmithRecipeDisplay.PACKET_CODEC.encode(buf, recipe);
            }
        },
        buf -> {
            class_2338 furnaceOrigin = class_2338.field_48404.decode(buf);
            class_2338 tableOrigin = class_2338.field_48404.decode(buf);
            int groupCount = buf.method_10816();
            List<BlacksmithGroupDefinition> groups = new ArrayList<>(groupCount);
            for (int index = 0; index < groupCount; index++) {
                groups.add(BlacksmithGroupDefinition.PACKET_CODEC.decode(buf));
            }

            int recipeCount = buf.method_10816();
            List<BlacksmithRecipeDisplay> recipes = new ArrayList<>(recipeCount);
            for (int index = 0; index < recipeCount; index++) {
                recipes.add(BlacksmithRecipeDisplay.PACKET_CODEC.decode(buf));
            }

            // Decoded lists are copied into unmodifiable lists before the record is built.
            return new BlacksmithScreenOpeningData(furnaceOrigin, tableOrigin, List.copyOf(groups), List.copyOf(recipes));
        }
    );
}
