package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for Minecraft's client/network/ClientPlayerEntity: the local player. The stand-in client
 * mirrors the connected server player into it each tick (position, look, age, health, inventory,
 * game mode); its vehicle is the server player's. Sneaking comes from its input's sneak flag, as in
 * Minecraft; chat and overlay messages go to the client's HUD.
 */
public class class_746 extends class_742 {
    /** Host: creative game mode. */
    public boolean creative;
    /** Host: spectator game mode. */
    public boolean spectator;
    /** Host: the server player this one mirrors (null when not connected). */
    public class_1657 mirrored;
    public class_744 field_3913;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_5715() {
        // With no input Minecraft reports not sneaking; this stub falls back to the entity's own
        // flag.
        return field_3913 != null ? field_3913.field_3903 : super.method_5715();
    }

    @Override
    public boolean method_7337() {
        return creative;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    @Override
    public class_1297 method_5854() {
        return mirrored != null ? mirrored.method_5854() : super.method_5854();
    }

    @Override
    public boolean method_5765() {
        return method_5854() != null;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_310 client = class_310.method_1551();
        if (overlay) {
            client.field_1705.method_1758(message, false);
        } else {
            client.field_1705.method_1743().method_1812(message);
        }
    }
}
