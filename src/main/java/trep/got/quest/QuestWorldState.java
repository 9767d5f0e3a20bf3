/*
 * Keeps a per-world counter of offer cycles that advances as time of day crosses 24,000-tick
 * boundaries, and saves it with the world. get fetches or creates the single instance under
 * STATE_ID. tick is meant to be fed the current time of day repeatedly and reports when the cycle
 * changed. The NBT write and read methods use the same three keys and must stay in step.
 */
package trep.got.quest;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class QuestWorldState extends class_18 {
    public static final String STATE_ID = "gotmod.quests";
    private static final class_18.class_8645<QuestWorldState> TYPE = new class_18.class_8645<>(
            QuestWorldState::new,
            QuestWorldState::fromNbt,
            class_4284.field_45077
    );

    /**
     * lastObservedTimeOfDay is the baseline for the next tick. Saving initialized keeps a reload
     * from treating the next tick as a first tick.
     */
    private long offerCycle;
    private long lastObservedTimeOfDay;
    private boolean initialized;

    public static QuestWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, STATE_ID);
    }

    public long getOfferCycle() {
        return this.offerCycle;
    }

    /**
     * The first tick only records a baseline. Later ticks add the number of whole windows crossed:
     * 23,900 to 24,100 adds 1, and 10,000 to 80,000 adds 3. A backward jump within the window
     * count adds 1. It returns true and calls method_80 only when the cycle grows.
     */
    public boolean tick(long currentTimeOfDay) {
        if (!this.initialized) {
            this.lastObservedTimeOfDay = currentTimeOfDay;
            this.initialized = true;
            this.method_80();
            return false;
        }

        long previousTimeOfDay = this.lastObservedTimeOfDay;
        this.lastObservedTimeOfDay = currentTimeOfDay;
        long previousDay = previousTimeOfDay / QuestTemplateRegistry.offerWindowTicks();
        long currentDay = currentTimeOfDay / QuestTemplateRegistry.offerWindowTicks();
        long cycleIncrease = 0L;
        if (currentDay > previousDay) {
            cycleIncrease = currentDay - previousDay;
        } else if (currentTimeOfDay < previousTimeOfDay) {
            // Time moved backwards; still advance by one cycle
            cycleIncrease = 1L;
        }

        if (cycleIncrease > 0L) {
            this.offerCycle += cycleIncrease;
            this.method_80();
            return true;
        }
        return false;
    }

    /**
     * Key names here must match those read in fromNbt. Absent keys read back as 0 and false, which
     * forces a fresh baseline on the next tick.
     */
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
        nbt.method_10544("offer_cycle", this.offerCycle);
        nbt.method_10544("last_observed_time_of_day", this.lastObservedTimeOfDay);
        nbt.method_10556("initialized", this.initialized);
        return nbt;
    }

    private static QuestWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
        QuestWorldState state = new QuestWorldState();
        state.offerCycle = nbt.method_10537("offer_cycle");
        state.lastObservedTimeOfDay = nbt.method_10537("last_observed_time_of_day");
        state.initialized = nbt.method_10577("initialized");
        return state;
    }
}
