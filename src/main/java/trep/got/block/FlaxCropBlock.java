package trep.got.block;

import net.minecraft.class_1935;
import net.minecraft.class_2302;
import net.minecraft.class_4970;

import trep.got.registry.GotItems;

/**
 * The flax crop: grows like wheat and is planted with flax seeds.
 */
public class FlaxCropBlock extends class_2302 {
    public FlaxCropBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_1935 method_9832() {
        // Pick-block on the crop gives flax seeds, not the default wheat seeds.
        return GotItems.FLAX_SEEDS;
    }
}
