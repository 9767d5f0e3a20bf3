/*
 * Per-world saved state that counts in-game day rollovers as a spawn cycle and records, per castle
 * id, the last day hireable units were spawned there. get fetches or creates the instance through
 * the world's state manager. tick takes the current time of day and reports whether a new cycle
 * began. hasSpawnedForDay and markSpawnedForDay let callers avoid spawning twice for one castle on
 * one day. Changes to saved fields call method_80, and method_75 and fromNbt write and read the
 * same fields.
 */
package trep.got.troop;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class HireableUnitWorldState extends class_18 {
    public static final String STATE_ID = "gotmod.hireable_units";
    private static final class_18.class_8645<HireableUnitWorldState> TYPE =
        new class_18.class_8645<>(HireableUnitWorldState::new, HireableUnitWorldState::fromNbt, class_4284.field_45077);

    /**
     * Maps each castle id to the last day recorded as spawned. Insertion order is kept, so the
     * saved list order is stable.
     */
    private final Map<String, Long> castleSpawnDays = new LinkedHashMap<>();
    private long spawnCycle;
    private long lastObservedTimeOfDay;
    /**
     * Stays false until the first tick, so tick has a baseline time before it counts any day
     * change.
     */
    private boolean initialized;

    public static HireableUnitWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, STATE_ID);
    }

    public boolean hasSpawnedForDay(String castleId, long day) {
        // A castle with no record compares against -1, which never equals a valid day. A null id
        // or a negative day returns false.
        return castleId != null && day >= 0L && this.castleSpawnDays.getOrDefault(castleId, -1L) == day;
    }

    public long getSpawnCycle() {
        return this.spawnCycle;
    }

    /**
     * Day numbers are the time divided by 24000. For example, moving from 23999 to 48000 goes from
     * day 0 to day 2 and adds 2 to the cycle. Time that moves backwards without reaching a higher
     * day, such as 30000 to 1000, counts as exactly one cycle.
     */
    public boolean tick(long currentTimeOfDay) {
        // The first call only records a baseline and never counts a cycle.
        if (!this.initialized) {
            this.lastObservedTimeOfDay = currentTimeOfDay;
            this.initialized = true;
            this.method_80();
            return false;
        }

        long previousTimeOfDay = this.lastObservedTimeOfDay;
        this.lastObservedTimeOfDay = currentTimeOfDay;

        long previousDay = previousTimeOfDay / 24000L;
        long currentDay = currentTimeOfDay / 24000L;
        long cycleIncrease = 0L;
        if (currentDay > previousDay) {
            cycleIncrease = currentDay - previousDay;
        } else if (currentTimeOfDay < previousTimeOfDay) {
            cycleIncrease = 1L;
        }

        if (cycleIncrease > 0L) {
            this.spawnCycle += cycleIncrease;
            this.method_80();
            return true;
        }

        return false;
    }

    public void markSpawnedForDay(String castleId, long day) {
        if (castleId == null || castleId.isBlank() || day < 0L) {
            return;
        }

        Long previousDay = this.castleSpawnDays.put(castleId, day);
        // Only a new or changed day calls method_80. Marking the same day again changes nothing.
        if (previousDay == null || previousDay != day) {
            this.method_80();
        }
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        nbt.method_10544("spawn_cycle", this.spawnCycle);
        nbt.method_10544("last_observed_time_of_day", this.lastObservedTimeOfDay);
        nbt.method_10556("initialized", this.initialized);

        class_2499 castles = new class_2499();
        for (Map.Entry<String, Long> entry : this.castleSpawnDays.entrySet()) {
            class_2487 castleNbt = new class_2487();
            castleNbt.method_10582("castle_id", entry.getKey());
            castleNbt.method_10544("spawn_day", entry.getValue());
            castles.add(castleNbt);
        }
        nbt.method_10566("castles", castles);
        return nbt;
    }

    private static HireableUnitWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        HireableUnitWorldState state = new HireableUnitWorldState();
        state.spawnCycle = nbt.method_10537("spawn_cycle");
        state.lastObservedTimeOfDay = nbt.method_10537("last_observed_time_of_day");
        state.initialized = nbt.method_10577("initialized");

        // Reads the castles list as compound entries (NBT tag type 10) and skips any entry with a
        // blank castle id.
        class_2499 castles = nbt.method_10554("castles", 10);
        for (int index = 0; index < castles.size(); index++) {
            class_2487 castleNbt = castles.method_10602(index);
            String castleId = castleNbt.method_10558("castle_id");
            if (!castleId.isBlank()) {
                state.castleSpawnDays.put(castleId, castleNbt.method_10537("spawn_day"));
            }
        }

        return state;
    }
}
