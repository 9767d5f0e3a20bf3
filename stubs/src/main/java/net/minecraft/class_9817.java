package net.minecraft;

/** Stand-in for Minecraft's entity/Leashable: a leash holder that can be attached and detached. */
public interface class_9817 {
    class_1297 method_60952();

    boolean method_60953();

    void method_60964(class_1297 leashHolder, boolean sendPacket);

    void method_60970();
}
