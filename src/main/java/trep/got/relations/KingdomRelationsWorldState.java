/*
 * Keeps one kingdom relation matrix per world, persisted through class_18, and seeds it from the
 * preset matrix on first use. get() fetches or creates the state through TYPE under STATE_ID and
 * then makes sure it is initialized. Reads go through getRelation and writes through setRelation,
 * which clamps the value and calls method_80. Saving writes one nested compound per row. Loading
 * reads them back, forcing every diagonal entry to 100 and clamping every other value.
 */
package trep.got.relations;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class KingdomRelationsWorldState extends class_18 {

    public static final String STATE_ID = "gotmod.kingdom_relations";
    /**
     * TYPE pairs the no-argument constructor, used for a new state, with fromNbt, used when a
     * saved state exists.
     */
    private static final class_8645<KingdomRelationsWorldState> TYPE =
            new class_8645<>(
                    KingdomRelationsWorldState::new,
                    KingdomRelationsWorldState::fromNbt,
                    class_4284.field_45077
            );

    private final Map<String, Map<String, Integer>> relations = new LinkedHashMap<>();
    /**
     * A new state starts false. A loaded state takes this flag from the saved "initialized" key.
     */
    private boolean initialized;

    /**
     * ensureInitialized runs before the state is returned, so a freshly created state is filled
     * with the presets before any caller reads it.
     */
    public static KingdomRelationsWorldState get(class_3218 world) {
        KingdomRelationsWorldState state = world.method_17983().method_17924(
                TYPE,
                STATE_ID
        );
        state.ensureInitialized();
        return state;
    }

    public Set<String> getKingdomIds() {
        return Set.copyOf(relations.keySet());
    }

    /**
     * A missing row or column reads as 0. Identical ids always give 100, whatever is stored.
     */
    public int getRelation(String from, String to) {
        if (from == null || to == null) {
            return 0;
        }
        if (from.equals(to)) {
            return 100;
        }

        return relations.getOrDefault(from, Map.of()).getOrDefault(to, 0);
    }

    /**
     * Null or blank ids are ignored. An unknown from id creates a new row, unlike the preset
     * registry, which skips unregistered kingdoms.
     */
    public void setRelation(String from, String to, int value) {
        if (from == null || from.isBlank() || to == null || to.isBlank()) {
            return;
        }

        relations.computeIfAbsent(from, ignored -> new LinkedHashMap<>())
                .put(to, from.equals(to) ? 100 : KingdomRelationsService.clamp(value));
        method_80();
    }

    /**
     * Returns an unmodifiable snapshot whose rows are copies too, so later changes do not show in
     * it. Map.copyOf does not keep the insertion order.
     */
    public Map<String, Map<String, Integer>> asMap() {
        Map<String, Map<String, Integer>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Integer>> entry : relations.entrySet()) {
            copy.put(entry.getKey(), Map.copyOf(entry.getValue()));
        }
        return Map.copyOf(copy);
    }

    /**
     * Once the flag is true, the stored matrix is kept even if the kingdom registry changes. The
     * first call replaces every existing row with the presets.
     */
    public void ensureInitialized() {
        if (initialized) {
            return;
        }

        relations.clear();
        relations.putAll(KingdomRelationPresetRegistry.createPresetMatrix());
        initialized = true;
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        class_2487 matrix = new class_2487();

        for (Map.Entry<String, Map<String, Integer>> fromEntry : relations.entrySet()) {
            class_2487 rowNbt = new class_2487();
            for (Map.Entry<String, Integer> toEntry : fromEntry.getValue().entrySet()) {
                rowNbt.method_10569(toEntry.getKey(), toEntry.getValue());
            }
            matrix.method_10566(fromEntry.getKey(), rowNbt);
        }

        nbt.method_10566("relations", matrix);
        nbt.method_10556("initialized", initialized);
        return nbt;
    }

    private static KingdomRelationsWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        KingdomRelationsWorldState state = new KingdomRelationsWorldState();
        class_2487 matrix = nbt.method_10562("relations");

        for (String fromId : matrix.method_10541()) {
            class_2487 rowNbt = matrix.method_10562(fromId);
            Map<String, Integer> row = new LinkedHashMap<>();
            for (String toId : rowNbt.method_10541()) {
                row.put(
                        toId,
                        fromId.equals(toId)
                                ? 100
                                : KingdomRelationsService.clamp(rowNbt.method_10550(toId))
                );
            }
            state.relations.put(fromId, row);
        }

        // If the saved flag is false, the next get() reseeds the state and discards the rows
        // loaded above.
        state.initialized = nbt.method_10577("initialized");
        return state;
    }
}
