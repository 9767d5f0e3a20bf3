package net.minecraft;

/** Stand-in for Minecraft's util/math/Direction. */
public enum class_2350 {
    field_11033(0, -1, 0, -1),
    field_11036(0, 1, 0, -1),
    field_11043(0, 0, -1, 2),
    field_11035(0, 0, 1, 0),
    field_11039(-1, 0, 0, 1),
    field_11034(1, 0, 0, 3);

    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    private final int horizontal;

    class_2350(int x, int y, int z, int horizontal) {
        this.offsetX = x;
        this.offsetY = y;
        this.offsetZ = z;
        this.horizontal = horizontal;
    }

    public int method_10148() {
        return offsetX;
    }

    public int method_10164() {
        return offsetY;
    }

    public int method_10165() {
        return offsetZ;
    }

    public int method_10161() {
        return horizontal;
    }

    public static class_2350 method_10139(int horizontal) {
        return switch (Math.floorMod(horizontal, 4)) {
            case 0 -> field_11035;
            case 1 -> field_11039;
            case 2 -> field_11043;
            default -> field_11034;
        };
    }

    public static class_2350 method_10150(double yaw) {
        return method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    public class_2351 method_10166() {
        return offsetX != 0 ? class_2351.field_11048 : offsetY != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public float method_10144() {
        return (horizontal & 3) * 90;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() {
        return method_10170().method_10153();
    }

    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        // Starting from negative infinity makes a zero vector give the first constant,
        // field_11033, whereas Minecraft starts from the smallest positive float and so keeps its
        // initial field_11043 there.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 direction : values()) {
            double dot = x * direction.offsetX + y * direction.offsetY + z * direction.offsetZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    /** Stand-in for Minecraft's util/math/Direction$Axis. */
    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051
    }
}
