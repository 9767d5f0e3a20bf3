package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client/render/entity/model/PlayerEntityModel: the biped plus sleeves, pants, jacket, cloak and ear. */
public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484;
    public final class_630 field_3486;
    public final class_630 field_3482;
    public final class_630 field_3479;
    public final class_630 field_3483;
    private final class_630 cloak;
    private final class_630 ear;

    public class_591(class_630 root, boolean thinArms) {
        super(root, class_1921::method_23580);
        // thinArms is ignored in this stub. Minecraft keeps it and, for thin arms, shifts the
        // arm's pivot by half a pixel while rotating toward the held item.
        this.ear = root.method_32086("ear");
        this.cloak = root.method_32086("cloak");
        this.field_3484 = root.method_32086("left_sleeve");
        this.field_3486 = root.method_32086("right_sleeve");
        this.field_3482 = root.method_32086("left_pants");
        this.field_3479 = root.method_32086("right_pants");
        this.field_3483 = root.method_32086("jacket");
    }

    public static class_5609 method_32028(class_5605 dilation, boolean slim) {
        class_5609 data = class_572.method_32011(dilation, 0.0F);
        class_5610 root = data.method_32111();
        class_5605 outer = dilation.method_32094(0.25F);
        root.method_32117("ear", class_5606.method_32108().method_32101(24, 0).method_32098(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 1.0F, dilation), class_5603.field_27701);
        root.method_32117("cloak", class_5606.method_32108().method_32101(0, 0).method_32099(-5.0F, 0.0F, -1.0F, 10.0F, 16.0F, 1.0F, dilation, 1.0F, 0.5F), class_5603.method_32090(0.0F, 0.0F, 0.0F));
        float armWidth = slim ? 3.0F : 4.0F;
        float armPivotY = slim ? 2.5F : 2.0F;
        root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32098(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, dilation), class_5603.method_32090(5.0F, armPivotY, 0.0F));
        root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(slim ? -2.0F : -3.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, dilation), class_5603.method_32090(-5.0F, armPivotY, 0.0F));
        root.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48).method_32098(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, outer), class_5603.method_32090(5.0F, armPivotY, 0.0F));
        root.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32).method_32098(slim ? -2.0F : -3.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, outer), class_5603.method_32090(-5.0F, armPivotY, 0.0F));
        root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation), class_5603.method_32090(1.9F, 12.0F, 0.0F));
        root.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), class_5603.method_32090(1.9F, 12.0F, 0.0F));
        root.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), class_5603.method_32090(-1.9F, 12.0F, 0.0F));
        root.method_32117("jacket", class_5606.method_32108().method_32101(16, 32).method_32098(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, outer), class_5603.field_27701);
        return data;
    }

    @Override
    protected Iterable<class_630> method_22948() {
        List<class_630> parts = new ArrayList<>();
        super.method_22948().forEach(parts::add);
        parts.addAll(List.of(field_3482, field_3479, field_3484, field_3486, field_3483));
        return parts;
    }

    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Minecraft also moves the cloak's pivot here by sneaking and chest equipment. This stub
        // leaves the cloak where it was built.
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        field_3482.method_17138(field_3397);
        field_3479.method_17138(field_3392);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
        field_3483.method_17138(field_3391);
    }

    @Override
    public void method_2805(boolean visible) {
        super.method_2805(visible);
        field_3484.field_3665 = visible;
        field_3486.field_3665 = visible;
        field_3482.field_3665 = visible;
        field_3479.field_3665 = visible;
        field_3483.field_3665 = visible;
    }
}
