package net.minecraft;

/** Stand-in for Minecraft's entity/damage/DamageSource: a type name, the direct source and the attacker. */
public class class_1282 {
    /**
     * A plain name stands in for Minecraft's registered damage type, and no source position is
     * kept.
     */
    private final String name;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(String name, class_1297 source, class_1297 attacker) {
        this.name = name;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1282(String name) {
        this(name, null, null);
    }

    public String method_5525() {
        return name;
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource (" + name + ")";
    }
}
