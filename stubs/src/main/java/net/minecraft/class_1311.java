package net.minecraft;

/** Stand-in for Minecraft's entity/SpawnGroup (MONSTER, CREATURE, AMBIENT, WATER_CREATURE, WATER_AMBIENT, MISC). */
public enum class_1311 {
    field_6302("monster"), field_6294("creature"), field_6303("ambient"), field_6300("water_creature"),
    field_24460("water_ambient"), field_17715("misc");

    private final String name;

    class_1311(String name) {
        this.name = name;
    }

    public String method_6133() {
        return name;
    }
}
