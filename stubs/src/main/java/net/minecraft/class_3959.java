package net.minecraft;

/** Stand-in for Minecraft's world/RaycastContext: a segment, which block shapes stop it, and whether fluids do. */
public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluid;
    private final class_3726 shapeContext;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this(start, end, shapeType, fluidHandling, entity == null ? class_3726.method_16194() : class_3726.method_16195(entity));
    }

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_3726 shapeContext) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluid = fluidHandling;
        this.shapeContext = shapeContext;
    }

    public class_243 method_17750() {
        return start;
    }

    public class_243 method_17747() {
        return end;
    }

    public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
        return shapeType == class_3960.field_17558 ? state.method_26194(world, pos, shapeContext) : state.method_26218(world, pos);
    }

    public class_265 method_17749(class_3610 state, class_1922 world, class_2338 pos) {
        // Any handling other than field_1348 gives a full cube for any non-empty fluid, whereas
        // Minecraft applies each handling's own test and returns the fluid's own shape.
        return fluid != class_242.field_1348 && !state.method_15769() ? class_259.method_1077() : class_259.method_1073();
    }

    /** Stand-in for Minecraft's world/RaycastContext$FluidHandling. */
    public enum class_242 {
        field_1348, field_1345, field_1347, field_36336;
    }

    /** Stand-in for Minecraft's world/RaycastContext$ShapeType. */
    public enum class_3960 {
        field_17558, field_17559, field_23142, field_36338;
    }
}
