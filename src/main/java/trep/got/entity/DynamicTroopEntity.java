/*
 * Gives a humanoid troop its identity, name and gear from a troop definition looked up by a string
 * id. The id lives in a synced data entry and is saved to and loaded from NBT, and
 * `getTroopDefinition` caches the registry lookup. Whenever the id changes, through `setTroopId`
 * or a data update, the cache is cleared and `applyTroopPresentation` renames the entity and
 * rebuilds its equipment. That rebuild clears every slot, then fills armor and weapons by unit
 * type and tier.
 */
package trep.got.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;

import trep.got.registry.GotItems;
import trep.got.registry.GotKingdomArmor;
import trep.got.troop.DynamicTroopDefinition;
import trep.got.troop.DynamicTroopRegistry;

public class DynamicTroopEntity extends AbstractDialogueHumanoidEntity {
    /**
     * Synced string entry holding the troop id, registered with an empty-string default in
     * `method_5693`.
     */
    private static final class_2940<String> TROOP_ID = class_2945.method_12791(DynamicTroopEntity.class, class_2943.field_13326);
    private static final String TROOP_ID_KEY = "gotmod.troop_id";
    /**
     * Cached result of the registry lookup. It must be nulled on every id change, or the old
     * definition keeps being used. A null result is not remembered, so an unknown id is looked up
     * again on each call.
     */
    private DynamicTroopDefinition cachedDefinition;

    public DynamicTroopEntity(class_1299<? extends DynamicTroopEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(TROOP_ID, "");
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10582(TROOP_ID_KEY, getTroopId());
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // When the key is absent the current id is kept, and no presentation refresh happens.
        if (nbt.method_10545(TROOP_ID_KEY)) {
            setTroopId(nbt.method_10558(TROOP_ID_KEY));
        }
    }

    @Override
    public void method_5674(class_2940<?> data) {
        super.method_5674(data);
        // Covers id changes that arrive as data updates rather than through `setTroopId`, so the
        // cached definition never outlives its id.
        if (TROOP_ID.equals(data)) {
            cachedDefinition = null;
            applyTroopPresentation();
        }
    }

    public String getTroopId() {
        return field_6011.method_12789(TROOP_ID);
    }

    public void setTroopId(String troopId) {
        // Null is stored as the empty string, so `getTroopId` never returns null.
        field_6011.method_12778(TROOP_ID, troopId == null ? "" : troopId);
        cachedDefinition = null;
        applyTroopPresentation();
    }

    public DynamicTroopDefinition getTroopDefinition() {
        if (cachedDefinition == null) {
            cachedDefinition = DynamicTroopRegistry.get(getTroopId());
        }
        return cachedDefinition;
    }

    public boolean canUpgrade() {
        DynamicTroopDefinition definition = getTroopDefinition();
        return definition != null && !definition.upgradeTargets().isEmpty();
    }

    public class_2960 getUpgradeTargetId() {
        DynamicTroopDefinition definition = getTroopDefinition();
        if (definition == null || definition.upgradeTargets().isEmpty()) {
            return null;
        }
        // With several targets, only the first in the definition's list is returned.
        return definition.upgradeTargets().getFirst();
    }

    @Override
    public class_2960 getKingdomId() {
        DynamicTroopDefinition definition = getTroopDefinition();
        if (definition != null) {
            return definition.kingdomId();
        }
        // Used whenever no definition resolves, for example with an empty or unregistered troop
        // id.
        return class_2960.method_60655("agob", "the_crownlands");
    }

    private void applyTroopPresentation() {
        // Gear and name are only set on the server side; on the other side the method returns
        // before touching the definition.
        if (method_37908().method_8608()) {
            return;
        }
        DynamicTroopDefinition definition = getTroopDefinition();
        if (definition == null) {
            return;
        }
        method_5665(class_2561.method_43470(definition.displayName()));
        // The troop picks up no items, so its loadout stays as set.
        method_5952(false);
        // Clearing first makes sure slots the loadout does not fill end up empty. For example, an
        // archer is left with no off-hand item.
        clearStarterEquipment();
        applyUnitTypeLoadout(definition);
        // A drop chance of zero in every slot keeps the assigned gear from dropping.
        for (class_1304 slot : class_1304.values()) {
            method_5946(slot, 0.0F);
        }
    }

    private void clearStarterEquipment() {
        for (class_1304 slot : class_1304.values()) {
            method_5673(slot, class_1799.field_8037);
        }
    }

    private void applyUnitTypeLoadout(DynamicTroopDefinition definition) {
        // Unit types without a case keep the empty slots left by `clearStarterEquipment`.
        switch (definition.unitType()) {
            case MELEE -> {
                equipArmorForDefinition(definition, class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370);
                method_5673(class_1304.field_6173, new class_1799(class_1802.field_8528));
                method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            }
            case ARCHER -> {
                equipArmorForDefinition(definition, class_1802.field_8283, class_1802.field_8873, class_1802.field_8218, class_1802.field_8313);
                method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
            }
            case CAVALRY -> {
                equipArmorForDefinition(definition, class_1802.field_8283, class_1802.field_8873, class_1802.field_8218, class_1802.field_8313);
                // Cavalry get a tier-dependent spear instead of a fixed item.
                method_5673(class_1304.field_6173, new class_1799(GotItems.spearForTier(definition.tier())));
            }
            default -> {
            }
        }
    }

    private void equipArmorForDefinition(
            DynamicTroopDefinition definition,
            class_1792 defaultHead,
            class_1792 defaultChest,
            class_1792 defaultLegs,
            class_1792 defaultFeet
    ) {
        // Tier 2+ troops wear their kingdom's armor set when one exists.
        if (definition.tier() >= 2) {
            // The array is read as head, chest, legs, feet at indexes 0 to 3, matching the order
            // of the default parameters.
            class_1792[] kingdomArmor = kingdomArmor(definition.kingdomId());
            if (kingdomArmor != null) {
                method_5673(class_1304.field_6169, new class_1799(kingdomArmor[0]));
                method_5673(class_1304.field_6174, new class_1799(kingdomArmor[1]));
                method_5673(class_1304.field_6172, new class_1799(kingdomArmor[2]));
                method_5673(class_1304.field_6166, new class_1799(kingdomArmor[3]));
                return;
            }
        }
        // Reached for tier 0 or 1, and also for tier 2 or higher when the kingdom has no armor
        // set.
        method_5673(class_1304.field_6169, new class_1799(defaultHead));
        method_5673(class_1304.field_6174, new class_1799(defaultChest));
        method_5673(class_1304.field_6172, new class_1799(defaultLegs));
        method_5673(class_1304.field_6166, new class_1799(defaultFeet));
    }

    private static class_1792[] kingdomArmor(class_2960 kingdomId) {
        return GotKingdomArmor.armorForKingdom(kingdomId);
    }
}
