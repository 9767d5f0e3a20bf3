package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client/sound/MusicTracker: plays nothing, keeps the current track and what was started. */
public class class_1142 {
    /** Host: every music started, in order. */
    public final List<class_5195> played = new ArrayList<>();
    private class_5195 current;

    public void method_4858(class_5195 music) {
        current = music;
        played.add(music);
    }

    public void method_4859() {
        current = null;
    }

    /** Host: the music playing now (null when stopped). */
    public class_5195 current() {
        return current;
    }
}
