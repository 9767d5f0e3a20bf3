package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for Minecraft's client/network/ClientPlayerEntity (entity part): the local player;
 * creative/spectator come from host fields, sneaking from the sneak key state it is given.
 */
public class class_746 extends class_742 {
    /** Host: creative game mode. */
    public boolean creative;
    /** Host: spectator game mode. */
    public boolean spectator;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_5715() {
        return super.method_5715();
    }

    @Override
    public boolean method_7337() {
        return creative;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }
}
