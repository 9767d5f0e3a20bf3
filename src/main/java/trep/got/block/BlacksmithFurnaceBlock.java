package trep.got.block;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

import trep.got.blacksmith.BlacksmithWorkbenchAccess;
import trep.got.block.entity.BlacksmithFurnaceBlockEntity;

/**
 * The 2 x 2 x 2 blacksmith furnace. Used next to a table it opens the workbench screen; its origin
 * holds the pair's running craft. Breaking it cancels that craft.
 */
public class BlacksmithFurnaceBlock extends AbstractMultiBlockMachineBlock implements class_2343 {
    public BlacksmithFurnaceBlock(class_4970.class_2251 settings) {
        // Two wide, two deep and two tall, so eight parts.
        super(settings, 2, 2, 2);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return BlacksmithWorkbenchAccess.tryOpen(world, pos, state, player);
    }

    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // The session is cancelled while the structure is whole, since the pair lookup needs it.
        BlacksmithWorkbenchAccess.cancelActiveSession(world, pos, state);
        // keepPos is true: the mined position stays for the break itself and its drops.
        removeParts(world, pos, state, true);
        return super.method_9576(world, pos, state, player);
    }

    @Override
    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the origin part gets a block entity, so the session is always found through the
        // origin.
        return isOrigin(state) ? new BlacksmithFurnaceBlockEntity(pos, state) : null;
    }
}
