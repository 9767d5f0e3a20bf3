package net.minecraft;

/** Stand-in for Minecraft's util/BlockRotation. */
public enum class_2470 {
    field_11467, field_11463, field_11464, field_11465;

    public class_2470 method_10501(class_2470 rotation) {
        return values()[(ordinal() + rotation.ordinal()) % 4];
    }

    /** Host: the position rotated about the origin (0,0,0), as StructureTemplate.transform does. */
    public class_2338 rotate(class_2338 pos) {
        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        return switch (this) {
            case field_11467 -> pos;
            case field_11463 -> new class_2338(-z, y, x);
            case field_11464 -> new class_2338(-x, y, -z);
            case field_11465 -> new class_2338(z, y, -x);
        };
    }
}
