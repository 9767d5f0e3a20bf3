package trep.got.client.render.armor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_572;
import net.minecraft.class_630;

/**
 * Tully armor, outer layer (helmet, chestplate, boots): the biped shape grown by 1.0 on a 64x32 texture.
 */
@Environment(EnvType.CLIENT)
public final class TullyArmorModelLayer1 extends class_572<class_1309> {
    public TullyArmorModelLayer1(class_630 root) {
        super(root);
    }

    public static class_5607 getTexturedModelData() {
        // Each box grows by 1.0 per side, so the 8-unit head spans 10 and stays outside the 0.5
        // leggings layer. The texture is 64x32.
        return class_5607.method_32110(class_572.method_32011(new class_5605(1.0F), 0.0F), 64, 32);
    }
}
