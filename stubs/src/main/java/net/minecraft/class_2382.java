package net.minecraft;

/** Stand-in for Minecraft's util/math/Vec3i. */
public class class_2382 implements Comparable<class_2382> {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public double method_10262(class_2382 other) {
        return method_40081(other.method_10263(), other.method_10264(), other.method_10260());
    }

    public double method_40081(double x, double y, double z) {
        double dx = this.method_10263() - x;
        double dy = this.method_10264() - y;
        double dz = this.method_10260() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int method_19455(class_2382 other) {
        return Math.abs(other.method_10263() - method_10263()) + Math.abs(other.method_10264() - method_10264())
                + Math.abs(other.method_10260() - method_10260());
    }

    public String method_23854() {
        return method_10263() + ", " + method_10264() + ", " + method_10260();
    }

    public class_2382 method_10069(int dx, int dy, int dz) {
        // This stub always builds a new instance. Minecraft's Vec3i.add returns this same object
        // when all three offsets are zero.
        return new class_2382(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.method_10263() == method_10263() && v.method_10264() == method_10264() && v.method_10260() == method_10260();
    }

    @Override
    public int hashCode() {
        return (method_10264() + method_10260() * 31) * 31 + method_10263();
    }

    @Override
    public int compareTo(class_2382 other) {
        if (method_10264() != other.method_10264()) {
            return Integer.compare(method_10264(), other.method_10264());
        }
        return method_10260() != other.method_10260() ? Integer.compare(method_10260(), other.method_10260()) : Integer.compare(method_10263(), other.method_10263());
    }

    @Override
    public String toString() {
        // This gives "[x, y, z]". Minecraft's Vec3i prints in the form Vec3i{x=1, y=2, z=3}.
        return "[" + method_23854() + "]";
    }
}
