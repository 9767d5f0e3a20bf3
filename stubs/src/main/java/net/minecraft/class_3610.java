package net.minecraft;

/** Stand-in for Minecraft's fluid/FluidState: empty, water or lava (always a source). */
public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610("empty");
    public static final class_3610 WATER = new class_3610("water");
    public static final class_3610 LAVA = new class_3610("lava");
    private final String name;

    private class_3610(String name) {
        this.name = name;
    }

    public boolean method_15769() {
        return this == EMPTY;
    }

    public boolean method_15771() {
        return this != EMPTY;
    }

    @Override
    public String toString() {
        return name;
    }
}
