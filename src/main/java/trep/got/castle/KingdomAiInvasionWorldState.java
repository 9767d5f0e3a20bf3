/*
 * Stores at most one kingdom AI invasion per target castle id and saves them with the world.
 * get(world) fetches the shared instance, and put and remove change the map and call method_80.
 * method_75 and fromNbt save and rebuild the map through each KingdomAiInvasion's toNbt and
 * fromNbt. KingdomAiInvasion holds identifiers fixed at construction plus mutable battle state:
 * the warmup end tick, the live-battle flag, an attacker count and a set of attacker UUIDs.
 * Changing an invasion's state does not call method_80 by itself.
 */
package trep.got.castle;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class KingdomAiInvasionWorldState extends class_18 {
    public static final String STATE_ID = "gotmod.kingdom_ai_invasions";

    private static final class_18.class_8645<KingdomAiInvasionWorldState> TYPE =
            new class_18.class_8645<>(KingdomAiInvasionWorldState::new, KingdomAiInvasionWorldState::fromNbt, class_4284.field_45077);

    /**
     * Keyed by target castle id, so a second invasion of the same castle replaces the first.
     */
    private final Map<String, KingdomAiInvasion> invasionsByTargetCastleId = new LinkedHashMap<>();

    public static KingdomAiInvasionWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, STATE_ID);
    }

    public List<KingdomAiInvasion> getAll() {
        // Returns an unmodifiable snapshot; later puts and removes do not show in it.
        return List.copyOf(invasionsByTargetCastleId.values());
    }

    public KingdomAiInvasion get(String targetCastleId) {
        return invasionsByTargetCastleId.get(targetCastleId);
    }

    public void put(KingdomAiInvasion invasion) {
        // Null invasions and blank target ids are ignored; fromNbt drops blank targets the same
        // way.
        if (invasion == null || invasion.targetCastleId().isBlank()) {
            return;
        }

        invasionsByTargetCastleId.put(invasion.targetCastleId(), invasion);
        method_80();
    }

    public void remove(String targetCastleId) {
        if (invasionsByTargetCastleId.remove(targetCastleId) != null) {
            method_80();
        }
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2499 list = new class_2499();
        for (KingdomAiInvasion invasion : invasionsByTargetCastleId.values()) {
            list.add(invasion.toNbt());
        }
        nbt.method_10566("invasions", list);
        return nbt;
    }

    private static KingdomAiInvasionWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        KingdomAiInvasionWorldState state = new KingdomAiInvasionWorldState();
        class_2499 list = nbt.method_10554("invasions", 10);
        for (int i = 0; i < list.size(); i++) {
            KingdomAiInvasion invasion = KingdomAiInvasion.fromNbt(list.method_10602(i));
            if (!invasion.targetCastleId().isBlank()) {
                state.invasionsByTargetCastleId.put(invasion.targetCastleId(), invasion);
            }
        }
        return state;
    }

    /**
     * The identity fields and warmup duration are final; only warmupEndsAtTick, liveBattleStarted,
     * attackerCount and attackerUuids change after construction.
     */
    public static final class KingdomAiInvasion {
        private final String invadingCastleId;
        private final String targetCastleId;
        private final String attackerLordName;
        private final String attackerKingdomId;
        private final String attackerReligionId;
        private final String defenderKingdomId;
        private final String modeId;
        private final String attackerHighestTierId;
        private final long warmupDurationTicks;
        private long warmupEndsAtTick;
        private boolean liveBattleStarted;
        private int attackerCount;
        /**
         * Insertion-ordered and free of duplicates; attackerCount is kept apart and is not derived
         * from this set's size.
         */
        private final LinkedHashSet<UUID> attackerUuids = new LinkedHashSet<>();

        public KingdomAiInvasion(
            String invadingCastleId,
            String targetCastleId,
            String attackerLordName,
            String attackerKingdomId,
            String attackerReligionId,
            String defenderKingdomId,
            String modeId,
            String attackerHighestTierId,
            long warmupDurationTicks,
            long warmupEndsAtTick
        ) {
            // Null strings become empty, so the getters and toNbt never see null.
            this.invadingCastleId = invadingCastleId == null ? "" : invadingCastleId;
            this.targetCastleId = targetCastleId == null ? "" : targetCastleId;
            this.attackerLordName = attackerLordName == null ? "" : attackerLordName;
            this.attackerKingdomId = attackerKingdomId == null ? "" : attackerKingdomId;
            this.attackerReligionId = attackerReligionId == null ? "" : attackerReligionId;
            this.defenderKingdomId = defenderKingdomId == null ? "" : defenderKingdomId;
            // A missing mode or tier falls back to the RAID or SETTLEMENT id.
            this.modeId = modeId == null ? CastleInvasionMode.RAID.getId() : modeId;
            this.attackerHighestTierId = attackerHighestTierId == null ? CastleTier.SETTLEMENT.getId() : attackerHighestTierId;
            // The duration is floored at 20 ticks: 5 becomes 20, while 1200 stays as given.
            // warmupEndsAtTick is stored unchanged.
            this.warmupDurationTicks = Math.max(20L, warmupDurationTicks);
            this.warmupEndsAtTick = warmupEndsAtTick;
        }

        public String invadingCastleId() {
            return invadingCastleId;
        }

        public String targetCastleId() {
            return targetCastleId;
        }

        public String attackerLordName() {
            return attackerLordName;
        }

        public String attackerKingdomId() {
            return attackerKingdomId;
        }

        public String attackerReligionId() {
            return attackerReligionId;
        }

        public String defenderKingdomId() {
            return defenderKingdomId;
        }

        public String modeId() {
            return modeId;
        }

        public String attackerHighestTierId() {
            return attackerHighestTierId;
        }

        public long warmupEndsAtTick() {
            return warmupEndsAtTick;
        }

        public long warmupDurationTicks() {
            return warmupDurationTicks;
        }

        public void setWarmupEndsAtTick(long warmupEndsAtTick) {
            this.warmupEndsAtTick = warmupEndsAtTick;
        }

        public boolean liveBattleStarted() {
            return liveBattleStarted;
        }

        public void setLiveBattleStarted(boolean liveBattleStarted) {
            this.liveBattleStarted = liveBattleStarted;
        }

        public int attackerCount() {
            return attackerCount;
        }

        public void setAttackerCount(int attackerCount) {
            // Negative counts are clamped to 0.
            this.attackerCount = Math.max(0, attackerCount);
        }

        public Set<UUID> attackerUuids() {
            // Returns an immutable copy; callers must go through addAttackerUuid and
            // removeAttackerUuid to change the set.
            return Set.copyOf(attackerUuids);
        }

        public void addAttackerUuid(UUID attackerUuid) {
            // Null is ignored, and a UUID already present is not added twice.
            if (attackerUuid != null) {
                attackerUuids.add(attackerUuid);
            }
        }

        public void removeAttackerUuid(UUID attackerUuid) {
            attackerUuids.remove(attackerUuid);
        }

        public void clearAttackers() {
            // Resets both the UUID set and the separate count.
            attackerUuids.clear();
            attackerCount = 0;
        }

        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10582("invading_castle_id", invadingCastleId);
            nbt.method_10582("target_castle_id", targetCastleId);
            nbt.method_10582("attacker_lord_name", attackerLordName);
            nbt.method_10582("attacker_kingdom_id", attackerKingdomId);
            nbt.method_10582("attacker_religion_id", attackerReligionId);
            nbt.method_10582("defender_kingdom_id", defenderKingdomId);
            nbt.method_10582("mode_id", modeId);
            nbt.method_10582("attacker_highest_tier_id", attackerHighestTierId);
            // Both tick values are written so that fromNbt can restore the duration and the end
            // tick separately.
            nbt.method_10544("warmup_duration_ticks", warmupDurationTicks);
            nbt.method_10544("warmup_ends_at_tick", warmupEndsAtTick);
            nbt.method_10556("live_battle_started", liveBattleStarted);
            nbt.method_10569("attacker_count", attackerCount);
            // UUIDs are saved in their string form, and fromNbt parses them back with
            // UUID.fromString.
            class_2499 attackers = new class_2499();
            for (UUID uuid : attackerUuids) {
                attackers.add(class_2519.method_23256(uuid.toString()));
            }
            nbt.method_10566("attacker_uuids", attackers);
            return nbt;
        }

        public static KingdomAiInvasion fromNbt(class_2487 nbt) {
            // A record without warmup_duration_ticks gets 1200 ticks, which the constructor then
            // checks against its 20-tick floor. The string fields go through the constructor's
            // null handling.
            KingdomAiInvasion invasion = new KingdomAiInvasion(
                nbt.method_10558("invading_castle_id"),
                nbt.method_10558("target_castle_id"),
                nbt.method_10558("attacker_lord_name"),
                nbt.method_10558("attacker_kingdom_id"),
                nbt.method_10558("attacker_religion_id"),
                nbt.method_10558("defender_kingdom_id"),
                nbt.method_10558("mode_id"),
                nbt.method_10558("attacker_highest_tier_id"),
                nbt.method_10545("warmup_duration_ticks") ? nbt.method_10537("warmup_duration_ticks") : 1200L,
                nbt.method_10537("warmup_ends_at_tick")
            );
            // Mutable state is restored through the setters, so a negative saved count becomes 0.
            invasion.setLiveBattleStarted(nbt.method_10577("live_battle_started"));
            invasion.setAttackerCount(nbt.method_10550("attacker_count"));
            class_2499 attackers = nbt.method_10554("attacker_uuids", 8);
            for (int i = 0; i < attackers.size(); i++) {
                // A string that UUID.fromString rejects is skipped, and the rest of the list still
                // loads.
                try {
                    invasion.addAttackerUuid(UUID.fromString(attackers.method_10608(i)));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return invasion;
        }
    }
}
