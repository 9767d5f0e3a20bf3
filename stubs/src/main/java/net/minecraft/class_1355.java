package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Minecraft's entity/ai/goal/GoalSelector: each tick stops goals that should not
 * continue, starts startable goals whose controls no running goal of equal or higher priority
 * holds, then ticks the running goals.
 */
public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
        // The list is kept sorted by priority, so start checks run from the highest priority down;
        // Minecraft's GoalSelector keeps its goals in insertion order instead.
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void method_6280(class_1352 goal) {
        goals.removeIf(e -> {
            if (e.goal == goal && e.running) {
                goal.method_6270();
            }
            return e.goal == goal;
        });
    }

    public void method_6275() {
        for (Entry e : goals) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            }
        }
        for (Entry e : goals) {
            if (e.running || !canTakeControls(e) || !e.goal.method_6264()) {
                continue;
            }
            for (Entry other : goals) {
                if (other.running && !java.util.Collections.disjoint(other.goal.method_6271(), e.goal.method_6271())) {
                    other.running = false;
                    other.goal.method_6270();
                }
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : goals) {
            if (e.running) {
                e.goal.method_6268();
            }
        }
    }

    private boolean canTakeControls(Entry e) {
        for (Entry other : goals) {
            if (other != e && other.running && !java.util.Collections.disjoint(other.goal.method_6271(), e.goal.method_6271())
                    && (other.priority <= e.priority || !other.goal.method_6267())) {
                return false;
            }
        }
        return true;
    }

    /** Host helper: the goals running now. */
    public List<class_1352> getRunningGoals() {
        return goals.stream().filter(e -> e.running).map(e -> e.goal).toList();
    }

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
