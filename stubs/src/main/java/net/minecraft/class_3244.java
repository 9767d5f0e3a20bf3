package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's server/network/ServerPlayNetworkHandler: the player's connection; keeps every payload sent to it. */
public class class_3244 {
    public class_3222 field_14140;
    public final List<class_8710> sentPayloads = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public class_3222 method_32311() {
        return field_14140;
    }
}
