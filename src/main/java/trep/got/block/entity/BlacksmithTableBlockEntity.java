package trep.got.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import trep.got.registry.GotBlockEntities;

/**
 * Sits at the blacksmith table's origin so the client can draw the running craft on the table; the
 * craft itself lives on the paired furnace.
 */
public class BlacksmithTableBlockEntity extends class_2586 {
    /**
     * The type is always BLACKSMITH_TABLE, and the entity holds no state of its own.
     */
    public BlacksmithTableBlockEntity(class_2338 pos, class_2680 state) {
        super(GotBlockEntities.BLACKSMITH_TABLE, pos, state);
    }
}
