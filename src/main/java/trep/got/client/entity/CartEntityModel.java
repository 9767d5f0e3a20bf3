/*
 * Describes the cart's mesh once as model data, and each instance then looks up its two wheel
 * parts by name so the renderer can set their spin before drawing the whole tree from the root.
 * The bed, boards, drawbar and axle are one static part; only the wheels move, each about its own
 * hub.
 */
package trep.got.client.entity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

import trep.got.entity.CartEntity;

/**
 * The two-wheeled cart: a plank bed with low boards, a drawbar to the hitch at the front (-Z) and
 * two wheels of the cart's 0.25-block radius that turn with the distance rolled. The ground is at
 * y = 24.
 */
@Environment(EnvType.CLIENT)
public final class CartEntityModel extends class_583<CartEntity> {
    private final class_630 root;
    private final class_630 leftWheel;
    private final class_630 rightWheel;

    public CartEntityModel(class_630 root) {
        this.root = root;
        // These names must match the children added in getTexturedModelData.
        this.leftWheel = root.method_32086("left_wheel");
        this.rightWheel = root.method_32086("right_wheel");
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();
        // Units are pixels, 16 to a block, with y pointing down. The bed floor spans y 14 to 16,
        // which is 8 to 10 pixels (0.5 to 0.625 blocks) above the ground at 24.
        root.method_32117("bed", class_5606.method_32108()
                .method_32101(0, 0).method_32097(-12.0F, 14.0F, -16.0F, 24.0F, 2.0F, 32.0F)
                .method_32101(0, 34).method_32097(-13.0F, 8.0F, -16.0F, 1.0F, 6.0F, 32.0F)
                .method_32101(0, 34).method_32097(12.0F, 8.0F, -16.0F, 1.0F, 6.0F, 32.0F)
                .method_32101(0, 72).method_32097(-12.0F, 8.0F, -17.0F, 24.0F, 6.0F, 1.0F)
                .method_32101(0, 72).method_32097(-12.0F, 8.0F, 16.0F, 24.0F, 6.0F, 1.0F)
                // The two drawbar rails reach the hitch, 2.15 blocks ahead at 0.72 blocks high.
                .method_32101(0, 80).method_32097(-4.0F, 12.0F, -34.0F, 1.0F, 1.0F, 18.0F)
                .method_32101(0, 80).method_32097(3.0F, 12.0F, -34.0F, 1.0F, 1.0F, 18.0F)
                .method_32101(0, 100).method_32097(-14.0F, 19.5F, -0.5F, 28.0F, 1.0F, 1.0F),
                class_5603.field_27701);
        // Each wheel is an 8 x 8 disc one pixel thick, pivoted at its hub at y = 20. With a
        // 4-pixel radius its rim reaches y = 24, the ground, and its x of 14.5 puts it just
        // outside the side board at 12 to 13.
        root.method_32117("left_wheel", class_5606.method_32108().method_32101(70, 34).method_32097(-0.5F, -4.0F, -4.0F, 1.0F, 8.0F, 8.0F),
                class_5603.method_32090(14.5F, 20.0F, 0.0F));
        root.method_32117("right_wheel", class_5606.method_32108().method_32101(70, 34).method_32097(-0.5F, -4.0F, -4.0F, 1.0F, 8.0F, 8.0F),
                class_5603.method_32090(-14.5F, 20.0F, 0.0F));
        // The UV offsets above are laid out on this 128 x 128 sheet.
        return class_5607.method_32110(modelData, 128, 128);
    }

    /**
     * Sets the same pitch, in radians about the X axis, on both wheels, so they always turn
     * together.
     */
    public void setWheelRotation(float rotation) {
        leftWheel.field_3654 = rotation;
        rightWheel.field_3654 = rotation;
    }

    /**
     * Left empty: the wheels turn only through setWheelRotation, not from the limb or head values.
     */
    @Override
    public void method_2819(CartEntity entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
    }

    /**
     * Rendering the root draws every child, so the wheels appear with the rotation last set.
     */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.method_22699(matrices, vertices, light, overlay, color);
    }
}
