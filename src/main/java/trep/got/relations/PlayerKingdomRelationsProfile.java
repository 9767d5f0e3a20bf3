package trep.got.relations;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2487;

/**
 * A player's own relation with each kingdom id, kept in -100..100 and saved as one int per id.
 */
public final class PlayerKingdomRelationsProfile {

    /**
     * Insertion-ordered, so toNbt visits ids in the order they were first added.
     */
    private final Map<String, Integer> relations = new LinkedHashMap<>();

    public boolean isEmpty() {
        return relations.isEmpty();
    }

    /**
     * Seeds one entry per kingdom in the world matrix with that kingdom's relation from the
     * player's kingdom (100 towards the player's own).
     */
    public void initializeFromKingdom(String kingdomId, KingdomRelationsWorldState state) {
        // Overwrites matching ids but keeps other entries; ids absent from the matrix keep their
        // current value.
        for (String otherId : state.getKingdomIds()) {
            relations.put(otherId, state.getRelation(kingdomId, otherId));
        }
    }

    /**
     * A kingdom with no entry starts from 0.
     */
    public void addRelation(String kingdomId, int delta) {
        relations.put(kingdomId, KingdomRelationsService.clamp(relations.getOrDefault(kingdomId, 0) + delta));
    }

    /**
     * Immutable copy; later changes to the profile do not show in it.
     */
    public Map<String, Integer> asMap() {
        return Map.copyOf(relations);
    }

    public void copyFrom(PlayerKingdomRelationsProfile other) {
        relations.clear();
        relations.putAll(other.relations);
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        for (Map.Entry<String, Integer> entry : relations.entrySet()) {
            nbt.method_10569(entry.getKey(), entry.getValue());
        }
        return nbt;
    }

    public static PlayerKingdomRelationsProfile fromNbt(class_2487 nbt) {
        PlayerKingdomRelationsProfile profile = new PlayerKingdomRelationsProfile();
        for (String kingdomId : nbt.method_10541()) {
            // Clamped on read, so an out-of-range saved value comes back inside -100..100.
            profile.relations.put(kingdomId, KingdomRelationsService.clamp(nbt.method_10550(kingdomId)));
        }
        return profile;
    }
}
