/*
 * Carries two relation tables: kingdom-to-kingdom values and player relations keyed by kingdom.
 * CODEC writes each table as a count plus entries, kingdom pairs first, and stores every relation
 * shifted up by 100. The reader subtracts the same 100 when rebuilding the records.
 */
package trep.got.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record KingdomRelationsPayload(
        List<KingdomRelationsPayload.KingdomEntry> kingdomRelations,
        List<KingdomRelationsPayload.PlayerEntry> playerRelations
) implements class_8710 {
    public static final class_8710.class_9154<KingdomRelationsPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "kingdom_relations"));

    public static final class_9139<class_9129, KingdomRelationsPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        buf.method_10804(value.kingdomRelations.size());
                        for (KingdomEntry entry : value.kingdomRelations) {
                            buf.method_10814(entry.fromKingdomId());
                            buf.method_10814(entry.toKingdomId());
                            // With the +100 offset, a relation of -40 is written as 60 and read
                            // back as -40. Any change to the offset must be made in all four
                            // places.
                            buf.method_10804(entry.relation() + 100);
                        }
                        // Player relations follow the whole kingdom table, so the reader must
                        // finish the kingdom entries before reading this count.
                        buf.method_10804(value.playerRelations.size());
                        for (PlayerEntry entry : value.playerRelations) {
                            buf.method_10814(entry.kingdomId());
                            buf.method_10804(entry.relation() + 100);
                        }
                    },
                    buf -> {
                        int kingdomSize = buf.method_10816();
                        List<KingdomEntry> kingdomEntries = new ArrayList<>(kingdomSize);
                        for (int index = 0; index < kingdomSize; index++) {
                            // The reads happen left to right: the from id, the to id, then the
                            // shifted relation.
                            kingdomEntries.add(new KingdomEntry(
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_10816() - 100
                            ));
                        }
                        int playerSize = buf.method_10816();
                        List<PlayerEntry> playerEntries = new ArrayList<>(playerSize);
                        for (int index = 0; index < playerSize; index++) {
                            playerEntries.add(new PlayerEntry(buf.method_19772(), buf.method_10816() - 100));
                        }
                        return new KingdomRelationsPayload(List.copyOf(kingdomEntries), List.copyOf(playerEntries));
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * A directed relation from fromKingdomId to toKingdomId. The codec keeps the pair in the order
     * given and adds no reverse entry.
     */
    public record KingdomEntry(
            String fromKingdomId,
            String toKingdomId,
            int relation
    ) {
    }

    public record PlayerEntry(
            String kingdomId,
            int relation
    ) {
    }
}
