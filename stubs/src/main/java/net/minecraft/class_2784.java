package net.minecraft;

/** Stand-in for Minecraft's world/border/WorldBorder: a static square (default 59999968 wide around 0,0). */
public class class_2784 {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    public double method_11965() {
        return size;
    }

    /**
     * No listeners are told of changes and the bounds are never clamped to a maximum radius,
     * unlike the game's border.
     */
    public void method_11978(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void method_11969(double size) {
        this.size = size;
    }

    public double method_11976() {
        return centerX - size / 2.0;
    }

    public double method_11963() {
        return centerX + size / 2.0;
    }

    public double method_11958() {
        return centerZ - size / 2.0;
    }

    public double method_11977() {
        return centerZ + size / 2.0;
    }

    public boolean method_61115(class_243 pos) {
        return pos.field_1352 >= method_11976() && pos.field_1352 < method_11963() && pos.field_1350 >= method_11958() && pos.field_1350 < method_11977();
    }

    public boolean method_11952(class_2338 pos) {
        return method_61115(new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5));
    }
}
