package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client/sound/SoundManager: plays nothing, records what was played. */
public class class_1144 {
    /** Host: every sound played, in order. */
    public final List<class_1113> played = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        played.add(sound);
    }
}
