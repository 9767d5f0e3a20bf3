/*
 * Checks the fixed starting relations between the ten kingdoms and the bounds on a player's
 * relations. The preset matrix must have a full row for each kingdom with 100 toward itself, equal
 * values both ways, and a few known pairs. A player's relation sums are capped to -100..100, and
 * the cap holds through an NBT round trip.
 */
package trep.got.relations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import org.junit.jupiter.api.Test;

/** Relations stay in -100..100, and the preset matrix is full and symmetric. */
class KingdomRelationsTest {
    @Test
    void presetMatrixIsFullAndSymmetric() {
        Map<String, Map<String, Integer>> matrix = KingdomRelationPresetRegistry.createPresetMatrix();
        assertEquals(10, matrix.size());
        matrix.forEach((from, row) -> {
            assertEquals(10, row.size());
            assertEquals(100, row.get(from));
            // Symmetry: every value must equal the reverse entry in the other kingdom's row.
            row.forEach((to, value) -> assertEquals(value, matrix.get(to).get(from), from + " -> " + to));
        });
        assertEquals(-100, matrix.get("agob:the_north").get("agob:the_westerlands"));
        assertEquals(-40, matrix.get("agob:iron_islands").get("agob:the_north"));
        assertEquals(-60, matrix.get("agob:the_riverlands").get("agob:iron_islands"));
        assertEquals(-20, matrix.get("agob:the_reach").get("agob:iron_islands"));
    }

    @Test
    void playerRelationsAreClamped() {
        PlayerKingdomRelationsProfile profile = new PlayerKingdomRelationsProfile();
        profile.addRelation("agob:dorne", 80);
        // 80 + 80 = 160 is capped at 100. Then 100 - 300 = -200 is capped at -100, and that value
        // comes back unchanged from NBT.
        profile.addRelation("agob:dorne", 80);
        assertEquals(100, profile.asMap().get("agob:dorne"));
        profile.addRelation("agob:dorne", -300);
        assertEquals(-100, profile.asMap().get("agob:dorne"));
        assertEquals(-100, PlayerKingdomRelationsProfile.fromNbt(profile.toNbt()).asMap().get("agob:dorne"));
    }
}
