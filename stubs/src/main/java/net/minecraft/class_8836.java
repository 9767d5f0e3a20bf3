package net.minecraft;

/** Stand-in for Minecraft's entity/vehicle/VehicleEntity: damage wobble kept in tracked data; hits shake it and enough damage breaks it. */
public abstract class class_8836 extends class_1297 {
    protected static final class_2940<Integer> field_46653 = class_2945.method_12791(class_8836.class, class_2943.field_13327);
    protected static final class_2940<Integer> field_46654 = class_2945.method_12791(class_8836.class, class_2943.field_13327);
    protected static final class_2940<Float> field_46655 = class_2945.method_12791(class_8836.class, class_2943.field_13320);

    public class_8836(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(field_46653, 0);
        builder.method_56912(field_46654, 1);
        builder.method_56912(field_46655, 0.0F);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || method_31481() || method_5655()) {
            return true;
        }
        field_6011.method_12778(field_46654, -method_54296());
        field_6011.method_12778(field_46653, 10);
        field_6011.method_12778(field_46655, method_54294() + amount * 10.0F);
        // Unlike Minecraft, a creative attacker does not discard it at once, nothing drops and no
        // game event fires; past 40 the stub only removes it as killed.
        if (method_54294() > 40.0F) {
            method_5650(class_1297.class_5529.field_26998);
        }
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_54295() > 0) {
            field_6011.method_12778(field_46653, method_54295() - 1);
        }
        if (method_54294() > 0.0F) {
            field_6011.method_12778(field_46655, method_54294() - 1.0F);
        }
    }

    public float method_54294() {
        return field_6011.method_12789(field_46655);
    }

    public int method_54295() {
        return field_6011.method_12789(field_46653);
    }

    public int method_54296() {
        return field_6011.method_12789(field_46654);
    }
}
