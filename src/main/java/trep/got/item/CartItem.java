/*
 * On use, ray-casts up to 5 blocks from the player and acts only when a block is hit. On the
 * server it then spawns a CartEntity at the hit point, turned to the player's yaw, and takes one
 * item unless the player is in creative mode.
 */
package trep.got.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;

import trep.got.entity.CartEntity;

/**
 * Places a cart where the player looks, turned the way the player faces.
 */
public class CartItem extends class_1792 {
    public CartItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The third argument is false, so fluids are passed through and a cart cannot be placed on
        // a water surface.
        class_239 hit = user.method_5745(5.0, 1.0F, false);
        if (hit.method_17783() != class_239.class_240.field_1332) {
            // A miss returns the pass result, with the stack untouched and nothing spawned.
            return class_1271.method_22430(stack);
        }
        // The entity is spawned only on the server. The client just reports success, and the
        // client flag in the returned result tells the client to swing the hand.
        if (!world.field_9236) {
            class_243 pos = hit.method_17784();
            CartEntity cart = new CartEntity(world, pos.field_1352, pos.field_1351, pos.field_1350);
            cart.method_36456(user.method_36454());
            world.method_8649(cart);
            // Creative players keep the stack. Everyone else uses up one cart for each placement.
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
