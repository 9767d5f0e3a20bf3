/*
 * Builds the starting kingdom relation matrix. It makes one row for each kingdom from
 * GotKingdoms.getAll(), and each row holds a column for every kingdom: 100 where a kingdom meets
 * itself and 0 everywhere else. Fixed scores for chosen pairs are then written in both directions.
 * A pair naming an id the registry did not produce is ignored, so the matrix shape always follows
 * the registry. KingdomRelationsWorldState seeds a world from this matrix the first time it
 * initializes.
 */
package trep.got.relations;

import java.util.LinkedHashMap;
import java.util.Map;

import trep.got.kingdom.Kingdom;
import trep.got.registry.GotKingdoms;

public final class KingdomRelationPresetRegistry {

    private KingdomRelationPresetRegistry() {
    }

    /**
     * Each call returns a new mutable, insertion-ordered map keyed by the toString form of kingdom
     * ids, so callers may change it freely.
     */
    public static Map<String, Map<String, Integer>> createPresetMatrix() {
        Map<String, Map<String, Integer>> matrix = new LinkedHashMap<>();

        for (Kingdom from : GotKingdoms.getAll()) {
            Map<String, Integer> row = new LinkedHashMap<>();
            for (Kingdom to : GotKingdoms.getAll()) {
                row.put(to.getId().toString(), from.getId().equals(to.getId()) ? 100 : 0);
            }
            matrix.put(from.getId().toString(), row);
        }

        // A later call for the same pair overwrites an earlier one. The vale and riverlands pair
        // is set at both 33 and 37, and since both values are 40 the result does not change.
        setMutual(matrix, "agob:the_north", "agob:the_westerlands", -100);
        setMutual(matrix, "agob:the_north", "agob:the_crownlands", -60);
        setMutual(matrix, "agob:the_north", "agob:iron_islands", -40);
        setMutual(matrix, "agob:the_north", "agob:the_riverlands", 60);
        setMutual(matrix, "agob:the_north", "agob:the_vale", 40);
        setMutual(matrix, "agob:the_nights_watch", "agob:the_north", 40);

        setMutual(matrix, "agob:the_vale", "agob:the_riverlands", 40);
        setMutual(matrix, "agob:the_vale", "agob:the_crownlands", -20);
        setMutual(matrix, "agob:the_riverlands", "agob:the_westerlands", -100);
        setMutual(matrix, "agob:the_riverlands", "agob:iron_islands", -60);
        setMutual(matrix, "agob:the_riverlands", "agob:the_vale", 40);

        setMutual(matrix, "agob:the_westerlands", "agob:the_crownlands", 40);
        setMutual(matrix, "agob:the_westerlands", "agob:the_reach", 20);
        setMutual(matrix, "agob:iron_islands", "agob:the_reach", -20);
        setMutual(matrix, "agob:the_reach", "agob:the_stormlands", 20);
        setMutual(matrix, "agob:the_reach", "agob:the_crownlands", 40);
        setMutual(matrix, "agob:the_stormlands", "agob:the_crownlands", 40);

        setMutual(matrix, "agob:dorne", "agob:the_reach", -20);
        setMutual(matrix, "agob:dorne", "agob:the_stormlands", -20);
        setMutual(matrix, "agob:dorne", "agob:the_crownlands", -20);

        return matrix;
    }

    /**
     * Writing both directions keeps each preset pair symmetric, so getRelation(a, b) equals
     * getRelation(b, a) for these scores.
     */
    private static void setMutual(
            Map<String, Map<String, Integer>> matrix,
            String kingdomA,
            String kingdomB,
            int value
    ) {
        set(matrix, kingdomA, kingdomB, value);
        set(matrix, kingdomB, kingdomA, value);
    }

    private static void set(
            Map<String, Map<String, Integer>> matrix,
            String from,
            String to,
            int value
    ) {
        // Kingdoms that are not registered are skipped.
        Map<String, Integer> row = matrix.get(from);
        // The containsKey check stops an unregistered target id from being added as a new column
        // in an existing row.
        if (row == null || !row.containsKey(to)) {
            return;
        }

        row.put(to, KingdomRelationsService.clamp(value));
    }
}
