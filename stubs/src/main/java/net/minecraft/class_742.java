package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's client/network/AbstractClientPlayerEntity (entity part, and the default skin of its UUID). */
public abstract class class_742 extends class_1657 {
    public final class_638 field_17892;

    public class_742(class_638 world, GameProfile profile) {
        // Starts at the origin facing angle 0, unlike Minecraft, which uses the world's spawn
        // point and angle.
        super(world, class_2338.field_10980, 0.0F, profile);
        this.field_17892 = world;
    }

    /** getSkinTextures: no player list here, so the default skin for the UUID. */
    public class_8685 method_52814() {
        return class_1068.method_4648(method_5667());
    }
}
