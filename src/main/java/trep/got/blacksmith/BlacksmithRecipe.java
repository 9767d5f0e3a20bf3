/*
 * Defines the blacksmith recipe type, loaded from data files through CODEC and sent to clients
 * through PACKET_CODEC, which must carry the same fields. The vanilla recipe hooks are filled so
 * the game can register and hold these recipes, but matching always fails, so the result is only
 * ever taken from the result field. The serializer and type come from GotRecipes, tying loaded
 * recipes to this class.
 */
package trep.got.blacksmith;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;
import net.minecraft.class_1860;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3956;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9695;

import trep.got.registry.GotRecipes;

/**
 * A hammer-crafted recipe of the blacksmith workbench, listed under a kingdom (or material) tab and
 * a group. It is never matched against a crafting grid: the workbench screen starts it, and the
 * hammer hits finish it.
 */
public record BlacksmithRecipe(
    class_2960 kingdomId,
    String groupId,
    int order,
    int requiredSmithingLevel,
    float speed,
    List<BlacksmithRecipeIngredient> ingredients,
    class_1799 result
) implements class_1860<class_9695> {
    /**
     * order, required_smithing_level and speed are optional with defaults 0, 0 and 1.0, so a file
     * giving only kingdom, group, ingredients and result gets one sweep per 40 ticks in
     * BlacksmithCraftSession.
     */
    public static final MapCodec<BlacksmithRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        class_2960.field_25139.fieldOf("kingdom").forGetter(BlacksmithRecipe::kingdomId),
        Codec.STRING.fieldOf("group").forGetter(BlacksmithRecipe::groupId),
        Codec.INT.optionalFieldOf("order", 0).forGetter(BlacksmithRecipe::order),
        Codec.INT.optionalFieldOf("required_smithing_level", 0).forGetter(BlacksmithRecipe::requiredSmithingLevel),
        Codec.FLOAT.optionalFieldOf("speed", 1.0F).forGetter(BlacksmithRecipe::speed),
        BlacksmithRecipeIngredient.CODEC.listOf().fieldOf("ingredients").forGetter(BlacksmithRecipe::ingredients),
        class_1799.field_24671.fieldOf("result").forGetter(BlacksmithRecipe::result)
    ).apply(instance, BlacksmithRecipe::new));

    /**
     * The encoder writes the fields in a fixed order and the decoder reads them back in exactly
     * that order; a new field must be added to both sides at the same place.
     */
    public static final class_9139<class_9129, BlacksmithRecipe> PACKET_CODEC = class_9139.<class_9129, BlacksmithRecipe>method_56438(
        (value, buf) -> {
            buf.method_10814(value.kingdomId.toString());
            buf.method_10814(value.groupId);
            buf.method_10804(value.order);
            buf.method_10804(value.requiredSmithingLevel);
            buf.writeFloat(value.speed);
            // The ingredient list is prefixed with its size, for example 3 followed by three
            // ingredient records, so the decoder knows how many to read.
            buf.method_10804(value.ingredients.size());
            for (BlacksmithRecipeIngredient ingredient : value.ingredients) {
                BlacksmithRecipeIngredient.PACKET_CODEC.encode(buf, ingredient);
            }
            class_1799.field_48349.encode(buf, value.result);
        },
        buf -> {
            class_2960 kingdomId = class_2960.method_60654(buf.method_19772());
            String groupId = buf.method_19772();
            int order = buf.method_10816();
            int requiredSmithingLevel = buf.method_10816();
            float speed = buf.readFloat();
            int ingredientCount = buf.method_10816();
            // Presized from the transmitted count; List.copyOf below makes the decoded list
            // immutable.
            List<BlacksmithRecipeIngredient> ingredients = new ArrayList<>(ingredientCount);
            for (int index = 0; index < ingredientCount; index++) {
                ingredients.add(BlacksmithRecipeIngredient.PACKET_CODEC.decode(buf));
            }
            // The result stack is decoded last, after the ingredients, matching where the encoder
            // writes it.
            return new BlacksmithRecipe(kingdomId, groupId, order, requiredSmithingLevel, speed, List.copyOf(ingredients), class_1799.field_48349.decode(buf));
        }
    );

    @Override
    public boolean method_8115(class_9695 input, class_1937 world) {
        // Never matching keeps vanilla crafting inputs from ever selecting this recipe.
        return false;
    }

    @Override
    public class_1799 method_8116(class_9695 input, class_7225.class_7874 registries) {
        // Hands out a copy so a caller can change the crafted stack without altering the recipe's
        // stored result.
        return result.method_7972();
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Accepts any grid size; it has no effect because matching always fails.
        return true;
    }

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) {
        // Returns the stored stack itself, not a copy, so callers must not modify it.
        return result;
    }

    /**
     * Kept out of the vanilla recipe book; the workbench screen lists these recipes itself.
     */
    @Override
    public boolean method_8118() {
        return true;
    }

    @Override
    public class_1865<?> method_8119() {
        // Must be the registered serializer, so recipes of this class are read and written through
        // CODEC and PACKET_CODEC.
        return GotRecipes.BLACKSMITH_SERIALIZER;
    }

    @Override
    public class_3956<?> method_17716() {
        return GotRecipes.BLACKSMITH_TYPE;
    }
}
