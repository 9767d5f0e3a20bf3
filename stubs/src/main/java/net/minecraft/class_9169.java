package net.minecraft;

/** Stand-in for Minecraft's entity/SpawnLocationTypes (ON_GROUND: a non-air block below; UNRESTRICTED: anywhere). */
public interface class_9169 {
    /**
     * Minecraft also checks the world border and the floor's spawn rules.
     */
    class_9168 field_48745 = (world, pos, type) -> !world.method_8320(pos.method_10074()).method_26215() && world.method_8320(pos).method_26215();
    class_9168 field_48746 = (world, pos, type) -> true;
}
