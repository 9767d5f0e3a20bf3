package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's client/util/DefaultSkinHelper: the 18 default skins, one picked per UUID. */
public class class_1068 {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final class_8685[] SKINS = new class_8685[NAMES.length * 2];

    static {
        for (int i = 0; i < SKINS.length; i++) {
            boolean slim = i < NAMES.length;
            class_2960 texture = class_2960.method_60656("textures/entity/player/" + (slim ? "slim/" : "wide/") + NAMES[i % NAMES.length] + ".png");
            SKINS[i] = new class_8685(texture, null, null, null, slim ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123, true);
        }
    }

    public static class_8685 method_4648(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
