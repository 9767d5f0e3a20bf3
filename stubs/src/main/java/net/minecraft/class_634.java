package net.minecraft;

/** Stand-in for Minecraft's client/network/ClientPlayNetworkHandler: the client's connection, here the server player it speaks for. */
public class class_634 {
    /** Host: the server player at the other end of the connection (same JVM). */
    public final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }
}
