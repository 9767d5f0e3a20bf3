package net.minecraft;

/** Stand-in for Minecraft's block/CropBlock: ages 0..7, one step per random tick. */
public class class_2302 extends class_2261 {
    public static final class_2758 field_10835 = class_2741.field_12550;

    public class_2302(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10835);
    }

    protected class_1935 method_9832() {
        return this;
    }

    public int method_9827() {
        return 7;
    }

    public int method_9829(class_2680 state) {
        return state.method_11654(field_10835);
    }

    public class_2680 method_9828(int age) {
        return method_9564().method_11657(field_10835, age);
    }

    public boolean method_9825(class_2680 state) {
        return method_9829(state) >= method_9827();
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Fixed one-in-three growth chance, unlike Minecraft's, which depends on farmland moisture
        // and needs enough light.
        if (!method_9825(state) && random.method_43048(3) == 0) {
            world.method_8652(pos, method_9828(method_9829(state) + 1), 2);
        }
    }
}
