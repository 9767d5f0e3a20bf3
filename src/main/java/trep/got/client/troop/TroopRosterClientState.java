/*
 * Holds the latest troop roster from the server as static maps and totals that client code reads.
 * apply rebuilds both maps from the payload's parallel arrays and only then swaps them in. clear
 * resets everything to empty and zero.
 */
package trep.got.client.troop;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import trep.got.network.TroopRosterPayload;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;
import trep.got.troop.DynamicTroopUnitType;

/**
 * Client copy of the player's troop roster, replaced whole by each TroopRosterPayload.
 */
@Environment(EnvType.CLIENT)
public final class TroopRosterClientState {
    private static Map<String, Integer> troopCounts = Map.of();
    private static Map<class_2960, Integer> upgradeableCounts = Map.of();
    private static int totalCount;
    private static int capacity;

    private TroopRosterClientState() {
    }

    public static void apply(TroopRosterPayload payload) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<class_2960, Integer> upgradeable = new LinkedHashMap<>();
        // The count arrays are read at the same index as troopIds, so they must be at least as
        // long; a repeated id keeps its last counts, and LinkedHashMap keeps payload order.
        for (int index = 0; index < payload.troopIds().length; index++) {
            counts.put(payload.troopIds()[index], payload.troopCounts()[index]);
            // An id that does not parse is stored under a null key, which getUpgradeableCount
            // never looks up because it returns 0 for null.
            upgradeable.put(class_2960.method_12829(payload.troopIds()[index]), payload.troopUpgradeableCounts()[index]);
        }
        troopCounts = counts;
        upgradeableCounts = upgradeable;
        totalCount = payload.totalTroopCount();
        capacity = payload.capacity();
    }

    public static void clear() {
        troopCounts = Map.of();
        upgradeableCounts = Map.of();
        totalCount = 0;
        capacity = 0;
    }

    public static Map<String, Integer> troopCounts() {
        return troopCounts;
    }

    public static int getTotalCount() {
        return totalCount;
    }

    public static int getCapacity() {
        return capacity;
    }

    public static boolean hasCapacityForOneMore() {
        // For example, 9 troops with capacity 10 gives true; after clear, 0 < 0 gives false.
        return totalCount < capacity;
    }

    public static int getUpgradeableCount(class_2960 troopId) {
        return troopId == null ? 0 : upgradeableCounts.getOrDefault(troopId, 0);
    }

    /**
     * Troops whose definition the client does not know count for no unit type.
     */
    public static int getCountByUnitType(DynamicTroopUnitType unitType) {
        int count = 0;
        // Adds up the counts of every troop id whose definition has this unit type; ids holding 3
        // and 4 troops give 7.
        for (Map.Entry<String, Integer> entry : troopCounts.entrySet()) {
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(entry.getKey());
            if (definition != null && definition.unitType() == unitType) {
                count += entry.getValue();
            }
        }
        return count;
    }
}
