package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's recipe/RecipeManager: recipes by id. The host fills it with {@link #add}
 * or {@link #load}, which decodes data/NS/recipe/PATH.json on the class path through the MapCodec of
 * the serializer that the JSON "type" names; files of a type with no registered serializer (vanilla
 * shaped recipes, say) are skipped, and a file that fails to decode is reported and skipped.
 */
public class class_1863 {
    private final Map<class_2960, class_8786<?>> recipes = new LinkedHashMap<>();

    public void add(class_8786<?> entry) {
        recipes.put(entry.comp_1932(), entry);
    }

    public void load() {
        load(class_3300.ofClassPath("data"));
    }

    /**
     * Unlike vanilla, which replaces its whole recipe set on reload, loading again adds to the
     * recipes held and overwrites same ids.
     */
    public void load(class_3300 resources) {
        resources.method_14488("recipe", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(), path.substring("recipe/".length(), path.length() - ".json".length()));
            try (Reader reader = resource.method_43039()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                class_1865<?> serializer = class_7923.field_41189.method_17966(class_2960.method_60654(json.get("type").getAsString())).orElse(null);
                if (serializer != null) {
                    add(new class_8786<>(id, serializer.method_53736().decode(json)));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Couldn't load recipe " + id + ": " + e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <I extends class_9695, T extends class_1860<I>> List<class_8786<T>> method_30027(class_3956<T> type) {
        List<class_8786<T>> result = new ArrayList<>();
        for (class_8786<?> entry : recipes.values()) {
            if (entry.comp_1933().method_17716() == type) {
                result.add((class_8786<T>) entry);
            }
        }
        return result;
    }

    public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        return method_30027(type).stream().filter(entry -> entry.comp_1933().method_8115(input, world)).findFirst();
    }

    public Optional<class_8786<?>> method_8130(class_2960 id) {
        return Optional.ofNullable(recipes.get(id));
    }

    public Collection<class_8786<?>> method_8126() {
        return recipes.values();
    }
}
