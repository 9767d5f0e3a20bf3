/*
 * Draws the result item of the craft session tied to this table, floating just above the table top
 * on each render call. It finds the table's workbench pair from the world, origin and block state,
 * then looks up the session for that pair. If there is no world, no pair or no session, nothing is
 * drawn. The item is moved to the middle of the 2 x 2 top, turned by the table's facing, laid flat
 * and scaled down before it is rendered.
 */
package trep.got.client.render.block;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;
import net.minecraft.class_918;

import trep.got.blacksmith.BlacksmithCraftSession;
import trep.got.blacksmith.BlacksmithCrafting;
import trep.got.blacksmith.BlacksmithWorkbenchAccess;
import trep.got.block.AbstractMultiBlockMachineBlock;
import trep.got.block.entity.BlacksmithTableBlockEntity;

/**
 * Lays the piece being hammered on the middle of the table top while its furnace runs a craft,
 * turned with the table.
 */
@Environment(EnvType.CLIENT)
public final class BlacksmithTableSessionRenderer implements class_827<BlacksmithTableBlockEntity> {
    /**
     * The item renderer is taken from the context once and reused for every table.
     */
    private final class_918 itemRenderer;

    public BlacksmithTableSessionRenderer(class_5614.class_5615 context) {
        this.itemRenderer = context.method_43335();
    }

    @Override
    public void method_3569(BlacksmithTableBlockEntity table, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_1937 world = table.method_10997();
        if (world == null) {
            return;
        }
        class_2338 origin = table.method_11016();
        class_2680 state = table.method_11010();
        BlacksmithWorkbenchAccess.WorkbenchPair pair = BlacksmithWorkbenchAccess.findPair(world, origin, state);
        // A null pair short-circuits to a null session, so BlacksmithCrafting.getSession is never
        // called with null.
        BlacksmithCraftSession session = pair == null ? null : BlacksmithCrafting.getSession(world, pair);
        if (session == null) {
            return;
        }

        class_2350 facing = state.method_11654(AbstractMultiBlockMachineBlock.FACING);
        // The table is 2 x 2 from its origin block, so its middle is halfway to the far corner.
        class_2338 farCorner = origin.method_10079(facing.method_10170(), 1).method_10079(facing.method_10153(), 1);
        matrices.method_22903();
        // The origin-to-far-corner offset is plus or minus 1 on x and z, so halving it and adding
        // 0.5 lands on the corner shared by the four blocks. Example: a far corner at x+1, z-1
        // gives x 1.0 and z 0.0 relative to the origin block. The height of 1.02 lifts the item
        // just above a full block.
        matrices.method_22904(0.5D + (farCorner.method_10263() - origin.method_10263()) * 0.5D, 1.02D,
                0.5D + (farCorner.method_10260() - origin.method_10260()) * 0.5D);
        // The rotations come after the translate, so the item turns about the table's middle
        // rather than the origin block. The first rotation follows the facing's method_10144
        // value, and the second is a fixed 90 degrees about field_40714.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
        matrices.method_22905(0.75F, 0.75F, 0.75F);
        // The seed is origin.method_10063() narrowed to int, so it stays the same for a given
        // table position from frame to frame.
        itemRenderer.method_23178(session.result(), class_811.field_4319, light, overlay, matrices, vertexConsumers, world, (int) origin.method_10063());
        // The pop pairs with the push at the start of drawing. Both early returns happen before
        // the push, so the stack stays balanced on every path.
        matrices.method_22909();
    }
}
