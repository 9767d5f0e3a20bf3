/*
 * Defines a packet carrying a troop roster, sent on channel agob:troop_roster. It holds three
 * parallel arrays indexed by troop, plus three totals. The codec writes a count, then one id,
 * count and upgradeable count per troop, and then the totals. The reader rebuilds the arrays from
 * that count.
 */
package trep.got.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The player's troop roster: parallel arrays of troop ids, counts and upgradeable counts, then the
 * party total, its capacity and the total upgradeable count.
 */
public record TroopRosterPayload(
        String[] troopIds,
        int[] troopCounts,
        int[] troopUpgradeableCounts,
        int totalTroopCount,
        int capacity,
        int upgradeableCount
) implements class_8710 {
    public static final class_8710.class_9154<TroopRosterPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("agob", "troop_roster"));

    public static final class_9139<class_9129, TroopRosterPayload> CODEC =
            class_8710.method_56484(
                    (value, buf) -> {
                        // One count prefixes the three arrays, which the sender builds with equal
                        // lengths; each troop goes out as id, count, upgradeable count.
                        buf.method_10804(value.troopIds.length);
                        for (int index = 0; index < value.troopIds.length; index++) {
                            buf.method_10814(value.troopIds[index]);
                            buf.method_10804(value.troopCounts[index]);
                            buf.method_10804(value.troopUpgradeableCounts[index]);
                        }
                        buf.method_10804(value.totalTroopCount);
                        buf.method_10804(value.capacity);
                        buf.method_10804(value.upgradeableCount);
                    },
                    buf -> {
                        // The leading count sets the size of all three arrays. Entry index of each
                        // array is filled from the same group of three fields, so the arrays come
                        // back with equal lengths whatever the sender held.
                        int size = buf.method_10816();
                        String[] troopIds = new String[size];
                        int[] troopCounts = new int[size];
                        int[] troopUpgradeableCounts = new int[size];
                        for (int index = 0; index < size; index++) {
                            troopIds[index] = buf.method_19772();
                            troopCounts[index] = buf.method_10816();
                            troopUpgradeableCounts[index] = buf.method_10816();
                        }
                        // The totals are read only after the loop has consumed every troop group,
                        // matching the writer. For two troops the stream is 2, id0, count0, up0,
                        // id1, count1, up1, total, capacity, upgradeable, and left-to-right
                        // argument evaluation places the first of the last three in
                        // totalTroopCount.
                        return new TroopRosterPayload(troopIds, troopCounts, troopUpgradeableCounts,
                                buf.method_10816(), buf.method_10816(), buf.method_10816());
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
