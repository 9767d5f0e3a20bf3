package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's client/render/entity/model/HorseEntityModel: body, head parts and four legs taken from a root part by name. */
public class class_549<T extends class_1496> extends class_4592<T> {
    protected final class_630 field_3305;
    protected final class_630 field_3307;
    private final class_630 rightHindLeg;
    private final class_630 leftHindLeg;
    private final class_630 rightFrontLeg;
    private final class_630 leftFrontLeg;

    public class_549(class_630 root) {
        this.field_3305 = root.method_32086("body");
        this.field_3307 = root.method_32086("head_parts");
        this.rightHindLeg = root.method_32086("right_hind_leg");
        this.leftHindLeg = root.method_32086("left_hind_leg");
        this.rightFrontLeg = root.method_32086("right_front_leg");
        this.leftFrontLeg = root.method_32086("left_front_leg");
    }

    /** Host: a plain horse shape (body, head, legs) on a 64x64 texture. */
    public static class_5607 texturedModelData() {
        // Builds a simplified shape. Minecraft's horse model has more parts, such as mane, tail
        // and ears, so this shape does not match its parts or offsets.
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        root.method_32117("body", class_5606.method_32108().method_32101(0, 32).method_32097(-5.0F, -8.0F, -17.0F, 10.0F, 10.0F, 22.0F), class_5603.method_32090(0.0F, 11.0F, 5.0F));
        root.method_32117("head_parts", class_5606.method_32108().method_32101(0, 35).method_32097(-2.05F, -6.0F, -2.0F, 4.0F, 12.0F, 7.0F), class_5603.method_32091(0.0F, 4.0F, -12.0F, 0.5235988F, 0.0F, 0.0F));
        class_5606 leg = class_5606.method_32108().method_32101(48, 21).method_32097(-3.0F, -1.01F, -1.0F, 4.0F, 11.0F, 4.0F);
        root.method_32117("left_hind_leg", leg, class_5603.method_32090(4.0F, 14.0F, 7.0F));
        root.method_32117("right_hind_leg", leg, class_5603.method_32090(-4.0F, 14.0F, 7.0F));
        root.method_32117("left_front_leg", leg, class_5603.method_32090(4.0F, 14.0F, -10.0F));
        root.method_32117("right_front_leg", leg, class_5603.method_32090(-4.0F, 14.0F, -10.0F));
        return class_5607.method_32110(data, 64, 64);
    }

    @Override
    protected Iterable<class_630> method_22946() {
        return List.of(field_3307);
    }

    @Override
    protected Iterable<class_630> method_22948() {
        return List.of(field_3305, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg);
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Only head yaw and the leg swing are set, and headPitch and animationProgress are
        // ignored. Minecraft's horse also animates rearing and eating.
        field_3307.field_3675 = headYaw * ((float) Math.PI / 180.0F);
        float swing = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance;
        rightHindLeg.field_3654 = swing;
        leftFrontLeg.field_3654 = swing;
        leftHindLeg.field_3654 = -swing;
        rightFrontLeg.field_3654 = -swing;
    }
}
