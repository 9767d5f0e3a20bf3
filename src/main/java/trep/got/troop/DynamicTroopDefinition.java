/*
 * An immutable description of one hireable troop loaded from data files.
 */
package trep.got.troop;

import java.util.List;

import net.minecraft.class_2960;

public record DynamicTroopDefinition(
    class_2960 id,
    class_2960 kingdomId,
    String displayName,
    DynamicTroopUnitType unitType,
    int tier,
    List<String> traits,
    List<class_2960> upgradeTargets,
    class_2960 skinTexture,
    class_2960 hireCostItem,
    int hireCostAmount
) {
    /**
     * Copies both lists so the record holds fixed lists. List.copyOf throws on null lists or
     * elements.
     */
    public DynamicTroopDefinition {
        traits = List.copyOf(traits);
        upgradeTargets = List.copyOf(upgradeTargets);
    }
}
