package net.minecraft;

/** Stand-in for Minecraft's client/render/entity/HorseEntityRenderer: the horse model with the texture of the horse's colour. */
public final class class_909 extends class_922<class_1498, class_549<class_1498>> {
    static final class_5601 LAYER = new class_5601(class_2960.method_60656("horse"), "main");
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/horse/horse_brown.png");

    public class_909(class_5617.class_5618 context) {
        super(context, new class_549<>(context.method_32167(LAYER)), 0.75F);
    }

    @Override
    public class_2960 method_3931(class_1498 entity) {
        // Brown for every horse, unlike Minecraft.
        return TEXTURE;
    }
}
