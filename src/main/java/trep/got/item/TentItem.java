/*
 * On use, a ray of length 5 must hit a block; then, on the server only, the tent origin is taken
 * from the block offset from the hit position by method_10084 and the facing from the opposite of
 * the user's direction. The structure fit check and the settlement founding must both pass before
 * anything is spawned. The TentEntity is then spawned at the structure's center and the collision
 * structure is placed, linked to the tent's UUID. The client does nothing beyond returning its
 * result.
 */
package trep.got.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import trep.got.block.TentCollisionBlock;
import trep.got.entity.TentEntity;
import trep.got.registry.GotBlocks;
import trep.got.registry.GotCastles;
import trep.got.registry.GotEntities;

/**
 * Pitches a tent on the block the player looks at, entrance toward the player, and founds the
 * player's settlement there. Nothing is placed when the structure does not fit or the settlement
 * is refused.
 */
public class TentItem extends class_1792 {
    public TentItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // A miss fails on both sides before any server work.
        class_239 hit = user.method_5745(5.0, 1.0F, false);
        if (hit.method_17783() != class_239.class_240.field_1332) {
            return class_1271.method_22430(stack);
        }
        // Only a server world with a server player proceeds; on the client the result below is
        // still returned as success.
        if (world instanceof class_3218 serverWorld && user instanceof class_3222 player) {
            TentCollisionBlock tentBlock = (TentCollisionBlock) GotBlocks.TENT_COLLISION;
            class_2338 origin = ((class_3965) hit).method_17777().method_10084();
            class_2350 facing = user.method_5735().method_10153();
            // Because || short-circuits, foundSettlement runs only after the fit check passes, so
            // a tent that does not fit never founds a settlement; either failure returns
            // method_22431 with the stack untouched.
            if (!tentBlock.canPlaceStructure(serverWorld, origin, facing) || !GotCastles.foundSettlement(serverWorld, player, origin)) {
                return class_1271.method_22431(stack);
            }
            TentEntity tent = new TentEntity(GotEntities.TENT, world);
            tent.setOriginPos(origin);
            tent.setFacing(facing);
            TentCollisionBlock.Vec3 center = tentBlock.centerForEntity(origin, facing);
            // Placed at the structure's center rather than at origin, with the yaw of the chosen
            // facing and pitch 0.
            tent.method_5808(center.x(), center.y(), center.z(), facing.method_10144(), 0.0F);
            world.method_8649(tent);
            // Runs after the entity is spawned and passes its UUID, so the collision blocks can be
            // tied to this tent.
            tentBlock.placeStructure(serverWorld, origin, facing, tent.method_5667());
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
