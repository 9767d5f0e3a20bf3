/*
 * Registers the blacksmith table and blacksmith furnace block entity types in static field
 * initializers, under the agob namespace. Each type is built for its matching block.
 */
package trep.got.registry;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import trep.got.block.entity.BlacksmithFurnaceBlockEntity;
import trep.got.block.entity.BlacksmithTableBlockEntity;

/**
 * Block entity types of the blacksmith blocks; the fields read GotBlocks, so they register after it.
 */
public final class GotBlockEntities {
    public static final class_2591<BlacksmithTableBlockEntity> BLACKSMITH_TABLE = class_2378.method_10230(
        class_7923.field_41181,
        class_2960.method_60655("agob", "blacksmith_table"),
        FabricBlockEntityTypeBuilder.create(BlacksmithTableBlockEntity::new, GotBlocks.BLACKSMITH_TABLE).build()
    );
    public static final class_2591<BlacksmithFurnaceBlockEntity> BLACKSMITH_FURNACE = class_2378.method_10230(
        class_7923.field_41181,
        class_2960.method_60655("agob", "blacksmith_furnace"),
        FabricBlockEntityTypeBuilder.create(BlacksmithFurnaceBlockEntity::new, GotBlocks.BLACKSMITH_FURNACE).build()
    );

    private GotBlockEntities() {
    }

    /**
     * The body is empty. Calling it only forces class loading, so a second call registers nothing
     * more.
     */
    public static void initialize() {
        // Class loading registers the types.
    }
}
