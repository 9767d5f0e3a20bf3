package net.minecraft;

/** Stand-in for Minecraft's entity/damage/DamageSources: makes the damage sources the host and mod use. */
public class class_8109 {
    public class_1282 method_48830() {
        return new class_1282("generic");
    }

    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282("player", attacker, attacker);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker, attacker);
    }

    public class_1282 method_48811(class_1665 source, class_1297 attacker) {
        return new class_1282("arrow", source, attacker);
    }
}
