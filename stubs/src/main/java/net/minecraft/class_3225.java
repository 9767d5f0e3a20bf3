package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

/**
 * Stand-in for Minecraft's server/network/ServerPlayerInteractionManager: a player's block use,
 * item use, block attack (with Fabric's AttackBlockCallback) and block breaking (with Fabric's
 * PlayerBlockBreakEvents.AFTER), the way the server runs them on the client's packets.
 */
public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hitResult) {
        class_2680 state = world.method_8320(hitResult.method_17777());
        boolean holding = !player.method_6047().method_7960() || !player.method_6079().method_7960();
        if (!(player.method_21823() && holding) && hand == class_1268.field_5808) {
            class_1269 result = state.method_26204().method_55766(state, world, hitResult.method_17777(), player, hitResult);
            if (result.method_23665()) {
                return result;
            }
        }
        if (stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
            return class_1269.field_5811;
        }
        return stack.method_7981(new class_1838(player, hand, hitResult));
    }

    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
            return class_1269.field_5811;
        }
        class_1271<class_1799> result = stack.method_7913(world, player, hand);
        if (result.method_5466() != stack) {
            player.method_6122(hand, result.method_5466());
        }
        return result.method_5467();
    }

    /** Host: the player starts hitting a block; a creative player (or an instant-break block) breaks it at once. */
    public class_1269 attackBlock(class_2338 pos, class_2350 direction) {
        class_1269 result = AttackBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808, pos, direction);
        if (result == class_1269.field_5811 && (player.method_7337() || player.method_37908().method_8320(pos).method_26214(player.method_37908(), pos) == 0.0F)) {
            method_14266(pos);
        }
        return result;
    }

    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.method_37908();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        class_2586 blockEntity = world.method_8321(pos);
        class_2248 block = state.method_26204();
        // Fabric's PlayerBlockBreakEvents.BEFORE never fires in this stub, while Fabric fires it
        // before the break and cancels the break when a listener returns false.
        class_2680 broken = block.method_9576(world, pos, state, player);
        if (!world.method_8650(pos, false)) {
            return true;
        }
        block.method_9585(world, pos, broken);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, blockEntity);
        if (!player.method_7337()) {
            // Drops run for every non-creative player here, with no check that the player can
            // harvest the block, and the held item is never told of the mine, unlike Minecraft,
            // which checks the first and calls the second.
            block.method_9556(world, player, pos, broken, blockEntity, player.method_6047().method_7972());
        }
        return true;
    }
}
