/*
 * Holds one player's army as a list of individual units, each with a unit id, a troop id string,
 * experience and an optional bound entity UUID. Counts, type filters and upgrade checks scan this
 * list and look troop ids up in DynamicTroopRegistry. Their results therefore depend on the
 * registry being loaded. Experience is handed out round-robin through a cursor, and units that
 * reach their tier threshold upgrade to their first upgrade target. Summon cooldown scales with
 * army size. toNbt and fromNbt persist all fields, and fromNbt also accepts entries that give only
 * a count per troop id.
 */
package trep.got.troop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

import trep.got.kingdom.ReputationTitle;

public final class PlayerTroopProfile {
    /**
     * An immutable record: each with method returns a new instance, and withExperience raises
     * negative experience to 0.
     */
    public record TroopUnitInstance(int unitId, String troopId, int experience, UUID deployedEntityUuid) {
        public TroopUnitInstance withExperience(int experience) {
            return new TroopUnitInstance(this.unitId, this.troopId, Math.max(0, experience), this.deployedEntityUuid);
        }

        public TroopUnitInstance withTroopId(String troopId) {
            return new TroopUnitInstance(this.unitId, troopId, this.experience, this.deployedEntityUuid);
        }

        public TroopUnitInstance withDeployedEntityUuid(UUID deployedEntityUuid) {
            return new TroopUnitInstance(this.unitId, this.troopId, this.experience, deployedEntityUuid);
        }
    }

    private final ArrayList<TroopUnitInstance> units = new ArrayList<>();
    /**
     * Incremented by addTroop for each new unit, so a removed unit's id is not issued again by
     * addTroop.
     */
    private int nextUnitId = 1;
    /**
     * Index of the unit to try first in addExperienceToNextUnit. It may exceed the list size, and
     * readers wrap it with floorMod.
     */
    private int experienceCursor;
    /**
     * Long.MIN_VALUE means no summon has been recorded.
     */
    private long lastSummonTime = Long.MIN_VALUE;
    private PartyFormationType formationType = PartyFormationType.LINE;

    /**
     * Counts units per troop id string. Map.copyOf returns an unmodifiable map that does not keep
     * this insertion order.
     */
    public Map<String, Integer> troopCounts() {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (TroopUnitInstance unit : this.units) {
            counts.merge(unit.troopId(), 1, Integer::sum);
        }
        return Map.copyOf(counts);
    }

    /**
     * Matches on the id's string form, the same form addTroop stores.
     */
    public int getCount(class_2960 troopId) {
        if (troopId == null) {
            return 0;
        }
        int count = 0;
        String troopKey = troopId.toString();
        for (TroopUnitInstance unit : this.units) {
            if (troopKey.equals(unit.troopId())) {
                ++count;
            }
        }
        return count;
    }

    public int totalTroopCount() {
        return this.units.size();
    }

    public List<TroopUnitInstance> units() {
        return List.copyOf(this.units);
    }

    public int getUpgradeableCount() {
        int total = 0;
        for (TroopUnitInstance unit : this.units) {
            if (canUpgrade(unit)) {
                ++total;
            }
        }
        return total;
    }

    public int getUpgradeableCount(class_2960 troopId) {
        if (troopId == null) {
            return 0;
        }
        int total = 0;
        String troopKey = troopId.toString();
        for (TroopUnitInstance unit : this.units) {
            if (troopKey.equals(unit.troopId()) && canUpgrade(unit)) {
                ++total;
            }
        }
        return total;
    }

    public int getCountByUnitType(DynamicTroopUnitType unitType) {
        int total = 0;
        for (TroopUnitInstance unit : this.units) {
            // Units whose troop id no longer resolves in the registry count toward no type.
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(unit.troopId());
            if (definition != null && definition.unitType() == unitType) {
                ++total;
            }
        }
        return total;
    }

    /**
     * Caps army size by title: 10, 25, 50, 100 or 200 from PEASANT to KING. A null title gets the
     * PEASANT cap of 10.
     */
    public int capacityFor(ReputationTitle title) {
        if (title == null) {
            return 10;
        }
        return switch (title) {
            case ReputationTitle.PEASANT -> 10;
            case ReputationTitle.SOLDIER -> 25;
            case ReputationTitle.KNIGHT -> 50;
            case ReputationTitle.LORD -> 100;
            case ReputationTitle.KING -> 200;
        };
    }

    public boolean canHireOne(ReputationTitle title) {
        // For example, a SOLDIER with 24 units can hire one more, but with 25 cannot.
        return this.totalTroopCount() < this.capacityFor(title);
    }

    /**
     * Each new unit gets a fresh id, zero experience and no bound entity. A null id or a
     * non-positive amount does nothing.
     */
    public void addTroop(class_2960 troopId, int amount) {
        if (troopId == null || amount <= 0) {
            return;
        }
        for (int index = 0; index < amount; ++index) {
            this.units.add(new TroopUnitInstance(this.nextUnitId++, troopId.toString(), 0, null));
        }
    }

    /**
     * Updates only the first unit with this id. An unknown id changes nothing.
     */
    public void bindDeployedEntity(int unitId, UUID deployedEntityUuid) {
        for (int index = 0; index < this.units.size(); ++index) {
            TroopUnitInstance unit = this.units.get(index);
            if (unit.unitId() != unitId) {
                continue;
            }
            this.units.set(index, unit.withDeployedEntityUuid(deployedEntityUuid));
            return;
        }
    }

    public void clearDeployedEntity(int unitId) {
        for (int index = 0; index < this.units.size(); ++index) {
            TroopUnitInstance unit = this.units.get(index);
            if (unit.unitId() != unitId) {
                continue;
            }
            this.units.set(index, unit.withDeployedEntityUuid(null));
            return;
        }
    }

    /**
     * Clears the first unit bound to this UUID. A null UUID returns early, so it never matches
     * unbound units.
     */
    public void clearDeployedEntity(UUID deployedEntityUuid) {
        if (deployedEntityUuid == null) {
            return;
        }
        for (int index = 0; index < this.units.size(); ++index) {
            TroopUnitInstance unit = this.units.get(index);
            if (!deployedEntityUuid.equals(unit.deployedEntityUuid())) {
                continue;
            }
            this.units.set(index, unit.withDeployedEntityUuid(null));
            return;
        }
    }

    /**
     * Gives the whole amount to one unit. It searches from the cursor with wraparound and skips
     * units that are unknown to the registry or have no upgrade target. Experience is capped at
     * the upgrade threshold, but the full amount is still returned. For example, with 3 units and
     * cursor 2, it tries index 2, then 0, then 1. If index 0 takes the experience, the cursor
     * becomes 1. Returns 0 when no unit qualifies.
     */
    public int addExperienceToNextUnit(int amount) {
        if (amount <= 0 || this.units.isEmpty()) {
            return 0;
        }

        int size = this.units.size();
        // floorMod brings a cursor left at or past the end back into range after the list has
        // shrunk.
        int start = Math.floorMod(this.experienceCursor, size);
        for (int offset = 0; offset < size; ++offset) {
            int index = (start + offset) % size;
            TroopUnitInstance unit = this.units.get(index);
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(unit.troopId());
            if (definition == null || definition.upgradeTargets().isEmpty()) {
                continue;
            }

            int max = requiredExperienceForUpgrade(definition);
            int nextExperience = Math.min(max, unit.experience() + amount);
            this.units.set(index, unit.withExperience(nextExperience));
            this.experienceCursor = index + 1;
            return amount;
        }
        return 0;
    }

    /**
     * Each eligible unit of this troop becomes its first upgrade target, keeping its unit id and
     * bound entity but resetting experience to 0. Returns the number changed.
     */
    public int upgradeEligibleUnits(class_2960 troopId) {
        if (troopId == null) {
            return 0;
        }

        String troopKey = troopId.toString();
        int upgraded = 0;
        for (int index = 0; index < this.units.size(); ++index) {
            TroopUnitInstance unit = this.units.get(index);
            if (!troopKey.equals(unit.troopId()) || !canUpgrade(unit)) {
                continue;
            }

            // canUpgrade has already confirmed a definition with at least one target, so neither
            // lookup here can miss.
            DynamicTroopDefinition definition = DynamicTroopRegistry.get(unit.troopId());
            class_2960 targetId = definition.upgradeTargets().getFirst();
            this.units.set(index, new TroopUnitInstance(unit.unitId(), targetId.toString(), 0, unit.deployedEntityUuid()));
            ++upgraded;
        }
        return upgraded;
    }

    public boolean removeUnitById(int unitId) {
        for (int index = 0; index < this.units.size(); ++index) {
            if (this.units.get(index).unitId() != unitId) {
                continue;
            }
            this.units.remove(index);
            // Bounds the cursor to 0 through the new size. For example, cursor 5 with 3 units left
            // becomes 5 mod 4 = 1. An empty list gives 0.
            this.experienceCursor = Math.floorMod(this.experienceCursor, Math.max(1, this.units.size() + 1));
            return true;
        }
        return false;
    }

    /**
     * The cooldown is 100 ticks per unit, counted from the last summon. For example, 12 units
     * summoned at tick 1000 block the next summon until tick 2200. It is 0 with no units or no
     * recorded summon.
     */
    public long getSummonCooldownTicksRemaining(long currentTime) {
        if (this.lastSummonTime == Long.MIN_VALUE || this.units.isEmpty()) {
            return 0L;
        }

        long duration = (long) this.units.size() * 20L * 5L;
        return Math.max(0L, this.lastSummonTime + duration - currentTime);
    }

    public void markSummoned(long currentTime) {
        this.lastSummonTime = currentTime;
    }

    public PartyFormationType getFormationType() {
        return this.formationType;
    }

    public PartyFormationType toggleFormationType() {
        this.formationType = this.formationType.next();
        return this.formationType;
    }

    public void setFormationType(PartyFormationType formationType) {
        // Null falls back to LINE, the field's initial value.
        this.formationType = formationType == null ? PartyFormationType.LINE : formationType;
    }

    /**
     * Returns an unmodifiable list sorted by unit id, whatever the order of the backing list.
     */
    public List<TroopUnitInstance> getUnitsForTroop(class_2960 troopId) {
        if (troopId == null) {
            return List.of();
        }

        String troopKey = troopId.toString();
        return this.units.stream()
            .filter(unit -> troopKey.equals(unit.troopId()))
            .sorted(Comparator.comparingInt(TroopUnitInstance::unitId))
            .toList();
    }

    /**
     * Copies every field from other. The unit entries go into this profile's own list, and the
     * records themselves are immutable.
     */
    public void copyFrom(PlayerTroopProfile other) {
        this.units.clear();
        this.units.addAll(other.units);
        this.nextUnitId = other.nextUnitId;
        this.experienceCursor = other.experienceCursor;
        this.lastSummonTime = other.lastSummonTime;
        this.formationType = other.formationType;
    }

    /**
     * Writes each unit with unit_id, troop_id and experience. deployed_entity_uuid is added only
     * when the unit is bound.
     */
    public class_2487 toNbt() {
        class_2487 root = new class_2487();
        class_2499 troops = new class_2499();
        for (TroopUnitInstance unit : this.units) {
            class_2487 troop = new class_2487();
            troop.method_10569("unit_id", unit.unitId());
            troop.method_10582("troop_id", unit.troopId());
            troop.method_10569("experience", unit.experience());
            if (unit.deployedEntityUuid() != null) {
                troop.method_25927("deployed_entity_uuid", unit.deployedEntityUuid());
            }
            troops.add(troop);
        }
        root.method_10566("troops", troops);
        root.method_10569("next_unit_id", this.nextUnitId);
        root.method_10569("experience_cursor", this.experienceCursor);
        root.method_10544("last_summon_time", this.lastSummonTime);
        root.method_10582("formation_type", this.formationType.id());
        return root;
    }

    /**
     * Entries with a unit_id are restored as saved, with negative experience raised to 0. Entries
     * without one are read as a count and expanded into that many new units with fresh ids. Blank
     * troop ids are skipped. nextUnitId ends above every restored unit_id and no lower than the
     * saved next_unit_id.
     */
    public static PlayerTroopProfile fromNbt(class_2487 root) {
        PlayerTroopProfile profile = new PlayerTroopProfile();
        class_2499 troops = root.method_10554("troops", 10);
        for (int index = 0; index < troops.size(); ++index) {
            class_2487 troop = troops.method_10602(index);
            String troopId = troop.method_10558("troop_id");
            if (troopId.isBlank()) {
                continue;
            }
            if (troop.method_10545("unit_id")) {
                int unitId = troop.method_10550("unit_id");
                int experience = Math.max(0, troop.method_10550("experience"));
                UUID deployedEntityUuid = troop.method_25928("deployed_entity_uuid") ? troop.method_25926("deployed_entity_uuid") : null;
                profile.units.add(new TroopUnitInstance(unitId, troopId, experience, deployedEntityUuid));
                profile.nextUnitId = Math.max(profile.nextUnitId, unitId + 1);
                continue;
            }

            int count = troop.method_10550("count");
            for (int amount = 0; amount < count; ++amount) {
                profile.units.add(new TroopUnitInstance(profile.nextUnitId++, troopId, 0, null));
            }
        }

        if (root.method_10545("next_unit_id")) {
            profile.nextUnitId = Math.max(profile.nextUnitId, root.method_10550("next_unit_id"));
        }
        if (root.method_10545("experience_cursor")) {
            // A negative saved cursor is raised to 0.
            profile.experienceCursor = Math.max(0, root.method_10550("experience_cursor"));
        }
        if (root.method_10545("last_summon_time")) {
            profile.lastSummonTime = root.method_10537("last_summon_time");
        }
        if (root.method_10545("formation_type")) {
            profile.formationType = PartyFormationType.byId(root.method_10558("formation_type"));
        }
        return profile;
    }

    /**
     * The threshold grows by 75 per tier above 1: tier 1 needs 100 and tier 3 needs 250. A null
     * definition needs 0.
     */
    public static int requiredExperienceForUpgrade(DynamicTroopDefinition definition) {
        if (definition == null) {
            return 0;
        }
        return 100 + Math.max(0, definition.tier() - 1) * 75;
    }

    /**
     * Requires a known definition with at least one upgrade target and experience at or above that
     * tier's threshold.
     */
    private static boolean canUpgrade(TroopUnitInstance unit) {
        DynamicTroopDefinition definition = DynamicTroopRegistry.get(unit.troopId());
        return definition != null
            && !definition.upgradeTargets().isEmpty()
            && unit.experience() >= requiredExperienceForUpgrade(definition);
    }
}
